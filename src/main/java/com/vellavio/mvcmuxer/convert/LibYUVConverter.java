/*
 * Runs a native pixel-format conversion session through JNI that accepts only YUV420P or YUV422P
 * input and NV21 or NV12 output. start checks the formats, then creates and starts a native object
 * bound to mObserver. convert feeds frames as copied arrays or native pointers, and stop ends the
 * session. The observer forwards frames and status changes to the listeners, and a Failed or
 * Completed status frees the instance for another start. Static native helpers convert whole
 * frames without a session.
 */
package com.vellavio.mvcmuxer.convert;

import com.vellavio.mvccamerabase.MediaType;
import com.vellavio.mvcmuxer.base.IAVDataUpdateListener;
import com.vellavio.mvcmuxer.base.IStatusChangedListener;
import com.vellavio.mvcmuxer.base.Status;

import java.util.HashMap;

public class LibYUVConverter extends IConverter {
    private final static String TAG = "LibYUVConverter";
    /**
     * Native object handle; zero means no session and lets start proceed.
     */
    private long mNativeEncoderHandler = 0;
    private MediaType mInMediaType = null;
    private MediaType mOutMediaType = null;
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * Output arrays for pointer conversions, keyed by timestamp.
     */
    private HashMap<Long, byte[]> convertMap = new HashMap<Long, byte[]>();
    /**
     * Handed to native code at creation; its status callback is the only place this class writes
     * mStatus.
     */
    private LibYUVConverterObserver mObserver = new LibYUVConverterObserver() {
        /*把native传来的帧数据拷贝一份，再回调给上层；index参数未使用。*/
        @Override
        public void onConvertFrame(byte[] data, int index/*该参数无用*/, long timestamp) {
            if (mDataUpdateListener != null) {
                mDataUpdateListener.onAVDataUpdate(mOutMediaType,data.clone(), true, timestamp);
            }
        }

        @Override
        public void onConvertFrame2(long timestamp) {
            // Removal delivers each pending array at most once; an unknown timestamp is ignored.
            byte[] dataGet = convertMap.remove(timestamp);
            if (mDataUpdateListener != null && dataGet != null) {
                mDataUpdateListener.onAVDataUpdate(mOutMediaType, dataGet, true, timestamp);
            }
        }

        @Override
        public void onStatusChanged(int status) {
            mStatus = Status.values()[status];
            if (mStatusChangedListener != null) {
                mStatusChangedListener.onStatusChanged(mStatus);
            }
            // On failure or a completed stop, the handle is dropped so start works again, and
            // pending arrays are discarded.
            if (mStatus == Status.Failed || ///<失败
                    mStatus == Status.Completed) {///<停止完成
                mNativeEncoderHandler = 0;
                convertMap.clear();
            }
        }
    };


