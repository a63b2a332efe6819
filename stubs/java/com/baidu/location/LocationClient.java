/*
 * Stand-in for the Baidu location SDK (com.baidu.location.LocationClient), which no registry serves.
 * start() makes one fix from the platform instead of Baidu's service: the newest last known location
 * of the network provider (and of GPS when the option opens it), with the address from Geocoder when
 * the option asks for one and Geocoder answers. The fix goes to the registered listeners on the main
 * looper; without permission or a last known location it has the type TypeCriteriaException.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context mContext;
    private final List<BDAbstractLocationListener> mListeners = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    public LocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterLocationListener(BDAbstractLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public LocationClientOption getLocOption() {
        return mOption;
    }

    public boolean isStarted() {
        return mStarted;
    }

    /** Makes a fix off the main thread (Geocoder may use the network) and hands it to the listeners. */
    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        final LocationClientOption option = mOption;
        new Thread(() -> {
            final BDLocation location = locate(option);
            mHandler.post(() -> {
                if (mStarted) {
                    for (BDAbstractLocationListener listener : new ArrayList<>(mListeners)) {
                        listener.onReceiveLocation(location);
                    }
                }
            });
        }, "LocationClient").start();
    }

    public void stop() {
        mStarted = false;
    }

    private BDLocation locate(LocationClientOption option) {
        BDLocation result = new BDLocation();
        Location fix = null;
        String fixProvider = null;
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<>();
        providers.add(LocationManager.NETWORK_PROVIDER);
        if (option.openGps) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        for (String provider : providers) {
            Location last;
            try {
                last = manager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                last = null;
            }
            if (last != null && (fix == null || last.getTime() > fix.getTime())) {
                fix = last;
                fixProvider = provider;
            }
        }
        if (fix == null) {
            return result;
        }
        result.locType = LocationManager.GPS_PROVIDER.equals(fixProvider)
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        result.latitude = fix.getLatitude();
        result.longitude = fix.getLongitude();
        if (option.isNeedAddress && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(mContext)
                        .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    result.country = address.getCountryName();
                    result.countryCode = address.getCountryCode();
                    result.province = address.getAdminArea();
                    result.city = address.getLocality();
                    result.district = address.getSubLocality();
                    result.street = address.getThoroughfare();
                    result.streetNumber = address.getSubThoroughfare();
                    if (address.getMaxAddressLineIndex() >= 0) {
                        result.addrStr = address.getAddressLine(0);
                    }
                }
            } catch (IOException e) {
                // No address where Geocoder does not answer; the fix keeps its coordinates.
            }
        }
        return result;
    }
}
