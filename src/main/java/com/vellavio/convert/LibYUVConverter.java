/*
 * Wraps a native converter that turns YUV420P or YUV422P input into NV21 or NV12. start creates
 * and starts it through a handle, convert feeds frames as a copied array or as a native address
 * with a size, and stop ends it. The observer carries results and status changes back and is the
 * only writer of mStatus; convert and stop act only while that status is Start or Running. Output
 * arrays for the address form wait in convertMap under their pts until the native side names that
 * pts. Static ARGB and YUV conversion calls are also exposed and need no handle.
 */
package com.vellavio.convert;

import com.vellavio.base.IAVDataUpdateListener;
import com.vellavio.base.IStatusChangedListener;
import com.vellavio.base.MediaType;
import com.vellavio.base.Status;

import java.util.HashMap;

public class LibYUVConverter extends IConverter {

    private static final String TAG = "LibYUVConverter";

    /**
     * Zero means no native converter; start refuses while nonzero, and stop or a Failed or
     * Completed status clears it.
     */
    private long mNativeEncoderHandler = 0;

    private MediaType mInMediaType = null;
    private MediaType mOutMediaType = null;

    /**
     * Used only to size output arrays for the address form of convert.
     */
    private int mWidth = 0;
    private int mHeight = 0;

    // output buffers keyed by pts, handed out when the native side reports the frame
    private HashMap<Long, byte[]> convertMap = new HashMap<>();

    /**
     * Given to the native side at creation; all output and status changes reach the listeners
     * through it.
     */
    private LibYUVConverterObserver mObserver = new LibYUVConverterObserver() {
        @Override
        public void onConvertFrame(byte[] imageFrameInfo, int size, long pts) {
            if (mDataUpdateListener != null) {
                // The listener receives its own clone of the native array and is told it need not
                // clone again.
                mDataUpdateListener.onAVDataUpdate(mOutMediaType, imageFrameInfo.clone(), true, pts);
            }
        }

        @Override
        public void onConvertFrame2(long pts) {
            // Each parked buffer is handed out once; an unknown or cleared pts delivers nothing.
            byte[] data = convertMap.remove(pts);
            if (mDataUpdateListener != null && data != null) {
                mDataUpdateListener.onAVDataUpdate(mOutMediaType, data, true, pts);
            }
        }

        @Override
        public void onStatusChanged(int status) {
            // The integer indexes Status by declaration order, e.g. 3 gives Initialized; anything
            // outside 0 to 8 throws ArrayIndexOutOfBoundsException.
            mStatus = Status.values()[Integer.valueOf(status).intValue()];
            if (mStatusChangedListener != null) {
                mStatusChangedListener.onStatusChanged(mStatus);
            }
            // Ending states drop the handle and any parked buffers, which lets start be called
            // again.
            if (mStatus == Status.Failed || mStatus == Status.Completed) {
                mNativeEncoderHandler = 0;
                convertMap.clear();
            }
        }
    };

    static {
        // Runs once when the class is initialized; if the library cannot be found, an
        // UnsatisfiedLinkError is thrown and the class cannot be used.
        System.loadLibrary("mvcffmpeg");
    }

    @Override
    public boolean start(MediaType inMediaType, MediaType outMediaType, int w, int h, IAVDataUpdateListener dataUpdateListener, IStatusChangedListener statusChangedListener) {
        // Rejects a second start while a converter is live.
        if (mNativeEncoderHandler != 0) {
            return false;
        }
        // Format checks come before listeners are stored or a native converter is created, so a
        // rejected pair leaves no state behind.
        if (outMediaType != MediaType.NV21 && outMediaType != MediaType.NV12) {
            return false;
        }
        if (inMediaType != MediaType.YUV420P && inMediaType != MediaType.YUV422P) {
            return false;
        }
        mDataUpdateListener = dataUpdateListener;
        mStatusChangedListener = statusChangedListener;

        mNativeEncoderHandler = CreateNativeEncoder(mObserver);
        mInMediaType = inMediaType;
        mOutMediaType = outMediaType;
        mWidth = w;
        mHeight = h;
        // Formats are sent as MediaType ordinals; only a native result of 0 means success.
        return Start(mNativeEncoderHandler, inMediaType.ordinal(), outMediaType.ordinal(), w, h) == 0;
    }

