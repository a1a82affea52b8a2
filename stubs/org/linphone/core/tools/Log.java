// Stand-in for the linphone SIP/H.323 engine's log (org.linphone.core.tools, a custom build that is not served here).
package org.linphone.core.tools;

/** The engine's log, written to the Android log. */
public class Log {
    private static final String TAG = "Linphone";

    public static void i(String message) {
        android.util.Log.i(TAG, message);
    }

    public static void e(String message) {
        android.util.Log.e(TAG, message);
    }
}
