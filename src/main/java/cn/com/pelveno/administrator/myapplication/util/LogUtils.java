/*
 * Thin wrappers over android.util.Log that write each message under one fixed tag, and drop it
 * entirely while DEBUG is false.
 */
package cn.com.pelveno.administrator.myapplication.util;

import android.util.Log;

public class LogUtils {

    /**
     * Public and mutable, so any caller can silence every wrapper at runtime; it is read again on
     * each call.
     */
    public static boolean DEBUG = true;

    public static void v(String msg) {
        if (DEBUG) {
            Log.v(getPrefix(), msg);
        }
    }

    public static void v(String msg, Throwable t) {
        if (DEBUG) {
            Log.v(getPrefix(), msg, t);
        }
    }

    public static void d(String msg) {
        if (DEBUG) {
            Log.d(getPrefix(), msg);
        }
    }

    public static void d(String msg, Throwable t) {
        if (DEBUG) {
            Log.d(getPrefix(), msg, t);
        }
    }

    public static void i(String msg) {
        if (DEBUG) {
            Log.i(getPrefix(), msg);
        }
    }

    public static void i(String msg, Throwable t) {
        if (DEBUG) {
            Log.i(getPrefix(), msg, t);
        }
    }

    public static void w(String msg) {
        if (DEBUG) {
            Log.e(getPrefix(), msg);
        }
    }

    public static void w(String msg, Throwable t) {
        if (DEBUG) {
            Log.w(getPrefix(), msg, t);
        }
    }
    public static void e(String msg) {
        if (DEBUG) {
            Log.e(getPrefix(), msg);
        }
    }

    public static void e(String msg, Throwable t) {
        if (DEBUG) {
            Log.e(getPrefix(), msg, t);
        }
    }

    /**
     * Every wrapper takes its tag from here, so changing this single return value retags all
     * output.
     */
    private static String getPrefix() {
        return "TAG";
    }
}
