/*
 * Adapts a USB camera library to the app's ICameraControl interface. It finds attached cameras,
 * opens one by index and flattens each format, size and frame-rate combination into one resolution
 * table. It then starts single- or multi-stream previews whose frames go to a caller callback, to
 * a decoder drawing on a Surface, or to a decoder that hands back decoded frames. The decoder
 * built when a preview surface appears is shared by capture, recording and stopPreview, and
 * recording pushes frames through the anonymous muxer listener to a background writer thread.
 * Calls must come in order: create, then start or getDeviceList, then open, preview, and finally
 * stop and destroy.
 */
package com.vellavio.usbcamera2;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Surface;

import com.vellavio.mvccamera.Camera;
import com.vellavio.mvccamera.CameraControl;
import com.vellavio.mvccamera.StartPreviewParameter;
import com.vellavio.mvccamera.UsbDeviceControl;
import com.vellavio.mvccamera.listener.IDeviceChangedListener;
import com.vellavio.mvccamera.listener.IFrameListener;
import com.vellavio.mvccamera.listener.IOperateListener;
import com.vellavio.mvccamerabase.CameraAttributes;
import com.vellavio.mvccamerabase.CameraAttributesRangeValue;
import com.vellavio.mvccamerabase.DfuState;
import com.vellavio.mvccamerabase.DfuUpgradeCallback;
import com.vellavio.mvccamerabase.Format;
import com.vellavio.mvccamerabase.FormatType;
import com.vellavio.mvccamerabase.Frame;
import com.vellavio.mvccamerabase.UsbCamera;
import com.vellavio.mvccapture.OnCaptureResultListener;
import com.vellavio.mvcdecoder.DecoderControl;
import com.vellavio.mvcmuxer.MuxerHelper;
import com.vellavio.mvcmuxer.MuxerListener;
import com.vellavio.usbcamera.UsbCameraControl;
import com.vellavio.utils.ActivationUtil;
import com.vellavio.utils.AsyncWaitUtil;
import com.vellavio.utils.DateTimeUtil;
import com.vellavio.utils.LogUtil;
import com.vellavio.utils.PathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds one open CameraControl at a time in mCameraControl. Most feature getters and setters
 * forward to it and return a neutral default (false, 0, -1, empty string or array) when it is null
 * or not open.
 */
public class CameraControlMVC implements ICameraControl {
    private static final String TAG = "UsbCamera";

    private Context mContext = null;
    private UsbDeviceControl mUsbDeviceControl = null;
    private CameraControl mCameraControl = null;
    private Camera[] mCameras = null;
    /**
     * Lock for swapping the camera list. The device-change callback, getDeviceList, open and stop
     * all read or replace mUsbCameras under it so open's index check and lookup see one consistent
     * array.
     */
    Object UsbCameraObj = new Object();
    private UsbCamera[] mUsbCameras = null;
    /**
     * Flat table of format, size and fps entries; a resolutionIndex or resolution id passed to a
     * preview method indexes straight into it. getResolutionList and getStreamResolutionList both
     * rebuild it, so the most recent of those calls decides what an index means.
     */
    private UsbCameraControl.Resolution[] mResolutions = null;
    /**
     * Index into mUsbCameras of the camera last passed to open. It indexes the filtered list, not
     * mCameras.
     */
    private int mDevId = 0;
    private boolean mIsLog = false;
    /**
     * When true, cameras whose isKnown() is false are still added to the device list built in
     * start and getDeviceList.
     */
    private boolean mActivated = true;

    /**
     * Main decoder, created in a preview listener's surfaceCreated and released in
     * surfaceDestroyed or stopPreview. Capture, recording and the MJPG path all go through it; in
     * multi-stream preview it is the same object as stream 0's decoder.
     */
    private DecoderControl mDecoderControl = null;
    String mPath = "";
    boolean mRecording = false;
    UsbCameraControl.ICaptureCallBack mRecordResultCallBack = null;
    /**
     * One decoder per preview stream, indexed by stream position. The fixed size of three means
     * fnStartPreview2 supports at most three streams before the frame and surface callbacks index
     * past the end.
     */
    private DecoderControl[] mStreamDecoderControl = new DecoderControl[3];
    FormatType mCurFormatType = FormatType.I420;


    /**
     * Selects the frame path. SrcCallback passes camera frames straight to the caller,
     * DecodeSurfaceView decodes onto a Surface, and DecodeCallback decodes and returns the decoded
     * frames to the caller.
     */
    enum PreviewType {
        SrcCallback,
        DecodeSurfaceView,
        DecodeCallback,
    }

    PreviewType mPreviewType = PreviewType.SrcCallback;

    /**
     * Bitrate and GOP sent with every preview stream started by fnStartPreview and
     * fnStartPreview2; the caller cannot choose them.
     */
    final int BPS_DEFAULT = 1000;
    final int GOP_DEFAULT = 30;

    // 保存当前预览的参数，方便其他接口可以第一时间拿到参数
    FormatType mFormatType = FormatType.H264;
    /**
     * Width, height and fps of the running preview (stream 0 for multi-stream), copied by
     * startRecode to size the muxer.
     */
    int mWidth = 0;
    int mHeight = 0;
    int mFps = 0;
    int mGop = GOP_DEFAULT;

    /**
     * Non-null only while a recording is running. Frame callbacks test it to decide whether to
     * feed the muxer, and stopRecode clears it before stopping the helper.
     */
    private MuxerHelper mMuxerHelper = null;

    /**
     * Bridge between frame sources and the muxer. Frames arrive on camera or decoder threads and
     * are reposted to a private HandlerThread so muxer writes never block those threads. onStart
     * and onStop bracket a recording.
     */
    private MuxerListener mMuxerListener = new MuxerListener() {
        private static final String TAG = "MuxerListener";
        private HandlerThread handlerThread = null;
        Handler handler = null;
        // Pixel layout of decoded frames, inferred from the first frame after onStart or onStop.
        // startRecode needs it when the preview format is MJPG.
        private FormatType formatType = null;

        @Override
        public void onVideoFrame(Frame dst) {
            // The first frame after a reset fixes the type. For 1280x720, a frame of 1,843,200
            // bytes (1280*720*2) is taken as I422; any other size, such as 1,382,400 for 4:2:0, is
            // taken as I420.
            if (formatType == null) {
                if (dst.getFrameSize() == dst.getWidth() * dst.getHeight() * 2) {
                    formatType = FormatType.I422;
                } else {
                    formatType = FormatType.I420;
                }
            }
            // A local copy is captured by the posted lambda, so a stopRecode that nulls the field
            // after this check cannot make the queued write see null.
            MuxerHelper muxerHelper = mMuxerHelper;
            if (null == muxerHelper) {
                return;
            }
            // Before onStart, or after onStop has cleared the handler, frames are dropped rather
            // than queued.
            if (handler != null) {
                handler.post(() -> {
                    muxerHelper.writeData(dst);
                });
            }

        }

        @Override
        public void onStart() {
            if (null == handlerThread) {
                handlerThread = new HandlerThread("muxerHandlerThread");
                handlerThread.start();
                handler = new Handler(handlerThread.getLooper());
            }
        }

        @Override
        public void onStop() {
            // Clearing the inferred type makes the next recording infer it again, in case the next
            // preview uses a different format or size.
            formatType = null;
            if (null != handlerThread) {
                // quitSafely lets writes that are already queued finish before the looper stops,
                // and join waits for them to complete.
                handlerThread.quitSafely();
                try {
                    handlerThread.join();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag instead of swallowing it; the thread fields are
                    // still cleared below so a later onStart starts fresh.
                    Thread.currentThread().interrupt();
                }
                handlerThread = null;
                handler = null;
            }
        }

        @Override
        public FormatType getVideoType() {
            // Returns null until a frame has been seen since the last onStop. startRecode treats
            // that null as failure for MJPG previews.
            return formatType;
        }
    };

