/*
 * Front end for video decoding. init picks a decoder by input format: YUY2, H.264/H.265 through
 * MediaCodec or native code, MJPG through TurboJPEG, or none for NV12. It also builds a YUV
 * renderer on the given surface, except for MediaCodec with a non-zero size. decode clones each
 * incoming frame into a short queue. A single worker thread, started on the first decode, drains
 * that queue into the decoder, or for NV12 straight into the renderer. One result callback fans
 * decoded frames out to the renderer, a scan-code listener, pending captures and, for MJPG, the
 * muxer. destroy stops the worker before releasing the decoder and renderer, and must run before
 * init can succeed again.
 */
package com.vellavio.mvcdecoder;

import android.view.Surface;

import com.vellavio.mvccamerabase.FormatType;
import com.vellavio.mvccamerabase.Frame;
import com.vellavio.mvccapture.OnCaptureResultListener;
import com.vellavio.mvccapture.WaterMarkInfo;
import com.vellavio.mvcmuxer.MuxerListener;
import com.vellavio.nativedecoder.YUVPlayer;
import com.vellavio.nativedecoder.YUVRenderer;
import com.vellavio.utils.BitrateCounter;
import com.vellavio.utils.FrameCounter;
import com.vellavio.utils.PathUtil;

import java.io.File;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DecoderControl {
    private static final String TAG = "DecoderControl";
    YUVRenderer mYUVRenderer;
    YUVPlayer mYuvPlayer;
    /**
     * Current decoder. It is null before init, after a failed init and after destroy, and every
     * forwarding method checks it for null.
     */
    IDecoder mDecoderBase;
    /**
     * Format chosen at the last init; it selects the queue-trimming rule in decode and whether
     * decoded frames go to the muxer.
     */
    FormatType mInputType;
    private IScanCodeFrameListener mScanCodeFrameListener =null;
    private String mSavePath = PathUtil.getDCIM()+"ViiCam"+ File.separator;
    /**
     * Set by any init that gets past decoder creation, even one that returns false, and cleared by
     * destroy; while true, init and init2 refuse to run and decode accepts frames.
     */
    boolean mInit = false;
    /**
     * Downscale divisor handed to the TurboJPEG decoder at init; setMJPEGLevel stores a power of
     * two here.
     */
    int mMJPGLevel = 1;
    /**
     * Chooses MediaCodec over the native decoder for H.264/H.265; read only when init builds such
     * a decoder.
     */
    boolean mUseMediaCodec = true;
    private MuxerListener mMuxerListener = null;

    /**
     * Worker-thread state: the stop flag, the thread, the monitor that guards the queue and wakes
     * the worker, and the queue of cloned frames waiting to be decoded.
     */
    private boolean mStopDecoderThread = false;
    private Thread mDecoderThread = null;
    private Object mDecoderThreadObj = new Object();
    private Vector<Frame> mDecoderThreadList = new Vector<>();

    /**
     * Guards the two counters, which the worker updates while getFrameCounter and
     * getBitrateCounter read them from other threads.
     */
    Lock mCounterLock = new ReentrantLock();
    private FrameCounter mFrameCounter = new FrameCounter();
    private BitrateCounter mBitrateCounter = new BitrateCounter();
    private OnDecoderEventListener mOnDecoderEventListener =null;

    public void setScanCodeFrameListener(IScanCodeFrameListener listener){
        mScanCodeFrameListener=listener;
    }

    /**
     * Delegates with encOnly = false.
     */
    public boolean init( FormatType inputType ,
                         int width ,
                         int height ,
                         Surface surface
                         ) {
      return  init(inputType,width,height,surface,false);
    }

    /**
     * Only reaches a decoder that already exists; the renderer keeps the surface it was built
     * with.
     */
    public void resetSurface(Surface surface) {
        if(mDecoderBase != null) {
            mDecoderBase.resetSurface(surface);
        }
    }

    /**
     * Returns false if already initialised, or if the decoder's own init fails; then mDecoderBase
     * is reset to null and mInit stays false. It also returns false, with mInit set, for an
     * unlisted format or when a decoder already exists.
     */
    public boolean init( FormatType inputType ,
                         int width ,
                         int height ,
                         Surface surface, boolean encOnly
                         ) {
        if (mInit) {
            return false;
        }
        // Counters restart so the rates reflect only this session.
        mCounterLock.lock();
        mFrameCounter.reset();
        mBitrateCounter.reset();
        mCounterLock.unlock();

        boolean bInit = false;
        boolean bNeedRenderer = false;
        // Shared sink for every decoder's output, called once per decoded frame.
        OnDecoderResultListener resultListener = new OnDecoderResultListener() {
            @Override
            public void onDecodeResult(byte[] data, int w, int h, FormatType type, long timeStamp) {
                if (mYUVRenderer != null) {
                    mYUVRenderer.drawData(data,w,h,type);
                }
                if (mScanCodeFrameListener!=null){
                    mScanCodeFrameListener.onVideoFrame(type, data, w, h);
                }

                // Captures are served from decoded frames only while the decoder holds pending
                // requests.
                if (mDecoderBase != null  && mDecoderBase.captureRequest.size() > 0) {
                    mDecoderBase.onCapture(data, type, w, h);
                }

                // Only MJPG sessions feed decoded frames to the muxer here.
                if (mMuxerListener != null && mInputType == FormatType.MJPG) {
                    Frame videoFrame = new Frame(data, data.length, w, h, type, 0, timeStamp);
                    mMuxerListener.onVideoFrame(videoFrame);
                }

                System.gc();
            }
        };
        mInputType = inputType;

        if (mInputType == FormatType.YUY2 ) {
            if (mDecoderBase == null) {
                mDecoderBase = new DecoderYUY2();
                if (!mDecoderBase.init(width, height, FormatType.YUY2,FormatType.NV21, resultListener)) {
                    mDecoderBase = null;
                    return false;
                }
                bInit = true;
                bNeedRenderer = true;
            }
        }
        else if(mInputType == FormatType.H264 || mInputType == FormatType.H265 ) {
            if (mDecoderBase == null) {
                if (mUseMediaCodec) {
                    mDecoderBase = new DecoderMediaCodec();
                    DecoderMediaCodec mediaCodec = (DecoderMediaCodec)mDecoderBase;
                    // Forwards the MediaCodec decoder's failure signal as
                    // DECODER_EVENT_CANNOT_WORK, if a listener is set at that moment.
                    mediaCodec.setOnCantWorkListener(()->{
                            if(mOnDecoderEventListener!=null){
                                mOnDecoderEventListener.onDecodeEvent(DecoderEvent.DECODER_EVENT_CANNOT_WORK);
                            }
                    });


                    if (!mDecoderBase.init(width, height,mInputType, FormatType.NV21, resultListener)) {
                        mDecoderBase = null;
                        return false;
                    }
                    // If either dimension is positive, MediaCodec gets the surface directly and no
                    // renderer is made. At 0 x 0 it decodes without a surface, and output reaches
                    // a renderer through resultListener.
                    if (width > 0 || height > 0){
                        mDecoderBase.setSurface(surface);
                    }else {
                        mDecoderBase.setSurface(null);
                        bNeedRenderer = true;
                    }
                    bInit = true;
                }
                else {
                    mDecoderBase = new DecoderNative();
                    if (!mDecoderBase.init(width, height, mInputType, FormatType.NV21, resultListener)) {
                        mDecoderBase = null;
                        return false;
                    }
                    bInit = true;
                    bNeedRenderer = true;
                }
            }
        }
        else if(mInputType == FormatType.MJPG ) {
            if (mDecoderBase == null) {
                // mMJPGLevel is copied into the decoder only here, so setMJPEGLevel changes a
                // session only if called before init.
                mDecoderBase = new DecoderTurboJPEG();
                if (!mDecoderBase.init(width, height, FormatType.MJPG, FormatType.NV21, resultListener)) {
                    mDecoderBase = null;
                    return false;
                }
                ((DecoderTurboJPEG) mDecoderBase).setMjpegLevel(mMJPGLevel);
                bInit = true;
                bNeedRenderer = true;
            }
        }
        else if(inputType == FormatType.NV12) {
            bInit = true;
            bNeedRenderer = true;
        }
        if (bNeedRenderer) {
            mYUVRenderer = new YUVRenderer(surface,width,height);
            mYUVRenderer.setFillType(YUVRenderer.FillType.Full);
        }
        mInit = true;
        return bInit;
    }

    /**
     * Variant with no renderer, surface, scan or capture hooks: decoded frames go straight to the
     * caller's listener. Only the MJPG decoder gets the wrapper, so the muxer is fed for MJPG
     * alone. MediaCodec always decodes without a surface here. The return rules match init.
     */
    public boolean init2( FormatType inputType ,
                         int width ,
                         int height ,
                         OnDecoderResultListener listener
    ) {
        if (mInit) {
            return false;
        }
        mCounterLock.lock();
        mFrameCounter.reset();
        mBitrateCounter.reset();
        mCounterLock.unlock();

        boolean bInit = false;

        // Wraps the caller's listener so MJPG frames are also passed to the muxer
        OnDecoderResultListener resultListener = new OnDecoderResultListener() {
            @Override
            public void onDecodeResult(byte[] data, int w, int h, FormatType type, long timeStamp) {
                 if (listener != null) {
                     listener.onDecodeResult(data,w,h,type,timeStamp);
                 }

                 if (mMuxerListener != null && mInputType == FormatType.MJPG) {
                     Frame videoFrame = new Frame(data, data.length, w, h, type, 0, timeStamp);
                     mMuxerListener.onVideoFrame(videoFrame);
                 }
             }
        };

        mInputType = inputType;

        if (mInputType == FormatType.YUY2 ) {
            if (mDecoderBase == null) {
                mDecoderBase = new DecoderYUY2();
                if (!mDecoderBase.init(width, height, FormatType.YUY2,FormatType.NV21, listener)) {
                    mDecoderBase = null;
                    return false;
                }
                bInit = true;
            }
        }
        else if(mInputType == FormatType.H264 || mInputType == FormatType.H265 ) {
            if (mDecoderBase == null) {
                if (mUseMediaCodec) {
                    mDecoderBase = new DecoderMediaCodec();
                    if (!mDecoderBase.init(width, height,mInputType, FormatType.NV21, listener)) {
                        mDecoderBase = null;
                        return false;
                    }
                    mDecoderBase.setSurface(null);
                    bInit = true;
                }
                else {
                    mDecoderBase = new DecoderNative();
                    if (!mDecoderBase.init(width, height, mInputType, FormatType.NV21, listener)) {
                        mDecoderBase = null;
                        return false;
                    }
                    bInit = true;
                }
            }
        }
        else if(mInputType == FormatType.MJPG ) {
            if (mDecoderBase == null) {
                mDecoderBase = new DecoderTurboJPEG();
                if (!mDecoderBase.init(width, height, FormatType.MJPG, FormatType.NV21, resultListener)) {
                    mDecoderBase = null;
                    return false;
                }
                ((DecoderTurboJPEG) mDecoderBase).setMjpegLevel(mMJPGLevel);
                bInit = true;
            }
        }
        mInit = true;
        return bInit;
    }

    public boolean isInit() {
        return mInit;
    }

    public void setDecoderEventListener(OnDecoderEventListener listener){
        mOnDecoderEventListener = listener;
    }

    /**
     * Stores 2^level: level 0 gives 1 (full size), 1 gives 2, 2 gives 4.
     */
    public void setMJPEGLevel(int level) {
        mMJPGLevel = (int) Math.pow(2, level);
    }

    public void  setUseMediaCodec(boolean val) {
        mUseMediaCodec = val;
    }

    /**
     * Queues a copy of the frame for the worker and returns at once; it returns false only when
     * not initialised. A failed clone drops the frame but still returns true.
     */
    public boolean decode(Frame frame) {
        if (!mInit) {
            return false;
        }

        // The worker starts lazily on the first decode after init and runs until destroy clears
        // mDecoderThread.
        if (mDecoderThread == null) {
            mDecoderThreadList.clear();
            mStopDecoderThread = false;
            mDecoderThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Takes the oldest queued frame under the monitor but decodes outside it, so
                    // decode() callers are not blocked by a slow decoder.
                    while (!mStopDecoderThread) {
                        Frame frame = null;
                        synchronized (mDecoderThreadObj) {
                            if (mDecoderThreadList.size() > 0) {
                                frame = mDecoderThreadList.get(0);
                                mDecoderThreadList.remove(0);
                            }
                        }
                        if (frame == null) {
                            synchronized (mDecoderThreadObj) {
                                try {
                                    // Re-checking under the monitor keeps the worker from sleeping
                                    // through a notify sent between the dequeue and the wait.
                                    if (!mStopDecoderThread && mDecoderThreadList.isEmpty()) {
                                        mDecoderThreadObj.wait();
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        else {
                            mCounterLock.lock();
                            mFrameCounter.UpdateFrameCount();
                            // Counters see every frame the worker takes, including NV12 frames
                            // that skip the decoder.
                            mBitrateCounter.UpdateByteCount(frame.getFrameSize());
                            mCounterLock.unlock();

                            if (frame.getType() == FormatType.YUY2 || frame.getType() == FormatType.MJPG ||
                                frame.getType() == FormatType.H264 || frame.getType() == FormatType.H265) {
                                if (mDecoderBase != null) {
                                    mDecoderBase.decode(frame.getFrame(),  frame.getWidth(), frame.getHeight(), frame.getFrameSize(), frame.getTimeStamp());
                                }
                            }
                            else if (frame.getType() == FormatType.NV12) {
                                if (mYUVRenderer != null) {
                                    mYUVRenderer.drawData(frame.getFrame(), frame.getWidth(), frame.getHeight(), frame.getType());
                                }
                            }
                        }
                    }
                    // Frames still queued when the worker stops are discarded.
                    mDecoderThreadList.clear();
                }
            });
            mDecoderThread.start();
        }

        Frame clone = null;
        try {
            clone = (Frame) frame.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        if (clone == null) {
            return true;
        }

        synchronized (mDecoderThreadObj) {
            // Trimming bounds the backlog. For H.264/H.265 it is dropped only when the new frame
            // is a point decoding can restart from, since discarding delta frames would break the
            // reference chain.
            if (mInputType == FormatType.H264 || mInputType == FormatType.H265) {
                boolean bShouldClear = false;

                if (mInputType == FormatType.H264) {
                    // Byte 4 is read as the NAL header after a 4-byte start code, and its low 5
                    // bits are the H.264 NAL type. Example: 0x65 & 0x1F = 5 (IDR); 0x67 gives 7
                    // (SPS), 0x68 gives 8 (PPS). Frames shorter than 5 bytes throw.
                    int key_frame_type = clone.getFrame()[4] & 0x1F;
                    if (key_frame_type == 0x05 || key_frame_type == 0x07 || key_frame_type == 0x08) {    //iframe / sps / pps
                        bShouldClear = true;
                    }
                }
                else if (mInputType == FormatType.H265) {
                    // For H.265 the type is bits 1-6: 0x40 gives (0x40 & 0x7E) >> 1 = 32 (VPS),
                    // and 0x26 gives 19 (IDR_W_RADL).
                    int key_frame_type = (clone.getFrame()[4] & 0x7E) >> 1;
                    if (key_frame_type == 0x20 || key_frame_type == 0x13) {    //vps & iframe
                        bShouldClear = true;
                    }
                }

                if (bShouldClear) {
                    // The backlog is cleared only when more than two frames wait, so a short queue
                    // stays intact.
                    if (mDecoderThreadList.size() > 2) {
                        mDecoderThreadList.clear();
                    }
                }
            }
            else {
                // Other formats keep only the newest frames. With two or more waiting the queue is
                // emptied, so after the add it never holds more than two.
                if (mDecoderThreadList.size() > 1) {   //只缓存最新的图像
                    mDecoderThreadList.clear();
                }
            }
            mDecoderThreadList.add(clone);

            synchronized (mDecoderThreadObj) {
                mDecoderThreadObj.notify();
            }
        }
        return true;
    }


    /**
     * The directory reaches only a decoder that exists now; a decoder built by a later init does
     * not get it from here.
     */
    public void setCaptureDirectory(String dir) {
        mSavePath = dir;
        if(mDecoderBase != null) {
            mDecoderBase.setCaptureDirectory(dir);
        }
    }


    /**
     * Without a decoder this does nothing and the listener is never called. The listener is
     * installed before capture is triggered.
     */
    public void capture(OnCaptureResultListener listener ,WaterMarkInfo waterMarkInfo) {
        if(mDecoderBase != null ) {
            mDecoderBase.setCaptureResultListener(listener);
            mDecoderBase.capture(waterMarkInfo);
        }
    }

    /**
     *
     * @param wigth     虚拟出来的图片实际宽度
     * @param height    虚拟出来的图片实际高度
     */
    public void captureWithVirtualResolution(int wigth , int height ,OnCaptureResultListener listener ,WaterMarkInfo waterMarkInfo) {
        // Same as capture, but asks the decoder for an image of the given virtual size.
        if(mDecoderBase != null ) {
            mDecoderBase.setCaptureResultListener(listener);
            mDecoderBase.captureWithVirtualResolution(wigth,height,waterMarkInfo);
        }
    }

    /**
     * The event listener is cleared first so no cannot-work event fires during teardown. The
     * worker is then stopped and joined, so it cannot call into the decoder or renderer while they
     * are released.
     */
    public void destroy() {
        mOnDecoderEventListener = null;
        // The flag is set before notify so a waiting worker sees it on wake-up and leaves the
        // loop.
        mStopDecoderThread = true;
        synchronized (mDecoderThreadObj) {
            mDecoderThreadObj.notify();
        }
        if (mDecoderThread != null) {
            try {
                mDecoderThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mDecoderThread = null;
        }

        if (mDecoderBase != null) {
            mDecoderBase.destroy();
            mDecoderBase = null;
        }
        if (mYUVRenderer != null) {
            mYUVRenderer.destroy();
            mYUVRenderer = null;
        }

        // The muxer listener must be set again after the next init.
        mMuxerListener = null;
        mInit = false;

    }

    public boolean isSupportCapture(){
        if (mDecoderBase != null) {
            return mDecoderBase.isSupportCapture();
        }
        return false;
    }

    public boolean isSupportRecord(){
        if (mDecoderBase != null) {
            return mDecoderBase.isSupportRecord();
        }
        return false;
    }

    /**
     * Rate of frames taken by the worker, computed by FrameCounter at the current time under the
     * counter lock.
     */
    public int getFrameCounter()
    {
        int ret = 0;
        long now = System.currentTimeMillis();
        mCounterLock.lock();
        ret = mFrameCounter.CalculateFrameRate(now);
        mCounterLock.unlock();
        return ret;
    }

    /**
     * Byte rate of frames taken by the worker, computed the same way by BitrateCounter.
     */
    public long getBitrateCounter()
    {
        long ret = 0;
        long now = System.currentTimeMillis();
        mCounterLock.lock();
        ret = mBitrateCounter.CalculateByteRate(now);
        mCounterLock.unlock();
        return ret;
    }

    /**
     * Forwarded to the decoder only; has no effect before init.
     */
    public void setStopDecoder(boolean value) {
        if (mDecoderBase != null) {
            mDecoderBase.setStopDecoder(value);
        }
    }

    public void setMuxerListener(MuxerListener listener){
        mMuxerListener = listener;
    }

    /**
     * Returns 0 when no decoder exists, for example with NV12 input or before init.
     */
    public int getDecoderOutputWidth() {
        if(mDecoderBase != null) {
            return mDecoderBase.getDecoderOutputWidth();
        }
        return 0;
    }

    public int getDecoderOutputHeight() {
        if(mDecoderBase != null) {
            return mDecoderBase.getDecoderOutputHeight();
        }
        return 0;
    }
}
