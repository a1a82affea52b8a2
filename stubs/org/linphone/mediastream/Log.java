// Stand-in for the linphone media streamer's log (org.linphone.mediastream, part of the engine that is not served here).
package org.linphone.mediastream;

/** The media streamer's log, written to the Android log. */
public class Log {
    private static final String TAG = "mediastreamer";

    public static void i(String message) {
        android.util.Log.i(TAG, message);
    }

    public static void w(String message) {
        android.util.Log.w(TAG, message);
    }

    public static void e(String message) {
        android.util.Log.e(TAG, message);
    }
}
