/*
 * Runs a native conversion session through JNI: start creates and starts a native object bound to
 * mObserver, convert feeds frames as copied arrays or native pointers, and stop ends it. The
 * observer forwards results and states to the listeners saved by start. A non-zero handle marks a
 * live session, and convert also needs the last reported status to be Start or Running.
 */
package com.vellavio.mvcmuxer.convert;

import com.vellavio.mvccamerabase.MediaType;
import com.vellavio.mvcmuxer.base.IAVDataUpdateListener;
import com.vellavio.mvcmuxer.base.IStatusChangedListener;
import com.vellavio.mvcmuxer.base.Status;

import java.util.HashMap;

class FFMPEGConverter extends IConverter {
    private final static String TAG = "FFMPEGVideoEncoder";
    private long mNativeEncoderHandler = 0;
    private MediaType mInMediaType = null;
    private MediaType mOutMediaType = null;
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * Output arrays waiting for native completion, keyed by timestamp.
     */
    private HashMap<Long, byte[]> convertMap = new HashMap<Long, byte[]>();
    /**
     * Handed to native code; its status callback is the only place this class updates mStatus.
     */
    private FFMPEGConverterObserver mObserver = new FFMPEGConverterObserver() {
        /*把native传来的帧数据拷贝一份，再回调给上层；index参数未使用。*/
        @Override
        public void onConvertFrame(byte[] data, int index/*该参数无用*/, long timestamp) {
            if (mDataUpdateListener != null) {
                mDataUpdateListener.onAVDataUpdate(mOutMediaType, data.clone(), true, timestamp);
            }
        }

        @Override
        public void onConvertFrame2(long timestamp) {
            // Removing the entry means each pending array is delivered at most once, and a
            // timestamp with no entry delivers nothing.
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
            // Dropping the handle lets start run again, and undelivered arrays are discarded.
            if (mStatus == Status.Failed || ///<失败
                    mStatus == Status.Completed) {///<停止完成
                mNativeEncoderHandler = 0;
                convertMap.clear();
            }
        }
    };

    public FFMPEGConverter() {
    }

    @Override
    public boolean start(MediaType inMediaType, MediaType outMediaType, int width,
                         int height, IAVDataUpdateListener dataUpdateListener, IStatusChangedListener statusChangedListener) {
        // One session per instance until stop or a Failed or Completed callback clears the handle.
        if (mNativeEncoderHandler != 0) {
            return false;
        }
        // Stored before creation so any callback the native object raises can reach them.
        mDataUpdateListener = dataUpdateListener;
        mStatusChangedListener = statusChangedListener;
        //创建了本地转换器
        mNativeEncoderHandler = CreateNativeEncoder(mObserver);
        // Set before Start: the pointer convert sizes buffers from these, and callbacks tag frames
        // with mOutMediaType.
        this.mInMediaType = inMediaType;
        this.mOutMediaType = outMediaType;
        this.mWidth = width;
        this.mHeight = height;
        // True when native Start returns 0; frames are still refused until the observer reports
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
        // Cleared at once so start can run again without waiting for a Completed callback.
        mNativeEncoderHandler = 0;
        return true;
    }
    @Override
    public boolean convert(byte[] data, long timestamp) {
        if (mNativeEncoderHandler != 0 &&
                (mStatus == Status.Start ||
                        mStatus == Status.Running)) {
            // The copy gives native code its own array, so the caller may reuse data at once.
            int dataSize = data.length;
            byte[] dataBuffer = new byte[dataSize];
            System.arraycopy(data, 0, dataBuffer, 0, data.length);
            return Convert(mNativeEncoderHandler, dataBuffer, dataSize, timestamp) == 0;
        }
        return false;
    }
    @Override
    public boolean convert(long data, int index, long timestamp) {
        // data is a native frame address, so 0 is refused.
        if (mNativeEncoderHandler != 0 &&
                (mStatus == Status.Start ||
                        mStatus == Status.Running) && data != 0) {
            // Output bytes per pixel: 1.5 by default and 2.0 for the listed 4:2:2 formats;
            // 1280x720 gives 921600 * 1.5 = 1382400 bytes, or 1843200 at 2.0.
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
            // Registered before the native call so the completion callback for this timestamp can
            // find it; a pending array with the same timestamp is replaced.
            convertMap.put(timestamp, dataRet);
            if (ConvertByPtr(mNativeEncoderHandler, data, index, timestamp, dataRet) != 0) {
                convertMap.remove(timestamp);
                return false;
            }
            // Returns true once queued; a failed native call removes the entry and returns false.
            return true;
        }
        return false;
    }

    @Override
    public long getCacheSize() {
        if (mNativeEncoderHandler != 0 &&
                (mStatus == Status.Start ||
                        mStatus == Status.Running)) {
            // -1 signals that no session is running.
            return GetCacheSize(mNativeEncoderHandler);
        }
        return -1;
    }

    public interface FFMPEGConverterObserver {
        void onConvertFrame(byte[] dataBuffer, int writeSize, long timestamp);
        void onConvertFrame2(long timestamp);
        void onStatusChanged(int status);
    }

    private native long CreateNativeEncoder(FFMPEGConverterObserver observer);
    private native int Start(long handler, int inMediaType, int outMediaType, int width, int height);
    private native int Stop(long handler);
    private native int Convert(long handler, byte[] data, int size, long timestamp);
    private native int ConvertByPtr(long handler, long data, int index, long timestamp, byte[] dataRet);
    private native long GetCacheSize(long handler);

}
