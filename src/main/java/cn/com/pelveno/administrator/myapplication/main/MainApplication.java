package cn.com.pelveno.administrator.myapplication.main;

import android.app.Application;
import android.content.Context;

import cn.com.pelveno.administrator.myapplication.main.bean.LocationData;
import cn.com.pelveno.administrator.myapplication.util.LocationService;

/**
 * The app's Application: a static application context (used for toasts), the last known
 * location, and the location service the home page starts and stops.
 */
public class MainApplication extends Application {

    public static Context mContext;
    public static LocationData locationData = new LocationData();

    public LocationService locationService;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        locationService = new LocationService(getApplicationContext());
    }
}
