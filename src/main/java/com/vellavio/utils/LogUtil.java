package com.vellavio.utils;

import android.util.Log;

/**
 * Log calls of the vellavio libraries. The one-argument forms log under the tag "vellavio".
 */
public class LogUtil {
    private static final String TAG = "vellavio";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
