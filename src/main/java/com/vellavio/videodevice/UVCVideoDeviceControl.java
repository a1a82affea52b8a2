/*
 * Runs a UVC camera through CameraControl: open and close wrap its asynchronous calls and keep an
 * isOpen flag, and startPreView picks a stream format, builds a DecoderControl on the given
 * Surface and starts the camera with a frame listener that feeds each frame to that decoder. The
 * format search prefers MJPG over YUY2 and, within each, a fixed list of sizes from 1920x1080 down
 * to 320x240. close stops a running preview and waits for it before closing the camera. Feature
 * methods are left to subclasses, which can use checkOpen.
 */
package com.vellavio.videodevice;

import android.view.Surface;

import com.vellavio.mvccamera.Camera;
import com.vellavio.mvccamera.CameraControl;
import com.vellavio.mvccamera.StartPreviewParameter;
import com.vellavio.mvccamera.UsbDeviceControl;
import com.vellavio.mvccamera.listener.IFrameListener;
import com.vellavio.mvccamera.listener.IOperateListener;
import com.vellavio.mvccamerabase.Format;
import com.vellavio.mvccamerabase.FormatType;
import com.vellavio.mvccamerabase.Frame;
import com.vellavio.mvcdecoder.DecoderControl;
import com.vellavio.utils.LogUtil;

import java.util.concurrent.CountDownLatch;

public abstract class UVCVideoDeviceControl extends IVideoDeviceControl {
    protected VideoDevice mVideoDevice = null;
    protected CameraControl mCameraControl = null;//uvc相机设备
    protected UsbDeviceControl mUsbDeviceControl = null;
    protected Camera mCamera = null;
    /**
     * Written from CameraControl callbacks and read by callers, so volatile keeps the latest value
     * visible across threads.
     */
    protected volatile boolean isOpen = false;

    public UVCVideoDeviceControl(VideoDevice videoDevice, UsbDeviceControl usbDeviceControl) {
        mVideoDevice = videoDevice;
        mUsbDeviceControl = usbDeviceControl;
        mCamera = mVideoDevice.getCamera();
    }

    @Override
    public void open(final IOperateListener operateListener) {
        // CameraControl is created lazily and dropped in close, so each open after a close gets a
        // new instance.
        if (null == mCameraControl) {
            mCameraControl = new CameraControl(mCamera, mUsbDeviceControl);
        }

        mCameraControl.open(isOpen -> {
            UVCVideoDeviceControl.this.isOpen = isOpen;
            if(null != operateListener) {
                operateListener.OnFinished(isOpen);
            }
        });
    }

    @Override
    public void close(final IOperateListener operateListener) {
        if (null != mCameraControl) {
            if (mCameraControl.isPreviewing()) {
                // The latch blocks the calling thread until the stop callback runs, so the camera
                // is closed only after its preview has stopped.
                final CountDownLatch mCdl = new CountDownLatch(1);
                stopPreView(new IOperateListener() {
                    @Override
                    public void OnFinished(boolean success) {
                        mCdl.countDown();
                    }
                });

                try {
                    mCdl.await();
                } catch (InterruptedException e) {
                }
            }
        }

        // Close without a prior open is reported as failure.
        if (null == mCameraControl) {
            if (null != operateListener) {
                operateListener.OnFinished(false);
            }
            return;
        }

        // The flag and control are cleared whatever isClose is; only the listener learns whether
        // closing succeeded.
        mCameraControl.close(isClose -> {
            UVCVideoDeviceControl.this.isOpen = false;
            UVCVideoDeviceControl.this.mCameraControl = null;
            if (null != operateListener) {
                operateListener.OnFinished(isClose);
            }
        });
    }

    @Override
    public boolean isOpen(){
        return isOpen;
    }


    /**
     * Returns the first resolution with exactly this width and height, or null; no nearest size is
     * tried.
     */
    private Format.Resolution containWH(Format.Resolution[] resolutions, int width, int height) {
        for (Format.Resolution resolution : resolutions) {
            if (resolution.width == width && resolution.height == height) {
                return resolution;
            }
        }

        return null;
    }

    // takes the highest frame rate, stopping early once one in 24..30 is chosen
    private int getFps(int[] fpsList) {
        if (fpsList.length == 0) {
            return -1;
        }

        // A single entry is returned as is, even 0 or negative; getStreamParams then rejects it
        // with its fps > 0 check.
        if (fpsList.length == 1) {
            return fpsList[0];
        }

        // Trace for [15, 25, 60]: max goes from -1 to 15, then 25; 25 lies in 24..30 so the loop
        // stops and 25 is returned. For [60, 30] max stays 60.
        int max = -1;

        for (int fps : fpsList) {
            if (max <= 30 && max >= 24) {
                break;
            }

            if (max < 0 || max < fps) {
                max = fps;
            }
        }
        return max;
    }



