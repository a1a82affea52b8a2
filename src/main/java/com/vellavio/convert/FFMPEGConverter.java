/*
 * Drives a native converter through a handle: start creates and starts it, convert feeds frames
 * either as a copied Java array or as a native address plus size, and stop ends it. Results and
 * status changes come back through the observer, which forwards them to the listeners given to
 * start. mStatus is written only by the observer's status callback, and convert, stop and
 * getCacheSize act only while it is Start or Running. For the address form, a fresh output array
 * is parked in convertMap under its pts until the native side names that pts.
 */
package com.vellavio.convert;

import com.vellavio.base.IAVDataUpdateListener;
import com.vellavio.base.IStatusChangedListener;
import com.vellavio.base.MediaType;
import com.vellavio.base.Status;

import java.util.HashMap;

public class FFMPEGConverter extends IConverter {

    private static final String TAG = "FFMPEGVideoEncoder";

    /**
     * Zero means no native converter exists; start refuses while it is nonzero, and stop or a
     * Failed or Completed status set it back to zero.
     */
    private long mNativeEncoderHandler = 0;

    private MediaType mInMediaType = null;
    private MediaType mOutMediaType = null;

    /**
     * Kept only to size the output arrays in the address form of convert.
     */
    private int mWidth = 0;
    private int mHeight = 0;

    // output buffers keyed by pts, handed out when the native side reports the frame
    private HashMap<Long,byte[]> convertMap = new HashMap<>();

    /**
     * Passed to the native side at creation; every result and status change reaches the listeners
     * through it.
     */
    private FFMPEGConverterObserver mObserver = new FFMPEGConverterObserver(){
        @Override
        public void onConvertFrame(byte[] imageFrameInfo, int size, long pts) {
            // The native array is cloned, so the listener gets its own copy and is told no further
            // clone is needed.
            if(mDataUpdateListener != null){
                mDataUpdateListener.onAVDataUpdate(mOutMediaType, imageFrameInfo.clone(), true, pts);
            }
        }
        @Override
        public void onConvertFrame2(long pts) {
            // Removing by pts hands each parked buffer out at most once; an unknown or already
            // cleared pts delivers nothing.
            byte[] data = convertMap.remove(pts);
            if(mDataUpdateListener != null && data != null){
                mDataUpdateListener.onAVDataUpdate(mOutMediaType, data, true, pts);
            }
        }
        @Override
        public void onStatusChanged(int status) {
            // The integer is a Status ordinal, e.g. 5 gives Running; a value outside 0 to 8 throws
            // ArrayIndexOutOfBoundsException.
            mStatus = Status.values()[Integer.valueOf(status).intValue()];
            if (mStatusChangedListener != null) {
                mStatusChangedListener.onStatusChanged(mStatus);
            }
            // Ending states release the handle and drop parked buffers, so a later start is
            // accepted again.
            if (mStatus == Status.Failed || mStatus == Status.Completed) {
                mNativeEncoderHandler = 0;
                convertMap.clear();
            }
        }
    };

    @Override
    public boolean start(MediaType inMediaType, MediaType outMediaType, int w, int h, IAVDataUpdateListener dataUpdateListener, IStatusChangedListener statusChangedListener) {
        // A nonzero handle means a converter is already live, so a second start is rejected
        // without touching the listeners.
        if(mNativeEncoderHandler !=0){
            return false;
        }
        mDataUpdateListener = dataUpdateListener;
        mStatusChangedListener = statusChangedListener;

        mNativeEncoderHandler = CreateNativeEncoder(mObserver);
        mInMediaType = inMediaType;
        mOutMediaType = outMediaType;
        mWidth = w;
        mHeight = h;
        // Media types cross as ordinals, so reordering MediaType changes what the native side
        // receives; only a native result of 0 counts as success.
        return Start(mNativeEncoderHandler,inMediaType.ordinal(),outMediaType.ordinal(),w,h) == 0;
    }

    @Override
    public boolean stop() {
        // mStatus is left unchanged here; it moves only when the native side reports a new state.
        if (mStatus != Status.Start && mStatus != Status.Running) {
            return false;
        }
        Stop(mNativeEncoderHandler);
        mNativeEncoderHandler = 0;
        return true;
    }

    @Override
    public boolean convert(byte[] imageFrameInfo, long pts) {
        if (mNativeEncoderHandler == 0 || (mStatus != Status.Start && mStatus != Status.Running)) {
            return false;
        }
        // The native call gets a private copy, so later writes by the caller to its array do not
        // reach it.
        byte[] data = new byte[imageFrameInfo.length];
        System.arraycopy(imageFrameInfo, 0, data, 0, imageFrameInfo.length);
        return Convert(mNativeEncoderHandler, data, data.length,pts) == 0;
    }
    @Override
    public boolean convert(long imageFrameInfo, int size, long pts) {
        if (mNativeEncoderHandler == 0 || (mStatus != Status.Start && mStatus != Status.Running)) {
            return false;
        }else if(imageFrameInfo == 0){
            return false;
        }
        // Output size factor: 4:2:0 formats need 1.5 bytes per pixel, e.g. 1920x1080 gives 3110400
        // bytes, while the listed 4:2:2 formats need 2.0, giving 4147200.
        float multiple = 1.5f;
        if (mOutMediaType == MediaType.YUV422P || mOutMediaType == MediaType.NV16
                || mOutMediaType == MediaType.NV61 || mOutMediaType == MediaType.YUY2
                || mOutMediaType == MediaType.YV16 || mOutMediaType == MediaType.UYVY) {
            multiple = 2.0f;
        }

        byte[] data = new byte[(int) (mWidth*mHeight*multiple)];
        // Parked before the native call so the callback can find it by pts; a repeated pts
        // replaces the earlier array.
        convertMap.put(pts,data);
        if(ConvertByPtr(mNativeEncoderHandler, imageFrameInfo, size, pts,data) != 0){
            convertMap.remove(pts);
        }
        return true;
    }

    @Override
    public long getCacheSize() {
        // -1 signals that no converter is running.
        if (mNativeEncoderHandler == 0 || (mStatus != Status.Start && mStatus != Status.Running)) {
            return -1;
        }
        return GetCacheSize(mNativeEncoderHandler);
    }

    private native long CreateNativeEncoder(FFMPEGConverterObserver observer);
    private native int Start(long nativeEncoderHandler, int inMediaType,int outMediaType, int w, int h);
    private native int Stop(long nativeEncoderHandler);
    private native int Convert(long nativeEncoderHandler, byte[] imageFrameInfo, int size, long pts);
    private native int ConvertByPtr(long nativeEncoderHandler, long imageFrameInfo, int size, long pts, byte[] outSrc);
    private native long GetCacheSize(long nativeEncoderHandler);

    /**
     * Native-to-Java callbacks: status as a Status ordinal, a filled array to be cloned, or just
     * the pts of a parked buffer.
     */
    public interface FFMPEGConverterObserver{

        void onStatusChanged(int status);

        void onConvertFrame(byte[] imageFrameInfo, int size, long pts);

        void onConvertFrame2(long pts);
    }
}
