package com.vellavio.utils;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Reads system properties through android.os.SystemProperties, which the SDK hides.
 */
public class SystemPropertyUtil {
    private static final String TAG = "SystemPropertyUtil";

    /**
     * Returns def when the property is unset or can't be read.
     */
    public static String getSystemProperty(String key, String def) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, def);
        } catch (Exception e) {
            Log.e(TAG, "getSystemProperty: " + key, e);
            return def;
        }
    }
}