    /**
     * When true, capture pauses decoding from the capture request until its result arrives, then
     * resumes it.
     */
    boolean isCaptureNeedStopDecoder = true;

    public CameraControlMVC() {
    }

    /**
     * Starts one stream using entry resolutionIndex of mResolutions, so getResolutionList (run by
     * open) must have filled that table. If the camera is not open, nothing happens and
     * resultCallBack is never called. An index outside the table throws
     * ArrayIndexOutOfBoundsException. The listener built here reads the shared decoder and muxer
     * fields on every frame.
     */
    private void fnStartPreview(final int resolutionIndex, final PreviewType type, final Surface surface,
                                final UsbCameraControl.IFrameUpdateCallBack frameUpdateCallBack, final UsbCameraControl.ICallBack resultCallBack) {
        if (mIsLog) {
            Log.i(TAG, "fnStartPreview: ");
        }
        if (mCameraControl != null && mCameraControl.isOpen()) {

            // 根据分辨率来获得相应参数
            final FormatType formatType = mResolutions[resolutionIndex].type;
            final int width = mResolutions[resolutionIndex].width;
            final int height = mResolutions[resolutionIndex].height;
            final int fps = mResolutions[resolutionIndex].fps;
            final int bps = BPS_DEFAULT;
            final int gop = GOP_DEFAULT;

            // Records the running preview settings before it starts, so startRecode and
            // stopPreview act on this configuration even while the start is still pending.
            mFormatType = mResolutions[resolutionIndex].type;
            mWidth = mResolutions[resolutionIndex].width;
            mHeight = mResolutions[resolutionIndex].height;
            mFps = mResolutions[resolutionIndex].fps;
            mGop = gop;
            mCurFormatType = mResolutions[resolutionIndex].type;
            mPreviewType = type;

            // Single-stream case: one parameter, whose listener routes each frame according to
            // type.
            StartPreviewParameter[] parameters = new StartPreviewParameter[]{
                    new StartPreviewParameter(formatType, width, height, fps, bps, gop, new IFrameListener() {
                        private boolean isFirstMJPG = true;//最开始的预览格式是MJPG,方便拍照等功能快速解码

                        @Override
                        public void onFrameUpdated(Frame dst) {
                            // In decoding modes every frame goes to the decoder once it is
                            // initialised; frames arriving before surfaceCreated has built it are
                            // dropped.
                            if (type == PreviewType.DecodeSurfaceView || type == PreviewType.DecodeCallback) {
                                if (dst != null && mDecoderControl != null && mDecoderControl.isInit()) {
                                    mDecoderControl.decode(dst);
                                }
                            } else {
                                if (dst != null && frameUpdateCallBack != null) {
                                    frameUpdateCallBack.onFrameUpdated(dst);
                                }
                                // In SrcCallback mode, MJPG frames are also decoded, but only
                                // while recording or for the first MJPG frame. The decoder was
                                // given mMuxerListener, so decoded MJPG frames reach the recorder
                                // this way.
                                if ((mMuxerHelper != null || isFirstMJPG) && dst != null &&
                                        dst.getType() == FormatType.MJPG && mDecoderControl != null && mDecoderControl.isInit()) {
                                    mDecoderControl.decode(dst);
                                }
                            }

                            // Cleared after the first MJPG frame, whatever the mode, so later MJPG
                            // frames are decoded in SrcCallback only while recording.
                            if (isFirstMJPG && dst != null && dst.getType() == FormatType.MJPG) {
                                isFirstMJPG = false;
                            }

                            // H264, H265 and YUY2 frames go straight to the muxer listener while
                            // recording. MJPG never does; it reaches the muxer only as decoded
                            // frames from the decoder.
                            if (null != mMuxerHelper && null != mMuxerListener && dst != null) {
                                if (dst.getType() == FormatType.H264
                                        || dst.getType() == FormatType.H265 || dst.getType() == FormatType.YUY2) {
                                    mMuxerListener.onVideoFrame(dst);
                                }
                            }
                        }

                        @Override
                        public void surfaceCreated() {
                            if (mIsLog) {
                                Log.i(TAG, "fnStartPreview  surfaceCreated:" + type);
                            }
                            if (type == PreviewType.DecodeSurfaceView) {
                                if (surface != null) {
                                    if (mDecoderControl == null) {
                                        mDecoderControl = new DecoderControl();
                                        mDecoderControl.setUseMediaCodec(true);
                                        mDecoderControl.init(formatType, width, height, surface);
                                        mDecoderControl.setMuxerListener(mMuxerListener);
                                    }
                                }
                            } else {
                                if (mDecoderControl == null) {
                                    mDecoderControl = new DecoderControl();
                                    mDecoderControl.setUseMediaCodec(true);
                                    // The decode callback passes frames on only in DecodeCallback
                                    // mode. In SrcCallback mode the decoder still exists so
                                    // capture and MJPG recording have something to decode with.
                                    mDecoderControl.init2(formatType, width, height, (data, frameWidth, frameHeight, frameType, timestamp) -> {
                                        if (frameUpdateCallBack != null && type == PreviewType.DecodeCallback) {
                                            // The decoded buffer's own length becomes the frame
                                            // size, and the timestamp given by the decoder is
                                            // replaced with -1.
                                            frameUpdateCallBack.onFrameUpdated(new Frame(data, data.length, frameWidth, frameHeight, frameType, -1));
                                        }
                                    });
                                    mDecoderControl.setMuxerListener(mMuxerListener);
                                }
                            }
                        }

                        @Override
                        public void surfaceDestroyed() {
                            if (mDecoderControl != null) {
                                mDecoderControl.destroy();
                                mDecoderControl = null;
                            }
                        }

                        @Override
                        public void surfaceChanged(int width, int height) {

                        }
                    })
            };

            // Completion is reported from the library's callback, not on return from this method.
            mCameraControl.startPreview(parameters, new IOperateListener() {
                @Override
                public void OnFinished(boolean result) {
                    if (resultCallBack != null) {
                        resultCallBack.onCallBack(result);
                    }
                }
            });
        }
    }

