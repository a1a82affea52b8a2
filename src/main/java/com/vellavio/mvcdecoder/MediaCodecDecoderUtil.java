/*
 * Wraps an Android MediaCodec video decoder for the MIME type given at construction, which either
 * renders frames to a Surface or copies each decoded frame out to an OnFrameListener. init tears
 * down any previous session, configures and starts the codec, sets the running flag and starts a
 * background output thread. decode pushes one compressed buffer into the codec per call, while the
 * output thread loops dequeuing decoded buffers until running clears or it is interrupted. Both
 * sides count consecutive failed dequeues and call the can't-work listener once the count passes a
 * threshold. The codec is released under codecLock by stop() and by the exiting output thread, and
 * whichever runs second finds it already null.
 */
package com.vellavio.mvcdecoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import com.vellavio.mvccamerabase.FormatType;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

class MediaCodecDecoderUtil {
    /**
     * MIME type strings that decodeName can hold; init passes decodeName to both
     * createDecoderByType and createVideoFormat.
     */
    public static String H264 = "video/avc";
    public static String H265 = "video/hevc";
    public static String MJPEG = "video/mjpeg";

    private static final String TAG = "MediaCodecVideoDecoder";
    /**
     * A count must exceed this, so 91 consecutive failed dequeues trigger the listener; on the
     * output side, 91 timeouts of 50 ms each is about 4.55 s without output.
     */
    private static long CANT_WORK_TIMES = 90;

    public String decodeName = H264;
    private int width;
    private int height;

    /**
     * Only used to guard setting running in init; decode and the output thread read the
     * AtomicBoolean directly.
     */
    private final Object runningObj = new Object();
    private final AtomicBoolean running = new AtomicBoolean(false);

    /**
     * Timeouts are in microseconds: 10 ms waiting for an input buffer, 50 ms for an output buffer.
     */
    private static int DEQUEUE_INPUT_BUFFER_TIMEOUT_US = 10000;
    private static int DEQUEUE_OUTPUT_BUFFER_TIMEOUT_US = 50 * 1000;

    /**
     * When this is null, the output thread renders to the Surface instead of copying frames out.
     */
    private OnFrameListener onFrameListener = null;
    private Thread outputThread;
    private MediaCodec mediaCodec;
    private ByteBuffer[] inputBuffers;
    private ByteBuffer[] outputBuffers;

    /**
     * Counts consecutive decode calls that found no free input buffer; it is reset to 0 only when
     * a buffer is queued successfully.
     */
    private long mCantWorkTimes = 0;
    private boolean mCantWork = false;
    /**
     * -1 is a sentinel meaning output has arrived since init; while it holds -1 the output thread
     * stops counting timeouts, so the output check only fires before the first frame or format
     * change.
     */
    private long mOutCantWorkTimes = 0;
    private boolean mOutCantWork = false;
    private OnCantWorkListener mOnCantWorkListener = null;

    // 解码输出帧的复用缓冲区，避免频繁创建带来的GC压力
    private byte[] reuseBuffer = null;

    // 添加解码锁，确保解码操作的线程安全性
    private final Object decodeLock = new Object();

    // 添加codecLock确保releaseCodecOnOutputThread的线程安全性
    private final Object codecLock = new Object();

    public MediaCodecDecoderUtil(String name) {
        this.decodeName = name;
    }

    /**
     * Surface variant; returns 1 on success and 0 if creating, configuring or starting the codec
     * throws, in which case running stays false and no output thread is started.
     */
    public int init(int width, int height, Surface render, OnCantWorkListener listener) {
        // stop() runs first so the previous output thread and codec are torn down before new state
        // is written.
        stop();
        // A null frame listener makes the output thread release buffers with render=true, so
        // frames go to the Surface.
        onFrameListener = null;
        this.width = width;
        this.height = height;
        mCantWorkTimes = 0;
        mCantWork = false;
        mOutCantWorkTimes = 0;
        mOutCantWork = false;
        mOnCantWorkListener = listener;

        // 清理复用缓冲区
        reuseBuffer = null;
        
        try {
            if (mediaCodec != null) {
                mediaCodec.stop();
                mediaCodec.release();
                mediaCodec = null;
            }
            
            mediaCodec = MediaCodec.createDecoderByType(decodeName);
            MediaFormat format = MediaFormat.createVideoFormat(decodeName, width, height);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 9600);
            // One YUV 4:2:0 frame: for example, 1920×1080 gives 2,073,600 × 3 / 2 = 3,110,400
            // bytes; decode checks lengths against the capacity the codec actually allocates.
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, width * height * 3 / 2);

