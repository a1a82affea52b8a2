/*
 * Video encoder built on Android MediaCodec and run by two threads. start checks the types, then
 * launches an input thread that creates and starts the codec, spawns the output thread, and feeds
 * the codec frames that writeData placed in a bounded queue. The output thread keeps codec-config
 * buffers as metadata and hands encoded frames to the data listener, with that metadata in front
 * of key frames. On end of stream it waits for the input thread, releases the codec and turns a
 * Stop status into Completed. The threads share mRunning, isCallStop, mRequestKeyFrame and
 * mMateData.
 */
package com.vellavio.mvcmuxer.videoencoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Bundle;
import android.util.Log;

import com.vellavio.mvccamerabase.MediaType;
import com.vellavio.mvcmuxer.base.IAVDataUpdateListener;
import com.vellavio.mvcmuxer.base.IStatusChangedListener;
import com.vellavio.mvcmuxer.base.Status;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CountDownLatch;

public class MediaCodecVideoEncoder extends IVideoEncoder {
    private static final String TAG = "MediaCodecVideoEncoder";


    /**
     * The wait in microseconds, 10 ms, for each output-buffer dequeue, so the output loop
     * re-checks mRunning regularly.
     */
    private static final long DEFAULT_TIMEOUT_US = 10000;

    /**
     * Raw frames waiting for the input thread, capped at 300 by start; writeData offers without
     * blocking and the input thread polls.
     */
    private ArrayBlockingQueue mDataQueue;

    private MediaCodec mEncoder;
    /**
     * The exact byte count a raw frame must have, set by initEncoder; writeData rejects any other
     * length.
     */
    private int mFrameSize = 0;
    private long mStartTime = 0;
    private MediaFormat mMediaFormat;

    private int mWidth, mHeight, mFps;
    /**
     * mRunning is set by the input thread and cleared by either thread on end of stream or
     * failure. isCallStop tells the input thread to send end of stream once the queue is empty.
     */
    private boolean mRunning = false, isCallStop = false;
    private MediaType mInType, mOutType;
    private boolean isFormatAvailable = false;
    /**
     * Set by requestKeyFrame and consumed by the input thread before its next poll.
     */
    private boolean mRequestKeyFrame = false;

    /**
     * Codec-specific data captured by the output thread; null until the first codec-config buffer
     * arrives.
     */
    private byte[] mMateData = null;

    /**
     * Counted down when the input thread leaves its loop, so the output thread releases the codec
     * only after the input side has stopped using it.
     */
    private CountDownLatch mWaitLatch;

    /**
     * When true, each key frame sent to the listener begins with the stored codec-config bytes.
     */
    private boolean outputWithMateData = true;