    @Override
    public boolean stop() {
        // mStatus itself is not changed here; only the native status callback moves it.
        if (mStatus != Status.Start && mStatus != Status.Running) {
            return false;
        }
        Stop(mNativeEncoderHandler);
        mNativeEncoderHandler = 0;
        return true;
    }

    /**
     * Copies the frame first, so the caller may reuse its array as soon as this returns.
     */
    @Override
    public boolean convert(byte[] imageFrameInfo, long pts) {
        if (mNativeEncoderHandler == 0 || (mStatus != Status.Start && mStatus != Status.Running)) {
            return false;
        }
        byte[] data = new byte[imageFrameInfo.length];
        System.arraycopy(imageFrameInfo, 0, data, 0, imageFrameInfo.length);
        return Convert(mNativeEncoderHandler, data, data.length, pts) == 0;
    }

    @Override
    public boolean convert(long imageFrameInfo, int size, long pts) {
        if (mNativeEncoderHandler == 0 || (mStatus != Status.Start && mStatus != Status.Running)) {
            return false;
        } else if (imageFrameInfo == 0) {
            return false;
        }
        // NV12 and NV21 carry 1.5 bytes per pixel, e.g. 1280x720 needs 1382400 bytes for the
        // output array.
        float multiple = 1.5f;
        if (mOutMediaType == MediaType.YUV422P || mOutMediaType == MediaType.NV16
                || mOutMediaType == MediaType.NV61 || mOutMediaType == MediaType.YUY2
                || mOutMediaType == MediaType.YV16 || mOutMediaType == MediaType.UYVY) {
            multiple = 2.0f;
        }

        byte[] data = new byte[(int) (mWidth * mHeight * multiple)];
        // Parked before the native call so the callback can find it; reusing a pts replaces the
        // earlier array.
        convertMap.put(pts, data);
        // On a nonzero native result the parked array is withdrawn and false returned, so no
        // buffer is left waiting.
        if (ConvertByPtr(mNativeEncoderHandler, imageFrameInfo, size, pts, data) != 0) {
            convertMap.remove(pts);
            return false;
        }
        return true;
    }

    @Override
    public long getCacheSize() {
        return 0L;
    }

    /**
     * Static calls taking source and destination arrays plus width and height; they need no handle
     * or start, and the static initializer has loaded the library before any runs.
     */
    public static native boolean ARGBToI420(byte[] src, byte[] dst, int w, int h);
    public static native boolean ARGBToI422(byte[] src, byte[] dst, int w, int h);
    public static native boolean ARGBToNV12(byte[] src, byte[] dst, int w, int h);
    public static native boolean ARGBToNV21(byte[] src, byte[] dst, int w, int h);
    public static native boolean ARGBToYUY2(byte[] src, byte[] dst, int w, int h);
    public static native boolean I420ToNV21(byte[] src, byte[] dst, int w, int h);
    public static native boolean I422ToNV21(byte[] src, byte[] dst, int w, int h);
    public static native boolean NV12ToNV21(byte[] src, byte[] dst, int w, int h);
    public static native boolean YUY2ToNV21(byte[] src, byte[] dst, int w, int h);

    /**
     * Handle-based native entry points used by the instance methods above.
     */
    private native long CreateNativeEncoder(LibYUVConverterObserver observer);
    private native int Start(long nativeEncoderHandler, int inMediaType, int outMediaType, int w, int h);
    private native int Stop(long nativeEncoderHandler);
    private native int Convert(long nativeEncoderHandler, byte[] imageFrameInfo, int size, long pts);
    private native int ConvertByPtr(long nativeEncoderHandler, long imageFrameInfo, int size, long pts, byte[] outSrc);

    /**
     * Native-to-Java callbacks: a status ordinal, a filled array to clone, or only the pts of a
     * buffer parked by the address form of convert.
     */
    public interface LibYUVConverterObserver {

        void onStatusChanged(int status);

        void onConvertFrame(byte[] imageFrameInfo, int size, long pts);

        void onConvertFrame2(long pts);
    }
}