    /**
     * Multi-stream version of fnStartPreview: stream i uses entry params[i].getResolutionId() of
     * the shared mResolutions table and decoder slot i. Only stream 0 sets the preview fields,
     * feeds the recorder and acts as the main decoder. Does nothing, without a callback, when the
     * camera is not open.
     */
    private void fnStartPreview2(final UsbCameraControl.StreamPreviewParameter[] params, final PreviewType type,
                                 final UsbCameraControl.ICallBack resultCallBack) {
        if (mIsLog) {
            Log.i(TAG, "fnStartPreview2: " + params.length);
        }
        if (mCameraControl != null && mCameraControl.isOpen()) {
            StartPreviewParameter[] parameters = new StartPreviewParameter[params.length];
            for (int i = 0; i < params.length; i++) {
                if (mIsLog) {
                    Log.i(TAG, "fnStartPreview2  for " + i);
                }
                final UsbCameraControl.StreamPreviewParameter p = params[i];
                // Final copy of the loop index so each listener keeps its own stream number.
                final int s = i;
                final FormatType formatType = mResolutions[p.getResolutionId()].type;
                final int width = mResolutions[p.getResolutionId()].width;
                final int height = mResolutions[p.getResolutionId()].height;
                final int fps = mResolutions[p.getResolutionId()].fps;
                final int bps = BPS_DEFAULT;
                final int gop = GOP_DEFAULT;

                // Only stream 0's settings are kept for recording and for choosing the decoder
                // cleanup path in stopPreview.
                if (i == 0) {
                    mFormatType = mResolutions[p.getResolutionId()].type;
                    mWidth = mResolutions[p.getResolutionId()].width;
                    mHeight = mResolutions[p.getResolutionId()].height;
                    mFps = mResolutions[p.getResolutionId()].fps;
                    mGop = gop;
                    mCurFormatType = mResolutions[p.getResolutionId()].type;
                    mPreviewType = type;
                }

                parameters[i] = new StartPreviewParameter(formatType, width, height, fps,
                        bps, gop, new IFrameListener() {
                    @Override
                    public void onFrameUpdated(Frame dst) {
                        if (type == PreviewType.DecodeSurfaceView || type == PreviewType.DecodeCallback) {
                            // Each stream decodes into its own decoder; streams whose decoder is
                            // not yet built drop frames.
                            if (dst != null && mStreamDecoderControl[s] != null && mStreamDecoderControl[s].isInit()) {
                                mStreamDecoderControl[s].decode(dst);
                            }
                        } else {
                            if (dst != null && p.getFrameUpdateCallBack() != null) {
                                p.getFrameUpdateCallBack().onFrameUpdated(s, dst);
                            }

                            // 只解出码流0的数据，使用相同的解码库
                            if (mMuxerHelper != null && s == 0 && dst != null &&
                                    mDecoderControl != null && mDecoderControl.isInit()) {
                                mDecoderControl.decode(dst);
                            }
                        }
                        // 录像
                        if (null != mMuxerListener && s == 0 && dst != null) {
                            if (dst.getType() == FormatType.H264
                                    || dst.getType() == FormatType.H265 || dst.getType() == FormatType.YUY2) {
                                mMuxerListener.onVideoFrame(dst);
                            }
                        }
                    }

                    @Override
                    public void surfaceCreated() {
                        if (mIsLog) {
                            Log.i(TAG, "fnStartPreview2: surfaceCreated");
                        }
                        if (type == PreviewType.DecodeSurfaceView) {
                            if (p.getSurface() != null) {
                                if (mStreamDecoderControl[s] == null) {
                                    mStreamDecoderControl[s] = new DecoderControl();
                                    if (s == 0) {
                                        // 只有码流0使用硬解
                                        mStreamDecoderControl[s].setUseMediaCodec(true);
                                    } else {
                                        // Streams other than 0 decode in software in surface mode.
                                        mStreamDecoderControl[s].setUseMediaCodec(false);
                                    }
                                    mStreamDecoderControl[s].init(formatType, width, height, p.getSurface());
                                    // 多路预览时，只录制流0
                                    if (s == 0) {
                                        mStreamDecoderControl[s].setMuxerListener(mMuxerListener);
                                    }
                                }
                            }
                        } else {
                            // Callback-mode decoders for streams other than 0 do not call
                            // setUseMediaCodec here, so they keep the decoder's default setting.
                            if (mStreamDecoderControl[s] == null) {
                                mStreamDecoderControl[s] = new DecoderControl();
                                if (s == 0) {
                                    // 只有码流0使用硬解
                                    mStreamDecoderControl[s].setUseMediaCodec(true);
                                }
                                // Decoded frames are tagged with stream index s and a -1
                                // timestamp, and delivered only in DecodeCallback mode.
                                mStreamDecoderControl[s].init2(formatType, width, height, (data, frameWidth, frameHeight, frameType, timestamp) -> {
                                    if (p.getFrameUpdateCallBack() != null && type == PreviewType.DecodeCallback) {
                                        p.getFrameUpdateCallBack().onFrameUpdated(s, new Frame(data, data.length, frameWidth, frameHeight, frameType, -1));
                                    }
                                });
                                if (s == 0) {
                                    mStreamDecoderControl[s].setMuxerListener(mMuxerListener);
                                }
                            }
                        }

                        // Aliasing lets capture, recording and stopPreview, which only know
                        // mDecoderControl, act on stream 0 in multi-stream previews.
                        if (s == 0) {
                            mDecoderControl = mStreamDecoderControl[s];// 码流0的解码器同时作为主解码器
                        }
                    }

                    @Override
                    public void surfaceDestroyed() {
                        if (mStreamDecoderControl[s] != null) {
                            mStreamDecoderControl[s].destroy();
                            mStreamDecoderControl[s] = null;
                            // Clearing the alias together with stream 0's decoder stops the other
                            // methods from using a destroyed decoder.
                            if (s == 0) {
                                mDecoderControl = null;
                            }
                        }
                    }

                    @Override
                    public void surfaceChanged(int width, int height) {

                    }
                });
            }

            mCameraControl.startPreview(parameters, new IOperateListener() {
                @Override
                public void OnFinished(boolean result) {
                    if (resultCallBack != null) {
                        resultCallBack.onCallBack(result);
                    }
                }
            });
        }
    }

    @Override
    public void setLog(boolean isLog) {
        mIsLog = isLog;
    }

    @Override
    public void create(Context mContext) {
        mUsbDeviceControl = new UsbDeviceControl();
        mUsbDeviceControl.initUsbManager(mContext);
        String result = ActivationUtil.hasActivated(mContext, PathUtil.getDCIM() + "GartanixActivation" + File.separator);
        if (result.isEmpty()) {
            mActivated = false;
        } else {
            mActivated = false;
        }

        // The context is kept for startRecode, which uses it for AudioManager and for the media
        // scan of a finished file.
        this.mContext = mContext;
    }

