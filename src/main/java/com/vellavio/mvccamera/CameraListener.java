/*
 * Receives native frame and message callbacks for one stream of a UVCCamera and forwards them to
 * an IFrameListener. init binds a stream index, a camera and a multi-stream mode. onFrame fetches
 * the frame bytes from the camera's buffer, reports size or format changes, updates the frame and
 * byte counters and passes the data on as a Frame. onMessage forwards surface creation and
 * destruction and unbinds on destruction. The counters are accessed only under this object's lock,
 * which onFrame and the rate getters share.
 */
package com.vellavio.mvccamera;

import com.vellavio.mvccamera.listener.IFrameListener;
import com.vellavio.mvccamerabase.Format;
import com.vellavio.mvccamerabase.FormatType;
import com.vellavio.mvccamerabase.Frame;
import com.vellavio.nativecamera.IUVCCameraListener;
import com.vellavio.nativecamera.UVCCamera;
import com.vellavio.nativecamera.UVCFrameFormat;
import com.vellavio.utils.BitrateCounter;
import com.vellavio.utils.FrameCounter;
import com.vellavio.utils.LogUtil;

class CameraListener implements IUVCCameraListener {
    private EnumMultipleStreamMode mEnumMultipleStreamMode = EnumMultipleStreamMode.None;
    private int mStreamIndex;
    private UVCCamera mUvcCamera;
    private IFrameListener mFrameListener;
    private FormatType mFormatType;
    private int mWidth, mHeight;
    private FrameCounter mFrameCounter = new FrameCounter();
    private BitrateCounter mBitrateCounter = new BitrateCounter();
    private boolean mInit = false;

    public void init(EnumMultipleStreamMode enumMultipleStreamMode, int stream_index, UVCCamera uvcCamera, IFrameListener frameListener) {
        mEnumMultipleStreamMode = enumMultipleStreamMode;
        mStreamIndex = stream_index;
        mUvcCamera = uvcCamera;
        mFrameListener = frameListener;
        mWidth = 0;
        mHeight = 0;
        // The reset uses the same lock as onFrame and the getters, so a rate is never computed
        // from a half-reset pair of counters.
        synchronized (this) {
            mFrameCounter.reset();
            mBitrateCounter.reset();
        }
        // Set last, so isInit turns true only after every field has been bound.
        mInit = true;
    }

    public boolean isInit() {
        return this.mInit;
    }

    private void destroy() {
        this.mInit = false;
        mStreamIndex = 0;
        mUvcCamera = null;
        mFrameListener = null;
        mWidth = 0;
        mHeight = 0;
        synchronized (this) {
            mFrameCounter.reset();
            mBitrateCounter.reset();
        }
    }

    public String getCurFrameInfo() {
        // The stream index is shown 1-based, so index 0 prints as "Video 1".
        return " Video " + (mStreamIndex + 1) + ":  " + mFormatType + "  " + mWidth + "x" + mHeight;
    }

    public int getFrameCounter() {
        int result = 0;
        long curTime = System.currentTimeMillis();
        synchronized (this) {
            result = mFrameCounter.CalculateFrameRate(curTime);
        }
        return result;
    }

    public long getBitrateCounter() {
        long result = 0;
        long curTime = System.currentTimeMillis();
        synchronized (this) {
            result = mBitrateCounter.CalculateByteRate(curTime);
        }
        return result;
    }

    @Override
    public void onFrame(int data_len, int width, int height, int frame_format, int flags) {
        if (null == mUvcCamera) {
            LogUtil.w("onFrame: data_len = " + data_len + " width x height = " + width + " x " + height + " frame_format = " + UVCFrameFormat.UVCFrameFormatToString(frame_format) + " mUvcCamera=null");
            return;
        }
        byte[] data = null;
        // In MultipleEndPoint mode stream 1 reads the camera's buffer 0; every other case reads
        // the buffer at its own stream index.
        if (mStreamIndex == 1 && mEnumMultipleStreamMode == EnumMultipleStreamMode.MultipleEndPoint) {
            data = mUvcCamera.getByteBuffer(0);
        } else {
            data = mUvcCamera.getByteBuffer(mStreamIndex);
        }
        if (null == data) {
            LogUtil.w("onFrame: data_len = " + data_len + " width x height = " + width + " x " + height + " frame_format = " + UVCFrameFormat.UVCFrameFormatToString(frame_format) + " byte_buffer=null");
            return;
        }

        // The format is compared before mFormatType is updated below, so a change in width, height
        // or format type triggers one surfaceChanged call; after init, any non-zero size counts as
        // a change.
        if (mWidth != width || mHeight != height || mFormatType != Format.convertUvcToVideoFormatType(frame_format)) {
            mWidth = width;
            mHeight = height;
            if (mFrameListener != null) {
                mFrameListener.surfaceChanged(mWidth, mHeight);
            }
        }

        mFormatType = Format.convertUvcToVideoFormatType(frame_format);

        synchronized (this) {
            mFrameCounter.UpdateFrameCount();
            mBitrateCounter.UpdateByteCount(data_len);
        }
        Frame frame = new Frame(data, data_len, width, height, mFormatType, flags);
        if (mFrameListener != null) {
            mFrameListener.onFrameUpdated(frame);
        }
    }

    @Override
    public void onMessage(int arg1, String arg2) {
        // Only messages 1 and 3 are acted on; -11 and any other code have no effect.
        if (-11 == arg1) {
            // message -11 is ignored
        } else if (1 == arg1) {
            if (mFrameListener != null) {
                mFrameListener.surfaceCreated();
            }
        } else if (3 == arg1) {
            if (mFrameListener != null) {
                mFrameListener.surfaceDestroyed();
            }
            // The listener is told before the binding is cleared, and later onFrame calls then
            // return early because mUvcCamera is null.
            destroy();
        }
    }
}