    /**
     * Creates and configures the codec but does not start it. If creation or configuration throws,
     * it returns false and leaves mEncoder null.
     */
    private boolean initEncoder(MediaType inType, MediaType outType, int width, int height, int fps, int bitrate) {
        String codecType = "";
        if (outType == MediaType.H264) {
            codecType = MediaFormat.MIMETYPE_VIDEO_AVC;
        } else if (outType == MediaType.H265) {
            codecType = MediaFormat.MIMETYPE_VIDEO_HEVC;
        }
        mMediaFormat = MediaFormat.createVideoFormat(codecType, width, height);
        int uvPlanFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
        // Bytes per pixel of a raw frame. 4:2:0 has two quarter-size chroma planes, so 1 + 0.25 +
        // 0.25 = 1.5; 4:2:2 has two half-size ones, so the factor is 2.
        float factor = 1.5f;
        switch (inType) {
            case YUV420P:
                uvPlanFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
                factor = 1.5f;
                break;
            case NV12:
                uvPlanFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
                factor = 1.5f;
                break;
            case YUV422P:
                uvPlanFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422Planar;
                factor = 2;
                break;
            case NV16:
                uvPlanFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422SemiPlanar;
                factor = 2;
                break;
            default:
                // Reached only for input types that isSupported rejects, so a successful start
                // never lands here.
                factor = 0;
                break;
        }
        // For example, NV12 at 1280x720 needs 1280 * 720 * 1.5 = 1,382,400 bytes, and YUV422P at
        // the same size needs 1,843,200.
        mFrameSize = (int) (width * height * factor);
        mMediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, uvPlanFormat);
        // Default is width * height * 3; for example, 1280x720 gives 2,764,800 bits per second.
        if (bitrate <= 0) {
            bitrate = width * height * 3;
        }
        mMediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
        mMediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        mMediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
        // KEY_I_FRAME_INTERVAL is in seconds, so the codec is asked for a key frame about every 2
        // seconds; requestKeyFrame can force one sooner.
        int IFrameInterval = 2;
        mMediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFrameInterval);
        try {
            mEncoder = MediaCodec.createEncoderByType(codecType);
            mEncoder.configure(mMediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            return true;
        } catch (IOException | IllegalStateException | IllegalArgumentException e) {
            Log.e(TAG, "initEncoder:" + e);
        }
        // Releases a codec that was created but failed to configure, so that its resources are
        // freed.
        if (mEncoder != null) {
            mEncoder.release();
        }
        mEncoder = null;
        return false;
    }

    /**
     * Calls stop before release; an IllegalStateException from either makes this return false.
     */
    private boolean releaseEncoder() {
        if (mEncoder != null) {
            try {
                mEncoder.stop();
                mEncoder.release();
            } catch (IllegalStateException e) {
                Log.e(TAG, "releaseEncoder IllegalStateException");
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true as soon as the input thread is launched. Codec setup happens on that thread, so
     * a setup failure shows up only as a Failed status.
     */
    @Override
    public synchronized boolean start(MediaType inType, MediaType outType, int width, int height, int fps, int bitrate, IAVDataUpdateListener dataUpdateListener, IStatusChangedListener statusChangedListener) {
        // mRunning is set by the input thread, so this rejects a start while an earlier task's
        // threads are still running.
        if (mRunning) {
            return false;
        }
        if (!isSupported(inType, outType)) {
            return false;
        }
        mWidth = width;
        mHeight = height;
        mFps = fps;
        mInType = inType;
        mOutType = outType;
        mDataUpdateListener = dataUpdateListener;
        mStatusChangedListener = statusChangedListener;

        // Drops the queue from any earlier run before a fresh one replaces it.
        if (mDataQueue != null) {
            mDataQueue.clear();
            mDataQueue = null;
        }

        // Capacity of 300 frames; the fair flag serves threads blocked on the queue first come,
        // first served.
        mDataQueue = new ArrayBlockingQueue<>(300, true);

        // Start is reported before the codec exists. writeData still refuses frames until the
        // input thread sets mRunning.
        mStatus = Status.Start;
        if (mStatusChangedListener != null) {
            mStatusChangedListener.onStatusChanged(mStatus);
        }

        new Thread(() -> {
            // From here on writeData accepts frames. isCallStop is cleared so that a stop from an
            // earlier run does not end this one at once.
            mRunning = true;
            isCallStop = false;
            mStartTime = System.nanoTime();
            // Created before the output thread starts, because that thread awaits it after its
            // loop.
            mWaitLatch = new CountDownLatch(1);
            // This path returns before the try, so the latch is never counted down, but no output
            // thread has been started to wait on it.
            if (!initEncoder(inType, outType, width, height, fps, bitrate)) {
                switchFailedStatus("init encoder error");
                mRunning = false;
                return;
            }
            final long TIMEOUT_USEC = 10000;
            try {
                // Status becomes Running only after the codec has started.
                mEncoder.start();
                mStatus = Status.Running;
                if (mStatusChangedListener != null) {
                    mStatusChangedListener.onStatusChanged(mStatus);
                }
                // The output thread starts after the codec because it begins dequeuing output
                // buffers at once.
                createOutputThread().start();

                boolean sawInputEOS = false;
                while (mRunning) {
                    // The flag is cleared before setParameters, so each request asks for one sync
                    // frame.
                    if (mRequestKeyFrame) {
                        mRequestKeyFrame = false;
                        Bundle parameter = new Bundle();
                        parameter.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
                        mEncoder.setParameters(parameter);
                    }
                    // The cast is needed because the queue is declared as a raw type.
                    EncodeData data = (EncodeData) mDataQueue.poll();
                    // poll returns null at once on an empty queue. After a stop request, the
                    // frames still queued are fed first, then a null goes through so that end of
                    // stream can be queued.
                    if (data == null && !isCallStop) {
                        continue;
                    }
                    int inputBufferIndex;
                    // Retries the same frame every 10 ms until an input buffer frees up or the
                    // task stops; dequeueInputBuffer returns -1 while none is free.
                    do {
                        inputBufferIndex = mEncoder.dequeueInputBuffer(TIMEOUT_USEC);
                        if (inputBufferIndex != -1) {
                            ByteBuffer inputBuffer = mEncoder.getInputBuffer(inputBufferIndex);
                            // Copies the frame into the codec-owned buffer; clear resets position
                            // and limit so the put starts at zero.
                            if (data != null && data.data != null) {
                                inputBuffer.clear();
                                inputBuffer.put(data.data);
                            }
                            // A null item means stop was requested and the queue is empty. An
                            // empty buffer flagged as end of stream is queued, and the output
                            // thread ends when that flag comes out.
                            if (data == null) {
                                mEncoder.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                sawInputEOS = true;
                                break;
                            } else {
                                // The caller's timestamp becomes the presentation time, which
                                // MediaCodec reads as microseconds and returns as
                                // presentationTimeUs on output.
                                mEncoder.queueInputBuffer(inputBufferIndex, 0, data.data.length, data.timeStamp, 0);
                            }
                        }
                    } while (mRunning && inputBufferIndex < 0);
                    // Leaves the thread after end of stream; the finally block still counts down
                    // the latch.
                    if (sawInputEOS) {
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                switchFailedStatus("run encording in: " + e);
                mRunning = false;
            } finally {
                mWaitLatch.countDown();
            }
        }).start();
        return true;
    }

    @Override
    public boolean stop() {
        // Only flags the request; the output thread reports Completed later, after end of stream.
        if (!mRunning) {
            Log.e(TAG, "did not start!");
            return false;
        }
        // Setting Stop makes writeData refuse new frames, while frames already queued are still
        // encoded.
        mStatus = Status.Stop;
        if (mStatusChangedListener != null) {
            mStatusChangedListener.onStatusChanged(mStatus);
        }
        isCallStop = true;
        return true;
    }

    @Override
    public boolean writeData(byte[] data, long timeStamp) {
        if (!mRunning || mDataQueue == null || (mStatus != Status.Start && mStatus != Status.Running)) {
            Log.w(TAG, "MVideo invalid status, can not write data !");
            return false;
        }
        // For example, an NV12 1280x720 task accepts only arrays of 1,382,400 bytes.
        if (mFrameSize != data.length) {
            Log.e(TAG, "invalid data size ! received " + data.length + " but need " + mFrameSize);
            return false;
        }
        // The array is queued without a copy, so the caller must not refill it until the input
        // thread has copied it into a codec buffer.
        EncodeData encodeData = new EncodeData(data, timeStamp);
        // offer never blocks; it returns false when 300 frames are already waiting.
        boolean ret = mDataQueue.offer(encodeData);
        if (!ret) {
            Log.w(TAG, " queue is full !");
        }
        return ret;
    }

    @Override
    public boolean isSupported(MediaType inType, MediaType outType) {
        String codecType = "";
        if (outType == MediaType.H264) {
            codecType = MediaFormat.MIMETYPE_VIDEO_AVC;
        } else if (outType == MediaType.H265) {
            codecType = MediaFormat.MIMETYPE_VIDEO_HEVC;
        }
        // Finds the first encoder that lists the output MIME type, then checks only that encoder's
        // color formats against the input type.
        int numCodecs = MediaCodecList.getCodecCount();
        boolean isInclude = false;
        MediaCodecInfo codecInfo = null;
        // Both loops stop at the first match, so later encoders for the same type are never
        // examined.
        for (int i = 0; i < numCodecs && !isInclude; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (!info.isEncoder()) {
                continue;
            }
            StringBuilder typeSB = new StringBuilder();
            typeSB.append(info.getName() + "\n");
            String[] types = info.getSupportedTypes();
            for (int j = 0; j < types.length && !isInclude; j++) {
                typeSB.append("    ---- codec type:" + types[j] + "\n");
                if (types[j].equalsIgnoreCase(codecType)) {
                    isInclude = true;
                    codecInfo = info;
                }
            }
        }
        if (!isInclude) {
            Log.w(TAG, "isSupported :" + outType + " unsupported, could not find corresponding codec");
            return false;
        }
        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(codecType);
        boolean ret = isSupportedInType(codecInfo.getName(), capabilities, inType);
        if (!ret) {
            Log.w(TAG, "isSupported :" + inType + " unsupported, try other format");
        }
        return ret;
    }

    /**
     * Accepts an input type when the codec lists a matching planar or semi-planar color format, in
     * either plain or packed form.
     */
    private boolean isSupportedInType(String codecName, MediaCodecInfo.CodecCapabilities capabilities, MediaType type) {
        int[] formats = capabilities.colorFormats;
        StringBuilder typeSB = new StringBuilder();
        typeSB.append(codecName + "colorFormats:  \n");
        for (int format : formats) {
            if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                // Each input type is accepted by the color formats that initEncoder configures
                // for it: NV12 and NV16 are semi-planar, YUV420P and YUV422P planar.
                if (type == MediaType.NV12) {
                    return true;
                }
            } else if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar) {
                if (type == MediaType.NV12) {
                    return true;
                }
            } else if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                if (type == MediaType.YUV420P) {
                    return true;
                }
            } else if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar) {
                if (type == MediaType.YUV420P) {
                    return true;
                }
            } else if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422SemiPlanar) {
                if (type == MediaType.NV16) {
                    return true;
                }
            } else if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422PackedSemiPlanar) {
                if (type == MediaType.NV16) {
                    return true;
                }
            } else if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422Planar) {
                if (type == MediaType.YUV422P) {
                    return true;
                }
            } else if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422PackedPlanar) {
                if (type == MediaType.YUV422P) {
                    return true;
                }
            } else if (format != 0x7f000789 && format != 0x7f420888) {
                typeSB.append("    ---- format   \n" + format);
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
        // Also allowed in Start; the flag waits until the input thread's loop runs.
        if (mStatus != Status.Start && mStatus != Status.Running) {
            Log.w(TAG, "requestKeyFrame: not in running status");
            return false;
        }
        mRequestKeyFrame = true;
        Log.w(TAG, "requestKeyFrame ！");
        return true;
    }

    @Override
    public byte[] getMateData() {
        if (mMateData == null) {
            return new byte[0];
        }
        return mMateData.clone();
    }

    @Override
    public long getCacheSize() {
        // Queued frames times frame size; for example, 10 NV12 1280x720 frames give 13,824,000
        // bytes. Frames already inside the codec are not counted.
        return mDataQueue.size() * mFrameSize;
    }

    /**
     * Loops until end of stream, an exception or mRunning turning false, then runs the shutdown
     * steps that follow the loop.
     */
    private Thread createOutputThread() {
        return new Thread("HardwareVideoDecoder.outputThread") {
            @Override
            public void run() {
                while (mRunning) {
                    try {
                        MediaCodec.BufferInfo outBufferInfo = new MediaCodec.BufferInfo();
                        int outputBufferIndex = mEncoder.dequeueOutputBuffer(outBufferInfo, DEFAULT_TIMEOUT_US);

                        // Negative indexes, meaning no output yet or a format or buffer change,
                        // are skipped.
                        if (outputBufferIndex < 0) {
                            continue;
                        }
                        ByteBuffer outputBuffer = mEncoder.getOutputBuffer(outputBufferIndex);
                        // Codec-config buffers carry codec-specific data; they are kept as
                        // metadata and not passed to the listener.
                        if ((outBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            int size = outBufferInfo.size;
                            if (size > 0) {
                                mMateData = new byte[size];
                                outputBuffer.get(mMateData, 0, size);
                            }
                        } else {
                            if (mDataUpdateListener != null) {
                                int size = outBufferInfo.size;
                                if (size > 0) {
                                    // BUFFER_FLAG_KEY_FRAME has the value 1, so the masked result
                                    // equals 1 only for key frames.
                                    boolean isKeyFrame = (outBufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) == 1;
                                    // For example, 30 config bytes and a 5,000-byte key frame give
                                    // a 5,030-byte array, with the frame written at offset 30.
                                    byte[] buffer = new byte[isKeyFrame && outputWithMateData ? size + mMateData.length : size];
                                    int offset = 0;
                                    if (isKeyFrame && outputWithMateData) {
                                        System.arraycopy(mMateData, 0, buffer, 0, mMateData.length);
                                        offset += mMateData.length;
                                    }
                                    outputBuffer.get(buffer, offset, size);
                                    mDataUpdateListener.onAVDataUpdate(mOutType,
                                            buffer, isKeyFrame, outBufferInfo.presentationTimeUs);
                                }
                            }
                        }
                        // The buffer goes back to the codec only after its bytes are copied out;
                        // false means it is not rendered to a surface.
                        mEncoder.releaseOutputBuffer(outputBufferIndex, false);
                        // End of stream comes out after the input thread queued it in response to
                        // stop, and it ends this loop.
                        if ((outBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            mRunning = false;
                            break;
                        }
                    } catch (Exception e) {
                        switchFailedStatus("run encording out: " + e);
                        mRunning = false;
                        break;
                    }
                }
                // Waits for the input thread to leave, so the codec is not stopped while that
                // thread may still queue input.
                try {
                    mWaitLatch.await();
                } catch (InterruptedException e) {
                    Log.e(TAG, "wait input interrupted");
                }
                releaseEncoder();
                // Drops any frames left in the queue.
                mDataQueue.clear();
                // Only a requested stop becomes Completed; a Failed status stays as it is.
                if (mStatus == Status.Stop) {
                    mStatus = Status.Completed;
                    if (mStatusChangedListener != null) {
                        mStatusChangedListener.onStatusChanged(mStatus);
                    }
                }
            }
        };
    }


    /**
     * A call made while the status is already Failed is ignored, so the listener hears Failed once
     * per failure state.
     */
    private void switchFailedStatus(String msg) {
        Log.e(TAG, msg);
        if (mStatus == Status.Failed) {
            return;
        }
        mStatus = Status.Failed;
        if (mStatusChangedListener != null) {
            mStatusChangedListener.onStatusChanged(mStatus);
        }
    }

    /**
     * Pairs a queued raw frame with its timestamp and holds the caller's array as it is.
     */
    private class EncodeData {
        public byte[] data;
        public long timeStamp;

        public EncodeData(byte[] data, long timeStamp) {
            this.data = data;
            this.timeStamp = timeStamp;
        }
    }
}
