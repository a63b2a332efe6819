package cn.com.pelveno.administrator.myapplication.util;

import android.widget.Toast;

import cn.com.pelveno.administrator.myapplication.main.MainApplication;

/**
 * Short toasts shown through the application context.
 */
public class ToastUtils {
    public static void show(String msg) {
        Toast.makeText(MainApplication.mContext, msg, Toast.LENGTH_SHORT).show();
    }
}
