/*
 * Stand-in for umeng social sign-in (com.umeng.socialize.UMShareAPI), which no registry serves. No
 * platform SDK is behind it: every platform counts as installed, and getPlatformInfo answers, on the
 * main looper, onStart and then onComplete with a profile for the platform asked for. Its ids are
 * derived from the platform name and the device's ANDROID_ID, so they are stable on one device; the
 * avatar (iconurl) is a picture on the app's backend (system property app.baseUrl), since the app
 * keeps a third-party sign-in for the next start only when it has one.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {

    private static UMShareAPI sInstance;

    private final Context mContext;

    private UMShareAPI(Context context) {
        mContext = context;
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI(context.getApplicationContext());
        }
        return sInstance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return true;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        String id = UUID.nameUUIDFromBytes((platform.name() + ":" + androidId).getBytes(Charset.forName("UTF-8")))
                .toString().replace("-", "");
        final Map<String, String> map = new HashMap<>();
        map.put("uid", id);
        map.put("openid", id);
        map.put("unionid", id);
        map.put("access_token", UUID.randomUUID().toString().replace("-", ""));
        map.put("name", platform.name() + "_" + id.substring(0, 6));
        map.put("iconurl", System.getProperty("app.baseUrl", "http://www.shop-api.example/")
                + "img/120x120/" + id.substring(0, 6) + ".png");
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> listener.onStart(platform));
        handler.post(() -> listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, map));
    }
}