    /**
     * Registers for USB changes. On each change the full camera array is kept in mCameras, a
     * filtered UsbCamera array is rebuilt, and the filtered array is passed to deviceChanged.
     * Returns silently if create was not called.
     */
    @Override
    public void start(UsbCameraControl.IDeviceChanged deviceChanged) {
        if (mIsLog) {
            Log.d(TAG, "start");
        }

        if (mUsbDeviceControl == null) {
            if (mIsLog) {
                Log.d(TAG, "start error");
            }
            return;
        }

        mUsbDeviceControl.registerUsbManager(new IDeviceChangedListener() {
            @Override
            public void onDeviceChanged(Camera[] cameras) {

                if (mIsLog) {
                    Log.d(TAG, "onDeviceChanged: cameras.length=" + cameras.length);
                }
                mCameras = cameras;
                if (mIsLog) {
                    Log.d(TAG, "onDeviceChanged: cameras.length=" + cameras.length);
                }
                List<UsbCamera> usbCameraList = new ArrayList<>();

                // Filtered entries get dense ids. With cameras [known, unknown, known] and
                // mActivated false, ids 0 and 1 refer to cameras[0] and cameras[2], so these ids
                // do not index mCameras.
                for (int i = 0; i < cameras.length; i++) {
                    if (cameras[i].isKnown() || mActivated) {
                        usbCameraList.add(new UsbCamera(usbCameraList.size(), cameras[i]));
                    }
                }
                synchronized (UsbCameraObj) {
                    mUsbCameras = usbCameraList.toArray(new UsbCamera[0]);
                }

                // The list handed to the caller is the same array open will index with devId.
                if (deviceChanged != null) {
                    deviceChanged.onDeviceChanged(mUsbCameras);
                }
            }
        });
    }

    /**
     * Registers with a null listener, so mCameras and mUsbCameras are not updated on device
     * changes; the caller must call getDeviceList to fill them.
     */
    @Override
    public void start() {
        if (mIsLog) {
            Log.d(TAG, "start");
        }

        if (mUsbDeviceControl == null) {
            if (mIsLog) {
                Log.d(TAG, "start error");
            }
            return;
        }

        mUsbDeviceControl.registerUsbManager(null);
    }

    /**
     * Rebuilds both lists from the current USB state using the same filter as the change listener.
     * If create was not called it returns whatever list was stored last, possibly null.
     */
    @Override
    public UsbCamera[] getDeviceList() {
        if (mUsbDeviceControl != null) {
            List<Camera> cameras = mUsbDeviceControl.getCameraList();
            List<UsbCamera> usbCameraList = new ArrayList<>();
            for (int i = 0; i < cameras.size(); i++) {
                if (cameras.get(i).isKnown() || mActivated) {
                    usbCameraList.add(new UsbCamera(usbCameraList.size(), cameras.get(i)));
                }
            }

            synchronized (UsbCameraObj) {
                mUsbCameras = usbCameraList.toArray(new UsbCamera[0]);
                mCameras = cameras.toArray(new Camera[0]);
            }
        }

        return mUsbCameras;
    }


    /**
     * devId indexes the filtered list from start or getDeviceList. Each failed check reports false
     * at once. On a successful open, the resolution table is filled before the callback reports
     * true, so preview calls can follow directly.
     */
    @Override
    public void open(int devId, UsbCameraControl.ICallBack result) {
        if (mUsbDeviceControl == null) {
            if (mIsLog) {
                Log.d(TAG, "open: Camera failed because UsbDeviceControl = null");
            }
            if (result != null) {
                result.onCallBack(false);
            }
            return;
        }

        if (mUsbCameras == null) {
            if (mIsLog) {
                Log.d(TAG, "open: Camera failed because Camera List = null");
            }
            if (result != null) {
                result.onCallBack(false);
            }
            return;
        }

        // The range check and the lookup are done under the list lock so a device change cannot
        // replace the array between them.
        synchronized (UsbCameraObj) {
            if (devId < 0 || devId >= mUsbCameras.length) {
                if (mIsLog) {
                    Log.d(TAG, "open: Camera failed because devId error");
                }
                if (result != null) {
                    result.onCallBack(false);
                }
                return;
            }

            mDevId = devId;

            if (mIsLog) {
                Log.d(TAG, "open: Camera=" + mUsbCameras[devId].getDeviceName());
            }

            // A new CameraControl replaces the field before the open result is known. Methods that
            // only check for null may reach this not-yet-open object.
            mCameraControl = new CameraControl(mUsbCameras[mDevId].getCamera(), mUsbDeviceControl);

            LogUtil.d("Test DFU cameraControl open: devId=" + devId + " getDeviceName=" + mUsbCameras[devId].getDeviceName());
        }

        mCameraControl.open(isSuccess -> {
            LogUtil.d("Test DFU cameraControl open: result=" + isSuccess + " getDeviceName=" + mCameraControl.getCamera().getDeviceName());
            if (mIsLog) {
                Log.d(TAG, "open: result=" + isSuccess);
            }
            if (isSuccess) {
                // Fills mResolutions as a side effect; its returned strings are not needed here.
                getResolutionList();
                if (mResolutions != null) {
                    if (mIsLog) {
                        Log.d(TAG, "getResolutionList:" + mResolutions.length);
                    }
                    for (UsbCameraControl.Resolution element : mResolutions) {
                        if (mIsLog) {
                            Log.d(TAG, "Resolution:" + element.toString());
                        }
                    }
                }

                if (result != null) {
                    result.onCallBack(true);
                }
            } else {
                if (result != null) {
                    result.onCallBack(false);
                }
            }
        });

    }

