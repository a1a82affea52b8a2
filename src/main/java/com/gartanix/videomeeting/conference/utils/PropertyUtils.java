/*
 * Reads and writes Android system properties by calling the hidden android.os.SystemProperties get
 * and set methods through reflection, and caches the looked-up Methods. It can also run a list of
 * commands in a single su shell.
 */
package com.gartanix.videomeeting.conference.utils;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

public class PropertyUtils {
    private static final String TAG = "PropertyUtils";
    /**
     * Each Method is cached after the first lookup. They are volatile so other threads see the
     * cached value; a race between threads only repeats the lookup.
     */
    private static volatile Method set = null;
    private static volatile Method get = null;

    public static void execShell(String[] command) {
        //EXCUTE SU COMMEND
        Process process;
        try {
            // Writes each non-null command to the su process's stdin, followed by a newline, then
            // sends "exit" so the shell ends and waitFor returns. The call blocks until the shell
            // exits. A write error on one command is logged, and the remaining commands are still
            // sent.
            process = Runtime.getRuntime().exec("su");

            DataOutputStream os = new DataOutputStream(process.getOutputStream());

            for (String s : command) {
                if (s != null) {
                    try {
                        Log.d(TAG, "command:" + s);
                        os.write(s.getBytes());
                        os.writeBytes("\n");
                        os.flush();
                    } catch (IOException e) {
                        Log.v(TAG, "---e.printStackTrace()::" + e);
                    }
                }
            }

            os.writeBytes("exit\n");
            os.flush();
            os.close();

            try {
                process.waitFor();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } catch (IOException e2) {
        }
    }

    /** Sets the system property through android.os.SystemProperties; a failure is only logged. */
    public static void set(String prop, String val) {
        try {
            if (set == null) {
                set = Class.forName("android.os.SystemProperties").getMethod("set", String.class, String.class);
            }
            set.invoke(null, prop, val);
        } catch (Exception e) {
            Log.v(TAG, "---set " + prop + " failed::" + e);
        }
    }

    /** The system property, or def when it is absent or cannot be read. */
    public static String get(String prop, String def) {
        try {
            if (get == null) {
                get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            }
            return (String) get.invoke(null, prop, def);
        } catch (Exception e) {
            Log.v(TAG, "---get " + prop + " failed::" + e);
            return def;
        }
    }


}
