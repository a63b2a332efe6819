package cn.com.pelveno.administrator.myapplication.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Dark status-bar icons (for light status-bar colours).
 */
public class LightStatusBarUtils {

    /** On Android 6.0+, turns dark status-bar icons on or off. */
    public static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    /** Same job as setAndroidNativeLightStatusBar; only the platform flag is used. */
    public static void setLightStatusBar(Activity activity, boolean dark) {
        setAndroidNativeLightStatusBar(activity, dark);
    }
}