    @Override
    public String getProductName() {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            return mCameraControl.getDeviceName();
        }
        return "";
    }

    @Override
    public boolean isOpen() {
        if (mCameraControl != null) {
            return mCameraControl.isOpen();
        }

        return false;
    }

    @Override
    public boolean isKnown() {
        if (mCameraControl != null) {
            return mCameraControl.isKnown();
        }

        return false;
    }

    @Override
    public boolean isSupportGetFWVersion() {

        if (mCameraControl != null) {
            return mCameraControl.isSupportGetFWVersion();
        }

        return false;
    }

    /**
     * Returns the literal "Unknown" when no camera is set or it cannot report a firmware version.
     */
    @Override
    public String getFWVersion() {
        if (mCameraControl != null && mCameraControl.isSupportGetFWVersion()) {
            return mCameraControl.getFWVersion();
        } else {
            return "Unknown";
        }
    }

    /**
     * Requires firmware-version support as well as DFU support before reporting true.
     */
    @Override
    public boolean isSupportDfuUpdate() {
        if (mCameraControl != null && mCameraControl.isSupportGetFWVersion()) {
            return mCameraControl.isSupportDfuUpdate();
        } else {
            return false;
        }
    }

    /**
     * Wraps the caller's callback and forwards every state change. dfuUpgradeCallback must be
     * non-null, since it is called without a check.
     */
    @Override
    public boolean startDfuUpdate(Context context, String url, DfuUpgradeCallback dfuUpgradeCallback) {
        if (mCameraControl != null && mCameraControl.isSupportDfuUpdate()) {
            return mCameraControl.startDfuUpdate(context, url,
                    new DfuUpgradeCallback() {
                        @Override
                        public void onStateChanged(DfuState state, int percent) {
                            dfuUpgradeCallback.onStateChanged(state, percent);
                        }
                    });
        } else {
            return false;
        }
    }

    /**
     * Replaces mCameraControl with one built from vendor and product ids, without opening it, so
     * the recovery update runs without a camera from the device list.
     */
    @Override
    public boolean startRecoveryDfuUpdate(int vendorId, int productId, boolean bIgnoreVer, Context context, String url, DfuUpgradeCallback dfuUpgradeCallback) {
        mCameraControl = new CameraControl(vendorId, productId);
        return mCameraControl.startRecoveryDfuUpdate(bIgnoreVer, context, url, new DfuUpgradeCallback() {
            @Override
            public void onStateChanged(DfuState state, int percent) {
                dfuUpgradeCallback.onStateChanged(state, percent);
            }
        });
    }

    @Override
    public void stopDfuUpdate() {
        if (mCameraControl != null) {
            mCameraControl.breakDownload();
        }
    }

    /**
     * Rebuilds mResolutions with formats in the outer loop, sizes in the middle and frame rates
     * inside. A format with 1920x1080 at [30, 15] and 1280x720 at [30] gives indices 0
     * (1920x1080@30), 1 (1920x1080@15) and 2 (1280x720@30). The returned strings match the table
     * entry by entry, and null size entries are skipped.
     */
    @Override
    public String[] getResolutionList() {
        if (mCameraControl != null && mCameraControl.isOpen()) {

            Format[] formats = mCameraControl.getFormats();
            List<UsbCameraControl.Resolution> resolutions = new ArrayList<>();
            List<String> resolutionList = new ArrayList<>();
            for (Format format : formats) {

                for (Format.Resolution res : format.getResolutionList()) {
                    if (res != null) {
                        for (int fp : res.getFpsList()) {
                            UsbCameraControl.Resolution tmp = new UsbCameraControl.Resolution(format.getType(),
                                    res.width, res.height, fp);
                            resolutionList.add(tmp.toString());
                            resolutions.add(tmp);
                        }
                    }
                }
            }
            mResolutions = resolutions.toArray(new UsbCameraControl.Resolution[0]);

            return resolutionList.toArray(new String[0]);
        }
        return new String[]{};
    }

    /**
     * Throws IllegalArgumentException for an index outside the table. mResolutions must already be
     * built, or the length check itself fails on null.
     */
    @Override
    public UsbCameraControl.Resolution getResolution(int resolutionIndex) {
        if (resolutionIndex >= 0 && resolutionIndex < mResolutions.length) {
            return mResolutions[resolutionIndex];
        }
        throw new IllegalArgumentException("error parameter");
    }

    /**
     * Shows the stream on the given Surface through a hardware decoder created when the preview
     * surface appears.
     */
    @Override
    public void startPreview(int resolutionIndex, final Surface surface, UsbCameraControl.ICallBack resultCallBack) {
        fnStartPreview(resolutionIndex, PreviewType.DecodeSurfaceView, surface, null, resultCallBack);
    }

    /**
     * Passes camera frames to the callback in their native format.
     */
    @Override
    public void startPreviewCallBack(int resolutionIndex, final UsbCameraControl.IFrameUpdateCallBack frameUpdateCallBack, UsbCameraControl.ICallBack resultCallBack) {
        fnStartPreview(resolutionIndex, PreviewType.SrcCallback, null, frameUpdateCallBack, resultCallBack);
    }

    /**
     * Decodes frames and passes the decoded output to the callback.
     */
    @Override
    public void startPreviewCallBackForYuv420(int resolutionIndex, final UsbCameraControl.IFrameUpdateCallBack frameUpdateCallBack, UsbCameraControl.ICallBack resultCallBack) {
        fnStartPreview(resolutionIndex, PreviewType.DecodeCallback, null, frameUpdateCallBack, resultCallBack);
    }

    @Override
    public boolean isPreview() {
        if (null != mCameraControl) {
            return mCameraControl.isPreviewing();
        } else {
            return false;
        }
    }

    @Override
    public boolean isSupportSetBps() {
        if (null != mCameraControl) {
            return mCameraControl.isSupportSetBps();
        } else {
            return false;
        }
    }

    @Override
    public void setBps(int bps) {
        if (null != mCameraControl && mCameraControl.isSupportSetBps()) {
            // The bitrate change is always sent to stream 0.
            mCameraControl.setBps(0, bps);
        }
    }

    @Override
    public boolean isSupportCameraAttributes(CameraAttributes id) {

        if (mCameraControl != null && mCameraControl.isSupportCameraAttributes(id)) {
            return true;
        }

        return false;
    }

    /**
     * Returns null when the attribute is unsupported, so callers must check for null before
     * reading the range.
     */
    @Override
    public CameraAttributesRangeValue getCameraAttributesRange(CameraAttributes id) {

        if (mCameraControl != null && mCameraControl.isSupportCameraAttributes(id)) {
            int max = mCameraControl.getCameraAttributesMaxValueAbs(id);
            int min = mCameraControl.getCameraAttributesMinValueAbs(id);
            int def = mCameraControl.getCameraAttributesDefaultValueAbs(id);
            boolean autoOn = mCameraControl.isSupportAutoCameraAttributes(id);
            return new CameraAttributesRangeValue(max, min, def, autoOn);
        }

        return null;
    }

    @Override
    public int getCameraAttributesValue(CameraAttributes id) {

        if (mCameraControl != null && mCameraControl.isOpen()) {
            return mCameraControl.getCameraAttributesValueAbs(id);
        }

        return -1;
    }

    @Override
    public int setCameraAttributesValue(CameraAttributes id, int value) {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            return mCameraControl.setCameraAttributesValueAbs(id, value);
        }

        return -1;
    }

    @Override
    public boolean getCameraAttributesIsAutoOn(CameraAttributes id) {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            return mCameraControl.getAutoCameraAttributes(id);
        }
        return false;
    }

    @Override
    public boolean setCameraAttributesAuto(CameraAttributes id, boolean state) {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            return mCameraControl.setAutoCameraAttributes(id, state);
        }
        return false;
    }

    /**
     * Requires a running preview; otherwise it reports false with an empty path. If there is no
     * decoder or it cannot capture, the callback is never called. Capture runs through the shared
     * decoder, which writes into dirPath.
     */
    @Override
    public void capture(String dirPath, final UsbCameraControl.ICaptureCallBack resultCallBack) {

        if (mCameraControl == null || !mCameraControl.isPreviewing()) {
            if (resultCallBack != null) {
                resultCallBack.onCallBack(false, "");
            }
            return;
        }

        if (mDecoderControl != null && mDecoderControl.isSupportCapture()) {
            // 拍照期间暂停解码，拍照回调后再恢复
            if (isCaptureNeedStopDecoder) {
                mDecoderControl.setStopDecoder(true);
            }
            mDecoderControl.setCaptureDirectory(dirPath);
            mDecoderControl.capture(new OnCaptureResultListener() {
                @Override
                public void onCaptureResult(boolean result, String fileIfo) {
                    if (resultCallBack != null) {
                        resultCallBack.onCallBack(result, fileIfo);
                    }
                    //采集完成后回调，继续显示
                    if (isCaptureNeedStopDecoder) {
                        mDecoderControl.setStopDecoder(false);
                    }
                }
            }, null);
        }
    }

    /**
     * Starts an MP4 recording of the current preview. It returns without any callback unless a
     * preview is running and a decoder exists. The file name is the given prefix, the current
     * date-time and ".mp4". Success or failure arrives through resultCallBack, possibly from the
     * muxer's own callbacks after the file is closed.
     */
    @Override
    public void startRecode(final String fileInfo, UsbCameraControl.ICaptureCallBack resultCallBack) {
        if (mIsLog) {
            Log.i(TAG, "startRecode: mCameraControl:" + mCameraControl + "  pre:" + (mCameraControl != null && mCameraControl.isPreviewing()) + "   mDecoderControl:" + mDecoderControl);
        }
        if (mCameraControl == null || !mCameraControl.isPreviewing() || mDecoderControl == null) {
            return;
        }
        mRecording = true;
        mPath = fileInfo + DateTimeUtil.getCurrentDateTime2() + ".mp4";
        mRecordResultCallBack = resultCallBack;
        // Copies the preview settings so a preview restart during setup cannot change the muxer's
        // size or rate.
        FormatType fmtType = mFormatType;
        int width = mWidth;
        int height = mHeight;
        int fps = mFps;
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        //得到所有音频输入设备
        AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS);
        boolean isHaveMasMic = false;
        AudioDeviceInfo audioDeviceInfo = null;
        // Uses the first USB device or USB headset input found for audio; without one the muxer is
        // created with audio flagged as absent and a null device.
        for (AudioDeviceInfo device : devices) {
            if (device.getType() == AudioDeviceInfo.TYPE_USB_DEVICE || device.getType() == AudioDeviceInfo.TYPE_USB_HEADSET) {
                isHaveMasMic = true;
                audioDeviceInfo = device;
                if (mIsLog) {
                    Log.d(TAG, "startRecode: device=" + audioDeviceInfo.getProductName());
                }
                break;
            }
        }

        // Bitrate is width*height*3, so 1920x1080 gives 6,220,800 and 1280x720 gives 2,764,800.
        MuxerHelper muxerHelper = new MuxerHelper(fmtType, width, height, fps, width * height * 3, isHaveMasMic, audioDeviceInfo);
        // An MJPG preview is recorded from decoded frames, so their layout must already be known.
        // Before the decoder has pushed a frame through the listener, getVideoType is null and the
        // recording fails.
        if (fmtType == FormatType.MJPG) {
            if (mMuxerListener.getVideoType() == null) {
                if (mIsLog) {
                    Log.w(TAG, "startRecode failed unknown type!");
                }
                if (resultCallBack != null) {
                    resultCallBack.onCallBack(false, "");
                }
                return;
            }
            muxerHelper.setVideoType(mMuxerListener.getVideoType());
        }
        int result = muxerHelper.startMuxer(mPath, new MuxerHelper.MuxerResultListener() {
            @Override
            public void onError(String fileName, int error) {
                if (mIsLog) {
                    Log.w(TAG, "startRecode failed file:" + fileName + " error:" + error);
                }
                if (resultCallBack != null) {
                    resultCallBack.onCallBack(false, "");
                }
            }

            @Override
            public void onSuccess(String fileName) {
                if (mIsLog) {
                    Log.i(TAG, "Video Recode Success :" + fileName);
                }
                // An empty file name produces neither a gallery scan nor a callback.
                if (!fileName.isEmpty()) {
                    //通知图库更新
                    MediaScannerConnection.scanFile(mContext, new String[]{fileName}, null, null);
                    if (resultCallBack != null) {
                        resultCallBack.onCallBack(true, fileName);
                    }
                }
            }

            @Override
            public void onStart(String fileName) {
                if (mIsLog) {
                    Log.i(TAG, "Video Recode Start！");
                }
            }
        });
        // A non-zero result from startMuxer is a start failure; the helper is then never published
        // and no frames are written.
        if (result != 0) {
            if (mIsLog) {
                Log.w(TAG, "startRecode failed  error:" + result);
            }
            if (resultCallBack != null) {
                resultCallBack.onCallBack(false, "");
            }
            return;
        }
        // The writer thread is started before mMuxerHelper is set, so when frame callbacks first
        // see a non-null helper the handler already exists and frames are queued rather than
        // dropped.
        if (null != mMuxerListener) {
            mMuxerListener.onStart();
        }
        mMuxerHelper = muxerHelper;
    }

    /**
     * Stops the listener first, which drains queued writes and joins the writer thread. Only then
     * is the helper cleared and stopped, so the muxer is not stopped while a write is still
     * pending.
     */
    @Override
    public void stopRecode() {
        if (mIsLog) {
            Log.i(TAG, "stopRecode: ");
        }
        if (null != mMuxerListener) {
            mMuxerListener.onStop();
        }
        if (null != mMuxerHelper) {
            MuxerHelper muxerHelper = mMuxerHelper;
            mMuxerHelper = null;
            muxerHelper.stop();
        }
    }

    /**
     * Ends any writer thread, then asks the library to stop. The result is reported
     * asynchronously; when no preview is running it reports false at once.
     */
    @Override
    public void stopPreview(final UsbCameraControl.ICallBack resultCallBack) {
        if (null != mMuxerListener) {
            mMuxerListener.onStop();
        }
        if (mCameraControl != null && mCameraControl.isPreviewing()) {
            mCameraControl.stopPreview(new IOperateListener() {
                @Override
                public void OnFinished(boolean result) {
                    if (mIsLog) {
                        Log.d(TAG, "close: result=" + result);
                    }
                    if (result) {
                        if (resultCallBack != null) {
                            resultCallBack.onCallBack(true);
                        }
                    } else {
                        if (resultCallBack != null) {
                            resultCallBack.onCallBack(false);
                        }
                    }
                }
            });

            // In SrcCallback mode the decoder is released here right after the stop request. Other
            // modes release it in the preview listener's surfaceDestroyed.
            if (mPreviewType == PreviewType.SrcCallback && mDecoderControl != null) {
                mDecoderControl.destroy();
                mDecoderControl = null;
            }
        } else {
            if (resultCallBack != null) {
                resultCallBack.onCallBack(false);
            }
        }
    }

    /**
     * Blocking form: AsyncWaitUtil holds the calling thread until the callback calls finish(). An
     * interrupt is printed and the method returns without waiting further.
     */
    @Override
    public void stopPreview() {

        try {
            AsyncWaitUtil.getInstance().wait(new AsyncWaitUtil.Action() {
                @Override
                public void run() {
                    CameraControlMVC.this.stopPreview(new UsbCameraControl.ICallBack() {
                        @Override
                        public void onCallBack(boolean result) {
                            finish();
                        }
                    });
                }
            });
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isSupportMirror() {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            return mCameraControl.isSupportMirror();
        }

        return false;
    }

    @Override
    public boolean getMirror() {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            return mCameraControl.getMirror();
        }

        return false;
    }

    @Override
    public void setMirror(boolean value) {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            mCameraControl.setMirror(value);
        }
    }

    @Override
    public boolean isSupportFlip() {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            return mCameraControl.isSupportFlip();
        }

        return false;
    }

    @Override
    public boolean getFlip() {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            return mCameraControl.getFlip();
        }

        return false;
    }

    @Override
    public void setFlip(boolean value) {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            mCameraControl.setFlip(value);
        }
    }

    @Override
    public boolean isSupportFaceTracking() {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            return mCameraControl.isSupportAutoFraming();
        }

        return false;
    }

    @Override
    public boolean getFaceTracking() {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            return mCameraControl.getAutoFraming();
        }

        return false;
    }

    @Override
    public void setFaceTracking(boolean value) {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            mCameraControl.setAutoFraming(value);
        }
    }

    @Override
    public boolean isSupportSoundTracking() {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            return mCameraControl.isSupportMicalgorithm();
        }

        return false;
    }

    @Override
    public boolean getSoundTracking() {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            return mCameraControl.getMicalgorithm();
        }

        return false;
    }

    @Override
    public void setSoundTracking(boolean value) {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            mCameraControl.setMicalgorithm(value);
        }
    }

    @Override
    public boolean isSupportRotation() {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            return mCameraControl.isSupportRotation();
        }

        return false;
    }

    /**
     * Returns 0 when no camera is open, which cannot be told apart from a real rotation of 0.
     */
    @Override
    public int getRotation() {
        int ret = 0;
        if (mCameraControl != null && mCameraControl.isOpen()) {
            ret = mCameraControl.getRotation();
        }

        return ret;
    }

    @Override
    public void setRotation(int value) {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            mCameraControl.setRotation(value);
        }
    }

    @Override
    public boolean isSupportLED() {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            return mCameraControl.isSupportLED();
        }

        return false;
    }

    @Override
    public boolean setLED(int times, boolean enable) {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            mCameraControl.setLed(times, enable);
        }

        return false;
    }

    @Override
    public boolean isSupportSensor() {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            return mCameraControl.isSupportSensor();
        }

        return false;
    }

    @Override
    public boolean setSensor(int value) {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            mCameraControl.setSensor(value);
        }

        return false;
    }

    @Override
    public int getSensor() {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            return mCameraControl.getSensor();
        }

        return 0;
    }

    /**
     * Needs both the library's gesture support flag and a value of 1 at index 1 of the 64-entry
     * mask filled by getHandGestureMask.
     */
    @Override
    public boolean isSupportGesture() {

        if (mCameraControl != null && mCameraControl.isOpen()) {
            int[] arrGesture = new int[64];
            mCameraControl.getHandGestureMask(arrGesture);
            return mCameraControl.isSupportGesture() && (arrGesture[1] == 1);
        }

        return false;
    }

    @Override
    public boolean getHandGesture() {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            // Gesture tracking counts as on only when the mode reads 2. Mode 3, set by
            // setHandGestureSoundTracking, reads as off here.
            return (mCameraControl.getHandGesture() == 2);
        }

        return false;
    }

    @Override
    public boolean setHandGesture(boolean on) {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            // Writes mode 2 to enable or 0 to disable, and reports success when the call returns
            // 0. Writing 0 also turns off mode 3.
            return (mCameraControl.setHandGesture(on ? 2 : 0) == 0);
        }

        return false;
    }

    @Override
    public boolean isSupportGestureSoundTracking() {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            int[] arrGesture = new int[64];
            mCameraControl.getHandGestureMask(arrGesture);
            // Same mask check as isSupportGesture, but on index 2.
            return mCameraControl.isSupportGesture() && (arrGesture[2] == 1);
        }

        return false;
    }

    @Override
    public boolean getHandGestureSoundTracking() {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            return (mCameraControl.getHandGesture() == 3);
        }

        return false;
    }

    @Override
    public boolean setHandGestureSoundTracking(boolean on) {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            // Writes mode 3 to enable or 0 to disable; disabling also clears mode 2 since both
            // share one mode value.
            return (mCameraControl.setHandGesture(on ? 3 : 0) == 0);
        }

        return false;
    }

    @Override
    public boolean isSupportHideMode() {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            return mCameraControl.isSupportHideMode();
        }

        return false;
    }

    @Override
    public boolean getHideMode() {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            // The camera reports 1 for on; any other value counts as off.
            return (mCameraControl.getHideMode() == 1);
        }

        return false;
    }

    @Override
    public boolean setHideMode(boolean on) {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            // Writes 1 or 0 and reports success only when the call returns 0.
            return (mCameraControl.setHideMode(on ? 1 : 0) == 0);
        }

        return false;
    }

    @Override
    public boolean isSupportPip() {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            return mCameraControl.isSupportPip();
        }

        return false;
    }

    @Override
    public boolean getPip() {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            return (mCameraControl.getPip() == 1);
        }

        return false;
    }

    @Override
    public boolean setPip(boolean on) {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            return (mCameraControl.setPip(on ? 1 : 0) == 0);
        }

        return false;
    }

    @Override
    public boolean isSupportPipFace() {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            return mCameraControl.isSupportPipFace();
        }

        return false;
    }

    @Override
    public boolean getPipFace() {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            return (mCameraControl.getPipFace() == 1);
        }

        return false;
    }

    @Override
    public boolean setPipFace(boolean on) {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            return (mCameraControl.setPipFace(on ? 1 : 0) == 0);
        }

        return false;
    }

    /**
     * mCameraControl is cleared only on a successful close, so after a failed close the object
     * stays for retry. Reports false at once when nothing is open.
     */
    @Override
    public void close(UsbCameraControl.ICallBack result) {
        if ((mCameraControl != null) && (mCameraControl.isOpen())) {
            mCameraControl.close(result2 -> {
                if (result2) {
                    mCameraControl = null;
                    if (result != null) {
                        result.onCallBack(true);
                    }
                } else {
                    if (result != null) {
                        result.onCallBack(false);
                    }
                }
            });
        } else {
            if (result != null) {
                result.onCallBack(false);
            }
        }
    }

    /**
     * Blocking form of close, waiting through AsyncWaitUtil in the same way as the blocking
     * stopPreview.
     */
    @Override
    public void close() {

        try {
            AsyncWaitUtil.getInstance().wait(new AsyncWaitUtil.Action() {
                @Override
                public void run() {
                    CameraControlMVC.this.close(new UsbCameraControl.ICallBack() {
                        @Override
                        public void onCallBack(boolean result) {
                            finish();
                        }
                    });
                }
            });
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks until any running preview has stopped, then starts an asynchronous close without
     * waiting for it. It then unregisters from USB events and drops both camera lists.
     * mUsbDeviceControl must still exist, so this must run before destroy.
     */
    @Override
    public void stop() {

        if (mCameraControl != null) {
            if (mCameraControl.isPreviewing()) {
                try {
                    AsyncWaitUtil.getInstance().wait(new AsyncWaitUtil.Action() {
                        @Override
                        public void run() {
                            mCameraControl.stopPreview(new IOperateListener() {
                                @Override
                                public void OnFinished(boolean result) {
                                    finish();
                                }
                            });
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            mCameraControl.close(result -> {
                if (mIsLog) {
                    Log.d(TAG, "stop: result=" + result);
                }

                if (result) {
                    mCameraControl = null;
                }
            });
        }

        // Called whether or not a camera was open.
        mUsbDeviceControl.unregisterUsbManager();

        mCameras = null;

        synchronized (UsbCameraObj) {
            mUsbCameras = null;
        }
    }

    /**
     * After this, start, open and getDeviceList return early or fail, while stop would dereference
     * the nulled USB control.
     */
    @Override
    public void destroy() {
        mUsbDeviceControl.destroyUsbManager();
        mUsbDeviceControl = null;
    }

    // 多路预览
    @Override
    public int getStreamCount() {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            return mCameraControl.getStreamCount();
        }
        return 0;
    }

    /**
     * Builds the table in the same order as getResolutionList but from one stream's formats. It
     * overwrites mResolutions, so the ids passed to stream preview must come from the table built
     * last. Unlike getResolutionList, null size entries are not skipped.
     */
    @Override
    public String[] getStreamResolutionList(int streamIndex) {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            Format[] formats = mCameraControl.getFormats(streamIndex);
            List<UsbCameraControl.Resolution> resolutions = new ArrayList<>();
            List<String> resolutionList = new ArrayList<>();
            for (Format format : formats) {

                for (Format.Resolution res : format.getResolutionList()) {
                    for (int fp : res.getFpsList()) {
                        UsbCameraControl.Resolution tmp = new UsbCameraControl.Resolution(format.getType(),
                                res.width, res.height, fp);
                        resolutionList.add(tmp.toString());
                        resolutions.add(tmp);
                    }
                }
            }
            mResolutions = resolutions.toArray(new UsbCameraControl.Resolution[0]);

            return resolutionList.toArray(new String[0]);
        }
        return new String[]{};
    }

    @Override
    public void startStreamPreview(UsbCameraControl.StreamPreviewParameter[] params,
                                   UsbCameraControl.ICallBack resultCallBack) {
        // Each stream is shown on the Surface given in its parameter.
        fnStartPreview2(params, PreviewType.DecodeSurfaceView, resultCallBack);
    }

    @Override
    public void startStreamPreviewCallBack(UsbCameraControl.StreamPreviewParameter[] params,
                                           UsbCameraControl.ICallBack resultCallBack) {
        fnStartPreview2(params, PreviewType.SrcCallback, resultCallBack);
    }

    @Override
    public void startStreamPreviewCallBackForYuv420(UsbCameraControl.StreamPreviewParameter[] params,
                                                    UsbCameraControl.ICallBack resultCallBack) {
        fnStartPreview2(params, PreviewType.DecodeCallback, resultCallBack);
    }

    /**
     * Returns the position of the first format of the given type in the camera's list, or -1 when
     * none matches or the camera is not open.
     */
    private int findFormat(FormatType type) {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            Format[] formats = mCameraControl.getFormats();
            for (int i = 0; i < formats.length; i++) {
                if (formats[i].getType() == type)
                    return i;
            }
        }
        return -1;
    }

    /**
     * Returns the index of the size with the largest width*height; ties keep the earlier one. For
     * [640x480, 1920x1080, 1280x720] the areas are 307,200, 2,073,600 and 921,600, so it returns
     * 1. An empty list, or a camera that is not open, gives 0.
     */
    private int findMinResolution(int formatIndex) {
        if (mCameraControl != null && mCameraControl.isOpen()) {
            Format.Resolution[] resolutions = mCameraControl.getFormats()[formatIndex].getResolutionList();
            int t = 0;
            int max = 0;

            for (int i = 0; i < resolutions.length; i++) {
                int w = resolutions[i].getWidth();
                if (max < w * resolutions[i].getHeight()) {
                    t = i;
                    max = w * resolutions[i].getHeight();
                }
            }

            return t;
        }
        return 0;
    }

    /**
     * Runs a short session on an entry of mCameras (the unfiltered list, not the ids from open).
     * It opens the camera, starts a preview and runs customCallBack once the start completes, then
     * stops and closes. resultCallBack reports true only after a successful close. A failed stop
     * reports false, a failed close reports nothing, and it replaces mCameraControl without
     * closing any earlier one.
     */
    private void op(int cameraIndex, UsbCameraControl.ICallBack customCallBack, final UsbCameraControl.ICallBack resultCallBack) {
        mCameraControl = new CameraControl(mCameras[cameraIndex], mUsbDeviceControl);
        mCameraControl.open(isOpened -> {
            if (isOpened) {
                // MJPG is preferred; when absent, the first format the camera lists is used.
                int formatIndex = findFormat(FormatType.MJPG);
                if (formatIndex == -1) {
                    formatIndex = 0;
                }
                FormatType type = mCameraControl.getFormats()[formatIndex].getType();
                int resolutionIndex = findMinResolution(formatIndex);
                int width = mCameraControl.getFormats()[formatIndex].getResolutionList()[resolutionIndex].getWidth();
                int height = mCameraControl.getFormats()[formatIndex].getResolutionList()[resolutionIndex].getHeight();
                int fps = 30;
                int bps = 10;
                int gop = 10;
                // Frames are ignored; the preview only puts the camera in a state where
                // customCallBack's settings can be applied.
                StartPreviewParameter[] parameters = new StartPreviewParameter[]{
                        new StartPreviewParameter(type, width, height, fps, bps, gop, new IFrameListener() {
                            @Override
                            public void onFrameUpdated(Frame dst) {
                            }

                            @Override
                            public void surfaceCreated() {

                            }

                            @Override
                            public void surfaceDestroyed() {

                            }

                            @Override
                            public void surfaceChanged(int width, int height) {

                            }
                        })
                };
                mCameraControl.startPreview(parameters, new IOperateListener() {
                    @Override
                    public void OnFinished(boolean isStarted) {
                        if (mCameraControl != null) {
                            // customCallBack gets true even when the start itself failed, since
                            // isStarted is not checked.
                            if (customCallBack != null) {
                                customCallBack.onCallBack(true);
                            }
                            mCameraControl.stopPreview(new IOperateListener() {
                                @Override
                                public void OnFinished(boolean isStopped) {
                                    if (isStopped) {
                                        mCameraControl.close(isClosed -> {
                                            if (isClosed) {
                                                mCameraControl = null;
                                                if (resultCallBack != null) {
                                                    resultCallBack.onCallBack(true);
                                                }
                                            }
                                        });
                                    } else {
                                        if (resultCallBack != null) {
                                            resultCallBack.onCallBack(false);
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
            } else {
                if (resultCallBack != null) {
                    resultCallBack.onCallBack(false);
                }
            }
        });
    }

    /**
     * Toggles vertical flip during the short session from op, reading the current value first.
     */
    private void opFlip(int cameraIndex, final UsbCameraControl.ICallBack resultCallBack) {
        op(cameraIndex, new UsbCameraControl.ICallBack() {
            @Override
            public void onCallBack(boolean result) {
                mCameraControl.setFlip(!mCameraControl.getFlip());
            }
        }, resultCallBack);
    }

    /**
     * Toggles mirroring during the short session from op, reading the current value first.
     */
    private void opMirror(int cameraIndex, final UsbCameraControl.ICallBack resultCallBack) {
        op(cameraIndex, new UsbCameraControl.ICallBack() {
            @Override
            public void onCallBack(boolean result) {
                mCameraControl.setMirror(!mCameraControl.getMirror());
            }
        }, resultCallBack);
    }

}
