/*
 * Video encoder driven by native code through a long handle. start creates a native encoder bound
 * to a fresh observer, then passes the media types as enum ordinals along with size, frame rate
 * and bitrate. The native side calls the observer back with status codes, which become mStatus,
 * and with encoded frames, which go to the data listener; codec metadata is kept back for
 * getMateData instead. The handle is zero when no task exists and is cleared by stop or by a
 * Failed or Completed status, after which start may run again.
 */
package com.vellavio.mvcmuxer.videoencoder;

import android.util.Log;

import com.vellavio.mvccamerabase.MediaType;
import com.vellavio.mvcmuxer.base.IAVDataUpdateListener;
import com.vellavio.mvcmuxer.base.IStatusChangedListener;
import com.vellavio.mvcmuxer.base.Status;

public class FFMPEGVideoEncoder extends IVideoEncoder {
    private static final String TAG = "FFMPEGVideoEncoder";
    /**
     * Zero means no native encoder exists; start refuses to run while this is nonzero.
     */
    private long mNativeEncoderHandler = 0;

    private MediaType mOutMediaType = MediaType.H264;

    /**
     * Codec metadata that the native side delivers as frame type 2; null until it arrives.
     */
    private byte[] mMetaData = null;

    @Override
    public boolean start(MediaType inType, MediaType outType, int width, int height, int fps, int bitrate, IAVDataUpdateListener dataUpdateListener, IStatusChangedListener statusChangedListener) {
        if (mNativeEncoderHandler != 0) {
            Log.e(TAG, "start  failed, task is running");
            return false;
        }
        if (!isSupported(inType, outType)) {
            Log.e(TAG, "start  failed, unsupported media type");
            return false;
        }
        mDataUpdateListener = dataUpdateListener;
        mStatusChangedListener = statusChangedListener;
        // Each run gets a new observer, so callbacks from an earlier observer fail the identity
        // check in onStatusChanged and are dropped.
        observer = newObserver();
        mNativeEncoderHandler = CreateNativeEncoder(observer);
        mOutMediaType = outType;
        // Default is width * height * 3; for example, 1280x720 gives 2,764,800.
        if (bitrate <= 0) {
            bitrate = width * height * 3;
        }
        // Enum ordinals cross into native code, so reordering the MediaType constants changes what
        // the encoder receives. Only a return of 0 counts as success.
        int ret = Start(mNativeEncoderHandler, inType.ordinal(), outType.ordinal(), width, height, fps, bitrate);
        return ret == 0;
    }

    @Override
    public boolean stop() {
        // mStatus changes only through native status callbacks, so stop works only after the
        // native side has reported Start or Running.
        if (mStatus != Status.Start && mStatus != Status.Running) {
            Log.e(TAG, "did not start!");
            return false;
        }
        // The native return code is ignored, and the handle is cleared in every case so that a new
        // start can follow.
        Stop(mNativeEncoderHandler);
        mNativeEncoderHandler = 0;
        return true;
    }

    @Override
    public boolean writeData(byte[] data, long timeStamp) {
        if (mNativeEncoderHandler == 0 || (mStatus != Status.Start && mStatus != Status.Running)) {
            Log.w(TAG, "FVideo invalid status, can not write data !");
            return false;
        }
        int ret = WriteData(mNativeEncoderHandler, data, data.length, timeStamp);
        if (ret != 0) {
            Log.w(TAG, " writeData failed !");
        }
        return ret == 0;
    }

    @Override
    public boolean isSupported(MediaType inType, MediaType outType) {
        // H265 takes planar 4:2:0 or 4:2:2 input; H264 takes planar 4:2:0, NV12 or NV21; every
        // other pair is refused.
        if (outType == MediaType.H265) {
            if (inType == MediaType.YUV420P || inType == MediaType.YUV422P) {
                return true;
            }
        } else if (outType == MediaType.H264) {
            if (inType == MediaType.YUV420P || inType == MediaType.NV12 || inType == MediaType.NV21) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Status getStatus() {
        return mStatus;
    }

    @Override
    public boolean requestKeyFrame() {
        // The checks short-circuit, so the native call never gets a zero handle or runs outside
        // Running.
        return mStatus == Status.Running && mNativeEncoderHandler != 0 && RequestKeyFrame(mNativeEncoderHandler) == 0;
    }

    @Override
    public byte[] getMateData() {
        if (mMetaData == null) {
            return new byte[0];
        }
        // Returns a copy, so callers cannot alter the stored metadata.
        return mMetaData.clone();
    }

    @Override
    public long getCacheSize() {
        if (mNativeEncoderHandler == 0 || (mStatus != Status.Start && mStatus != Status.Running)) {
            Log.e(TAG, " getCacheSize, the task of encode not running!!");
            // -1 marks that no task is running, which keeps it apart from an empty cache of 0.
            return -1;
        }
        return GetCacheSize(mNativeEncoderHandler);
    }

    /**
     * Created at construction, so the field is never null before the first start replaces it.
     */
    private FFMPEGVideoEncodeObserver observer = newObserver();

    private FFMPEGVideoEncodeObserver newObserver() {
        return new FFMPEGVideoEncodeObserver() {
        @Override
        public void onStatusChanged(int statusType) {
            if (this != observer) {
                // Status of an earlier task that has already been stopped.
                return;
            }
            // The native code reports an index into Status.values(); an index outside that range
            // throws.
            mStatus = Status.values()[statusType];
            if (mStatusChangedListener != null) {
                mStatusChangedListener.onStatusChanged(mStatus);
            }
            // A finished or failed task frees the handle, so start can run again.
            if (mStatus == Status.Failed || mStatus == Status.Completed) {
                mNativeEncoderHandler = 0;
            }
        }

        @Override
        public void onEncodeFrame(byte[] data, int size, int frameType, long timeStamp) {
            // Frame type 2 is codec metadata, 1 is a key frame, and any other value is an ordinary
            // frame.
            if (frameType == 2) {
                // meta data
                mMetaData = new byte[size];
                System.arraycopy(data, 0, mMetaData, 0, size);
            } else {
                if (mDataUpdateListener != null) {
                    // Only the first size bytes are copied, into a new array that is handed to the
                    // listener.
                    byte[] tempData = new byte[size];
                    System.arraycopy(data, 0, tempData, 0, size);
                    mDataUpdateListener.onAVDataUpdate(mOutMediaType, tempData, frameType == 1, timeStamp);
                }
            }
        }
        };
    }

    private native long CreateNativeEncoder(FFMPEGVideoEncodeObserver observer);

    private native int Start(long handle, int inType, int outType, int width, int height, int fps, int bitrate);

    private native int Stop(long handle);

    private native int WriteData(long handle, byte[] data, int size, long timeStamp);

    private native int RequestKeyFrame(long handle);

    private native long GetCacheSize(long handle);

    public interface FFMPEGVideoEncodeObserver {
        void onEncodeFrame(byte[] data, int size, int frameType, long timeStamp);

        void onStatusChanged(int status);
    }
}
