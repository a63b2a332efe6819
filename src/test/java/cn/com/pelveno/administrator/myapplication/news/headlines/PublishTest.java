package cn.com.pelveno.administrator.myapplication.news.headlines;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import cn.com.pelveno.administrator.myapplication.AppTest;
import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.main.MainApplication;
import cn.com.pelveno.administrator.myapplication.main.ui.MainActivity;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;
import cn.com.pelveno.administrator.myapplication.util.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the publishing tests: the device (a network fix whose geocoder names 深圳市南山区, a
 * media store), a remembered seed user that MainActivity logs in, and the headline tab's publish popup.
 */
@Config(shadows = PublishTest.CityGeocoder.class)
public abstract class PublishTest extends AppTest {

    /** The device's geocoder: every fix lies in 深圳市南山区. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address a = new Address(Locale.CHINA);
            a.setLocality("深圳市");
            a.setSubLocality("南山区");
            a.setAddressLine(0, "广东省深圳市南山区科技园");
            return Collections.singletonList(a);
        }
    }

    protected Application app;
    protected ActivityController<MainActivity> main;

    @Before
    public void device() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Logs the seed user 13800000001 in with the server's real answer. */
    protected void logIn() throws IOException {
        Login.setCache(app, ServiceApi.BUILD.userLogin("13800000001", Utils.getMd5("123456"), 1).execute().body().data);
    }

    /** A bare screen to start the publishing screens from with their own starters. */
    protected static Activity launcher() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts MainActivity as the remembered user 13800000001 with a located device, on the headline tab. */
    protected void startOnHeadlineTab() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(113.95);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        MainApplication.locationData.setCity(null); // a fix left over from an earlier test in this JVM
        Login.setUser(app, "13800000001", Utils.getMd5("123456"));
        main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("login and location", () -> !TextUtils.isEmpty(Login.getToken(app))
                && "深圳市".equals(MainApplication.locationData.getCity()));
        // The tab bar follows the fragment container (the home page has a radio_group of its own).
        View container = main.get().findViewById(R.id.fm_container);
        RadioGroup tabs = (RadioGroup) ((ViewGroup) container.getParent()).getChildAt(1);
        tabs.getChildAt(2).performClick();
        waitFor("the headline tab", () -> headline() != null && headline().getView() != null);
    }

    protected Fragment headline() {
        return main.get().getSupportFragmentManager().findFragmentByTag("news");
    }

    /** Opens the publish popup from the headline tab, taps one of its buttons and returns the screen it starts. */
    protected Intent popup(int button) {
        while (shadowOf(main.get()).getNextStartedActivity() != null) ;
        headline().getView().findViewById(R.id.img_upload).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(button).performClick();
        assertEquals(false, popup.isShowing());
        return shadowOf(main.get()).getNextStartedActivity();
    }

    /**
     * Adds a file to the device's media store (Robolectric's media provider) and returns its content URI.
     * The bytes go straight to the path the store chose: closing a stream from openOutputStream needs
     * java.io opened to Robolectric (--add-opens), which the build does not do.
     */
    protected static Uri mediaFile(Uri collection, String name, String mime, byte[] bytes, ContentValues extra) throws IOException {
        ContentValues values = new ContentValues(extra);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(collection, values);
        File file = new File(pathOf(uri));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return uri;
    }

    /** The file path the media store keeps for an item. */
    protected static String pathOf(Uri uri) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        try (Cursor c = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /** Confirms the latest alert dialog and returns the progress dialog the confirmation opens. */
    protected static ProgressDialog confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        advance(1);
        return (ProgressDialog) ShadowDialog.getLatestDialog();
    }

    /** Confirms the post and sees the server refuse it: the progress dialog closes and the screen stays. */
    protected static void confirmAndSeeTheRefusal(Activity screen) {
        ProgressDialog progress = confirm();
        waitFor("the refusal", () -> "发布失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());
        assertFalse(screen.isFinishing());
    }

    /** Clears the toasts, taps the screen's send button and sees the post refused. */
    protected static void sendAndSeeTheRefusal(Activity screen, int button) {
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        confirmAndSeeTheRefusal(screen);
    }

    /** The newest of the logged-in user's posts as the server lists them to "my posts". */
    protected JSONObject myNewestPost() throws Exception {
        String body = ServiceApi.BUILD.userWeiHead(Login.getToken(app), 0).execute().body().string();
        return new JSONObject(body).getJSONArray("data").getJSONObject(0);
    }

    /** Whether a TextView under the view shows the text. */
    protected static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    protected static <T extends Activity> T started(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