    @Override
    protected StreamParams getStreamParams() {
        //MJPG
        Format[] formats1 = mCameraControl.getFormats();
        Format.Resolution resolution = null;
        // resolution is reassigned for each MJPG format, so when several are listed the last one's
        // search decides.
        for (Format format : formats1) {

            if (format.type == FormatType.MJPG) {
                resolution = containWH(format.getResolutionList(), 1920, 1080);
                if (resolution == null) {
                    resolution = containWH(format.getResolutionList(), 1280, 720);
                }

                if (resolution == null) {
                    resolution = containWH(format.getResolutionList(), 640, 360);
                }

                if (resolution == null) {
                    resolution = containWH(format.getResolutionList(), 640, 480);
                }

                if (resolution == null) {
                    resolution = containWH(format.getResolutionList(), 320, 240);
                }
            }
        }

        if (resolution != null) {
            int fps = getFps(resolution.getFpsList());

            // Without a usable frame rate the MJPG choice is dropped and YUY2 is searched the same
            // way; null means neither format offers a listed size with fps above 0.
            if (fps > 0) {
                return new StreamParams(FormatType.MJPG.ordinal(), resolution.width, resolution.height, fps);
            }
        }

        //YUY2
        formats1 = mCameraControl.getFormats();
        resolution = null;
        for (Format format : formats1) {

            if (format.type == FormatType.YUY2) {
                resolution = containWH(format.getResolutionList(), 1920, 1080);
                if (resolution == null) {
                    resolution = containWH(format.getResolutionList(), 1280, 720);
                }

                if (resolution == null) {
                    resolution = containWH(format.getResolutionList(), 640, 360);
                }

                if (resolution == null) {
                    resolution = containWH(format.getResolutionList(), 640, 480);
                }

                if (resolution == null) {
                    resolution = containWH(format.getResolutionList(), 320, 240);
                }
            }
        }

        if (resolution != null) {
            int fps = getFps(resolution.getFpsList());

            if (fps > 0) {
                return new StreamParams(FormatType.YUY2.ordinal(), resolution.width, resolution.height, fps);
            }
        }

        return null;
    }

    /**
     * Passed to CameraControl in startPreView; frames go to the current decoder, and surface
     * destruction releases it.
     */
    protected IFrameListener mFrameListener = new IFrameListener() {
        @Override
        public void onFrameUpdated(Frame frame) {
            // Reading the field into a local once means the null check and decode use the same
            // object even if surfaceDestroyed clears the field in between.
            DecoderControl decoderControl = mDecoderControl;
            if (decoderControl != null) {
                decoderControl.decode(frame);
            }
        }

        @Override
        public void surfaceCreated() {

        }

        @Override
        public void surfaceChanged(int width, int height) {
        }

        @Override
        public void surfaceDestroyed() {
            if (mDecoderControl != null) {
                mDecoderControl.destroy();
                mDecoderControl = null;
            }
        }
    };

    protected DecoderControl mDecoderControl = null;

    @Override
    public void startPreView(Surface surface, final IOperateListener iOperateListener) {
        // isOpen is checked first, which also keeps the isPreviewing call off a null
        // mCameraControl after close; a preview already running is refused.
        if (!isOpen || mCameraControl.isPreviewing()) {
            if (iOperateListener != null) {
                iOperateListener.OnFinished(false);
            }
            return;
        }

        StreamParams streamParams = getStreamParams();
        if (streamParams == null) {
            LogUtil.w("VideoDeviceControl", "startPreView   default params null");
            if (iOperateListener != null) {
                iOperateListener.OnFinished(false);
            }
            return;
        }

        StartPreviewParameter[] startPreviewParameter;
        // The format ordinal from StreamParams is turned back into a FormatType by index.
        startPreviewParameter = new StartPreviewParameter[]{new StartPreviewParameter(FormatType.values()[streamParams.getMediaType()], streamParams.getWidth(), streamParams.getHeight(), streamParams.getFps(), mFrameListener)};
        // Any decoder left from an earlier preview is released before a new one is made for this
        // surface.
        if (mDecoderControl != null) {
            mDecoderControl.destroy();
        }
        mDecoderControl = new DecoderControl();
        // The decoder is set up before startPreview so the first frames delivered to
        // mFrameListener already have a decoder.
        mDecoderControl.init(FormatType.values()[streamParams.getMediaType()], streamParams.getWidth(), streamParams.getHeight(), surface);
        mCameraControl.startPreview(startPreviewParameter, isSuccess -> {
            if (iOperateListener != null) {
                iOperateListener.OnFinished(isSuccess);
            }

            // On failure the decoder is released; on success it lives until surfaceDestroyed or
            // the next startPreView.
            if (!isSuccess && mDecoderControl != null) {
                mDecoderControl.destroy();
                mDecoderControl = null;
            }
        });
    }

    @Override
    public void stopPreView(final IOperateListener iOperateListener) {
        // Needs mCameraControl to be non-null, that is a prior open and no completed close.
        mCameraControl.stopPreview(isSuccess -> {
            if (iOperateListener != null) {
                iOperateListener.OnFinished(isSuccess);
            }
        });

    }

    protected boolean checkOpen() {
        if (!isOpen) {
            LogUtil.w("VideoDeviceControl", "you should open device fist!");
            return false;
        }

        return true;
    }
}