    @Override
    public boolean start(MediaType inMediaType, MediaType outMediaType, int width,
                         int height, IAVDataUpdateListener dataUpdateListener, IStatusChangedListener statusChangedListener) {
        // Refuses a second session while a native object is held.
        if (mNativeEncoderHandler != 0) {
            return false;
        }
        // The format checks run before any listener or native state changes, so a rejected call
        // leaves the instance untouched.
        if (outMediaType != MediaType.NV21 &&
                outMediaType != MediaType.NV12) {
            return false;
        }
        if (inMediaType != MediaType.YUV420P &&
                inMediaType != MediaType.YUV422P) {
            return false;
        }
        mDataUpdateListener = dataUpdateListener;
        mStatusChangedListener = statusChangedListener;
        //创建了本地转换器
        mNativeEncoderHandler = CreateNativeEncoder(mObserver);
        // Set before frames arrive, because the pointer convert sizes its array from them.
        this.mInMediaType = inMediaType;
        this.mOutMediaType = outMediaType;
        this.mWidth = width;
        this.mHeight = height;
        // True when native Start returns 0; convert still returns false until the observer reports
        // Start or Running.
        return Start(mNativeEncoderHandler, inMediaType.ordinal(), outMediaType.ordinal(), width, height) == 0;
    }
    @Override
    public boolean stop() {
        if (mStatus != Status.Start &&
                mStatus != Status.Running) {
            return false;
        }
        Stop(mNativeEncoderHandler);
        // Cleared at once, so start may run again before any Completed callback.
        mNativeEncoderHandler = 0;
        return true;
    }
    @Override
    public boolean convert(byte[] data, long timestamp) {
        if (mNativeEncoderHandler != 0 &&
                (mStatus == Status.Start ||
                        mStatus == Status.Running)) {
            int dataSize = data.length;
            byte[] dataBuffer = new byte[dataSize];
            System.arraycopy(data, 0, dataBuffer, 0, data.length);
            return Convert(mNativeEncoderHandler, dataBuffer, dataSize, timestamp) == 0;
        }
        return false;
    }
    @Override
    public boolean convert(long data, int index, long timestamp) {
        // data is a native frame address; 0 is refused.
        if (mNativeEncoderHandler != 0 &&
                (mStatus == Status.Start ||
                        mStatus == Status.Running) && data != 0) {
            // Output bytes per pixel are 1.5 unless the type is one of the listed 4:2:2 formats;
            // an NV21 1920x1080 frame needs 2073600 * 1.5 = 3110400 bytes.
            float sizeb = 1.5f;
            if (mOutMediaType == MediaType.YUV422P ||
                    mOutMediaType == MediaType.NV16 ||
                    mOutMediaType == MediaType.NV61 ||
                    mOutMediaType == MediaType.YUY2 ||
                    mOutMediaType == MediaType.YV16 ||
                    mOutMediaType == MediaType.UYVY) {
                sizeb = 2.0f;
            }
            byte[] dataRet = new byte[(int)((float)(mWidth * mHeight) * sizeb)];
            // Put in the map before the native call so the completion callback finds it; a
            // same-timestamp entry is overwritten.
            convertMap.put(timestamp, dataRet);
            if (ConvertByPtr(mNativeEncoderHandler, data, index, timestamp, dataRet) != 0) {
                convertMap.remove(timestamp);
                return false;
            }
            // True means queued; a failed native call returns false after removing the entry.
            return true;
        }
        return false;
    }

    @Override
    public long getCacheSize() {
        // No cache is tracked here, so this is always 0.
        return 0;
    }

    /**
     * Native code calls these on the observer for a frame array, for a pointer conversion's
     * completion by timestamp, and for a status ordinal.
     */
    public interface LibYUVConverterObserver {
        void onConvertFrame(byte[] dataBuffer, int writeSize, long timestamp);
        void onConvertFrame2(long timestamp);
        void onStatusChanged(int status);
    }

    private native long CreateNativeEncoder(LibYUVConverterObserver observer);
    private native int Start(long handler, int inMediaType, int outMediaType, int width, int height);
    private native int Stop(long handler);
    private native int Convert(long handler, byte[] data, int size, long timestamp);
    private native int ConvertByPtr(long handler, long data, int index, long timestamp, byte[] dataRet);

    /**
     * The static helpers need no session: each takes one whole src frame of the given width and
     * height, writes into dst, and returns the native result.
     */
    public native static boolean ARGBToNV12(byte[] src, byte[] dst, int width, int height);
    public native static boolean ARGBToNV21(byte[] src, byte[] dst, int width, int height);
    public native static boolean ARGBToI420(byte[] src, byte[] dst, int width, int height);
    public native static boolean ARGBToI422(byte[] src, byte[] dst, int width, int height);
    public native static boolean ARGBToYUY2(byte[] src, byte[] dst, int width, int height);
    public native static boolean I420ToNV21(byte[] src, byte[] dst, int width, int height);
    public native static boolean I420ToRGB24(byte[] src, byte[] dst, int width, int height);
    public native static boolean I422ToNV21(byte[] src, byte[] dst, int width, int height);
    public native static boolean I422ToRGBA(byte[] src, byte[] dst, int width, int height);
    public native static boolean NV12ToNV21(byte[] src, byte[] dst, int width, int height);
    public native static boolean YUY2ToNV21(byte[] src, byte[] dst, int width, int height);
    public native static boolean YUY2ToRGB24(byte[] src, byte[] dst, int width, int height);

    static {
        // Loaded when the class initializes, before any of its native methods can be called.
        System.loadLibrary("mvcffmpeg");
    }
}