            mediaCodec.configure(format, render, null, 0);
            mediaCodec.start();

            // The buffer arrays stay null; decode and the output thread fetch buffers per index
            // with getInputBuffer and getOutputBuffer.
            outputBuffers = null;
            inputBuffers = null;
        } catch (IllegalStateException e) {
            Log.e(TAG, "initDecode failed: " + e.getMessage());
            return 0;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "initDecode failed: " + e.getMessage());
            return 0;
        } catch (IOException e) {
            Log.e(TAG, "initDecode failed: " + e.getMessage());
            return 0;
        } catch (Exception e) {
            Log.e(TAG, "initDecode failed: " + e.getMessage());
            return 0;
        }
        
        // running must be true before the thread starts, because the loop checks it first and
        // would exit at once and release the codec.
        synchronized (runningObj) {
            running.set(true);
        }

        outputThread = createOutputThread();
        outputThread.start();

        return 1;
    }

    /**
     * Listener variant: the codec is configured without a Surface, so output buffers hold pixel
     * data that is copied to the listener.
     */
    public int init(int width, int height, OnFrameListener listener, OnCantWorkListener cantWorkListener) {
        stop();
        // Assigned after stop(), because stop's release step nulls onFrameListener.
        onFrameListener = listener;
        this.width = width;
        this.height = height;
        mCantWorkTimes = 0;
        mCantWork = false;
        mOutCantWorkTimes = 0;
        mOutCantWork = false;
        mOnCantWorkListener = cantWorkListener;

        // 清理复用缓冲区
        reuseBuffer = null;
        
        try {
            if (mediaCodec != null) {
                mediaCodec.stop();
                mediaCodec.release();
                mediaCodec = null;
            }
            
            mediaCodec = MediaCodec.createDecoderByType(decodeName);
            MediaFormat format = MediaFormat.createVideoFormat(decodeName, width, height);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 9600);
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, width * height * 3 / 2);

            mediaCodec.configure(format, null, null, 0);
            mediaCodec.start();

            outputBuffers = null;
            inputBuffers = null;
        } catch (IllegalStateException e) {
            Log.e(TAG, "initDecode failed: " + e.getMessage());
            return 0;
        } catch (IOException e) {
            Log.e(TAG, "initDecode failed: " + e.getMessage());
            return 0;
        } catch (Exception e) {
            Log.e(TAG, "initDecode failed: " + e.getMessage());
            return 0;
        }
        
        synchronized (runningObj) {
            running.set(true);
        }

        outputThread = createOutputThread();
        outputThread.start();

        return 1;
    }


    /**
     * Returns 1 when not running (input dropped), when no input buffer was free (frame dropped) or
     * on success. Returns 0 when the codec is null, the input buffer is null or the codec throws.
     * An exception also clears running, so the output thread exits and later calls return 1
     * without decoding.
     */
    public synchronized int decode(byte[] data, int length, long presentationTimeUs) {
        if (!running.get()) {
            return 1;
        }

        synchronized (decodeLock) {
            if (mediaCodec == null || !running.get()) {
                return 0;
            }

            try {
            int inputBufferIndex = mediaCodec.dequeueInputBuffer(DEQUEUE_INPUT_BUFFER_TIMEOUT_US);
            
            // A negative index means no input buffer freed up within 10 ms; once past the
            // threshold the listener is called again on every further failure until a buffer is
            // queued.
            if (inputBufferIndex < 0) {
                // 无法获取输入缓冲区，可能出现了阻塞
                mCantWorkTimes++;
                if (mCantWorkTimes > CANT_WORK_TIMES) {
                    mCantWork = true;
                    Log.w(TAG, "Cannot dequeue input buffer for " + mCantWorkTimes + " times");
                    if (mOnCantWorkListener != null) {
                        mOnCantWorkListener.onCantWork();
                    }
                }
                return 1;
            }

            ByteBuffer inputBuffer = mediaCodec.getInputBuffer(inputBufferIndex);
            if (inputBuffer != null) {
                ((Buffer) inputBuffer).clear();
                
                // The data is copied from offset 0 and queued with size equal to length.
                if (length <= inputBuffer.capacity()) {
                    inputBuffer.put(data, 0, length);
                    ((Buffer) inputBuffer).flip();
                    
                    mediaCodec.queueInputBuffer(
                            inputBufferIndex,
                            0,
                            length,
                            presentationTimeUs,
                            0);
                    
                    // 重置失败计数
                    mCantWorkTimes = 0;
                    mCantWork = false;
                } else {
                    // An oversized frame is not queued; the slot is returned empty with
                    // END_OF_STREAM, and the failure counter is left unchanged.
                    Log.w(TAG, "Input buffer too small: " + length + " > " + inputBuffer.capacity());
                    // 发送一个空的输入缓冲区表示流结束
                    mediaCodec.queueInputBuffer(inputBufferIndex, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                }
            } else {
                Log.e(TAG, "Input buffer is null");
                return 0;
            }
            } catch (IllegalStateException e) {
                // The codec is in the wrong state, for example already stopped, so the session is
                // marked not running.
                Log.e(TAG, "decode IllegalStateException: " + e.getMessage());
                running.set(false);
                return 0;
            } catch (Exception e) {
                Log.e(TAG, "decode Exception: " + e.getMessage(), e);
                running.set(false);
                return 0;
            }
        }

        return 1;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    /**
     * Clearing running first makes both decode and the output loop stop. Then the output thread is
     * interrupted and joined for up to 3 s, and the codec is released on the calling thread even
     * if the join timed out.
     */
    public int stop() {
        running.set(false);

        if (outputThread != null && outputThread.isAlive()) {
            try {
                outputThread.interrupt();
                outputThread.join(3000); // 等待最多3秒
                if (outputThread.isAlive()) {
                    Log.w(TAG, "Output thread did not stop in time");
                }
                // The field is cleared only when join returns normally; an InterruptedException
                // leaves the old reference in place.
                outputThread = null;
            } catch (InterruptedException e) {
                Log.e(TAG, "Interrupted while waiting for output thread to stop", e);
                // Restores the caller's interrupt status, which catching InterruptedException
                // cleared.
                Thread.currentThread().interrupt();
            }
        }

        releaseCodecOnOutputThread();

        return 1;
    }

    private Thread createOutputThread() {
        return new Thread("HardwareVideoDecoder.outputThread") {
            @Override
            public void run() {
                // One BufferInfo is reused for every dequeue; offset, size and presentationTimeUs
                // are overwritten each time.
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                
                while (running.get() && !Thread.currentThread().isInterrupted()) {
                    try {
                        int outIndex;
                        // The dequeue holds codecLock for up to 50 ms, so a concurrent release
                        // waits for it. If the codec is already gone, the result is treated as a
                        // timeout.
                        synchronized (codecLock) {
                            if (mediaCodec != null && running.get()) {
                                outIndex = mediaCodec.dequeueOutputBuffer(info, DEQUEUE_OUTPUT_BUFFER_TIMEOUT_US);
                            } else {
                                outIndex = MediaCodec.INFO_TRY_AGAIN_LATER;
                            }
                        }

                        if (outIndex >= 0) {
                            // 处理解码后的数据
                            if (onFrameListener != null) {
                                // 判断颜色格式
                                FormatType outputFormat = FormatType.I420;
                                try {
                                    android.media.MediaFormat format = mediaCodec.getOutputFormat();
                                    int colorFormatInt = format.getInteger(MediaFormat.KEY_COLOR_FORMAT);
                                    switch (colorFormatInt) {
                                        case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                                            outputFormat = FormatType.I420;
                                            break;
                                        case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                                            outputFormat = FormatType.NV12;
                                            break;
                                        default:
                                            Log.w(TAG, "Unknown color format: " + colorFormatInt);
                                            break;
                                    }
                                } catch (Exception e) {
                                    Log.e(TAG, "Get color format failed: " + e.getMessage());
                                }
                                // 获取输出缓冲区
                                ByteBuffer buffer = mediaCodec.getOutputBuffer(outIndex);
                                if (buffer != null) {
                                    // len is the end position of the valid bytes; reuseBuffer
                                    // grows to at least len but only info.size bytes are copied,
                                    // so the array passed on can be longer than the frame.
                                    int len = info.offset + info.size;
                                    // 复用reuseBuffer，减少内存分配
                                    if (reuseBuffer == null || reuseBuffer.length < len) {
                                        reuseBuffer = new byte[len];
                                    }
                                    ((Buffer) buffer).position(info.offset);
                                    ((Buffer) buffer).limit(len);
                                    buffer.get(reuseBuffer, 0, info.size);
                                    // Runs on the output thread before the buffer is released; the
                                    // same array is overwritten by the next frame, so a listener
                                    // must copy it to keep the data.
                                    onFrameListener.OnFrame(reuseBuffer, outputFormat, info.presentationTimeUs);
                                    // 释放输出缓冲区
                                    mediaCodec.releaseOutputBuffer(outIndex, false);
                                } else {
                                    Log.e(TAG, "Output buffer is null");
                                    mediaCodec.releaseOutputBuffer(outIndex, false);
                                }
                            } else {
                                // 如果没有监听器，直接释放缓冲区，渲染到surface
                                if (outIndex >= 0) {
                                    synchronized (codecLock) {
                                        if (mediaCodec != null) {
                                            // render=true sends the frame to the Surface
                                            // configured in init.
                                            mediaCodec.releaseOutputBuffer(outIndex, true);
                                        }
                                    }
                                }
                            }
                            
                            // 重置失败计数
                            mOutCantWorkTimes = -1;
                            mOutCantWork = false;
                            
                        } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            // 输出格式变化
                            Log.d(TAG, "Output format changed");
                            mOutCantWorkTimes = -1;
                        } else if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                            // 没有数据可用
                            if (mOutCantWorkTimes != -1) {
                            mOutCantWorkTimes++;
                            if (mOutCantWorkTimes > CANT_WORK_TIMES) {
                                mOutCantWork = true;
                                Log.w(TAG, "Cannot dequeue output buffer for " + mOutCantWorkTimes + " times");
                                if (mOnCantWorkListener != null) {
                                    mOnCantWorkListener.onCantWork();
                                }
                                }
                            }
                        } else if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                            // 输出缓冲区变化
                            Log.d(TAG, "Output buffers changed");
                        }
                        
                    } catch (IllegalStateException e) {
                        // MediaCodec已停止，退出循环
                        Log.e(TAG, "Output thread IllegalStateException: " + e.getMessage());
                        break;
                    } catch (Exception e) {
                        Log.e(TAG, "Output thread Exception: " + e.getMessage(), e);
                        break;
                    }
                }
                
                Log.d(TAG, "Output thread exited");
                // 在输出线程中释放资源
                releaseCodecOnOutputThread();
            }
        };
    }

    /**
     * stop and release each have their own try, so a failing stop still releases. The method can
     * run twice, from stop() and from the exiting thread, because the null check under codecLock
     * makes the second call only clear fields.
     */
    private void releaseCodecOnOutputThread() {
        synchronized (codecLock) {
            if (mediaCodec != null) {
                try {
                    mediaCodec.stop();
                } catch (Exception e) {
                    Log.w(TAG, "Error stopping codec: " + e.getMessage());
                }
                try {
                    mediaCodec.release();
                } catch (Exception e) {
                    Log.w(TAG, "Error releasing codec: " + e.getMessage());
                }
                mediaCodec = null;
            }
            inputBuffers = null;
            outputBuffers = null;
            onFrameListener = null;
            reuseBuffer = null;
        }
    }

    /**
     * Called from the thread that calls decode for input stalls and from the output thread for
     * output stalls, once per failed attempt past the threshold.
     */
    public interface OnCantWorkListener {
        void onCantWork();
    }

    /**
     * Called on the output thread with the shared reuse buffer, the pixel format picked from the
     * codec's output format, and the buffer's presentation time.
     */
    public interface OnFrameListener {
        void OnFrame(byte[] image, FormatType formatType, long timestamp);
    }
}
