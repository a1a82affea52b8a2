/*
 * Decodes an H.264 stream onto a Surface with Android's MediaCodec. InitDecoder must run first: it
 * configures and starts the codec, creates the frame queue and starts an output thread and a
 * decode thread. FeedFrame puts frames into the bounded queue. The decode thread moves each frame
 * into a codec input buffer and stamps its start time. The output thread releases finished buffers
 * to the surface and matches each to the oldest stamp to log latency. Stop and ReStart swap the
 * codec's surface while both threads retry, and Release clears the loop flags and waits until the
 * output thread has stopped and released the codec; decode, OnFrame and FetchParams instead feed
 * the codec directly on the caller's thread.
 */
package com.gartanix.videomeeting.conference.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.view.Surface;

import com.gartanix.videomeeting.debug.MLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class UvcDec {
    /**
     * Half a second, in microseconds; used both for the codec's input dequeue and for the frame
     * queue poll, which is why decodeFrame passes TimeUnit.MICROSECONDS.
     */
    private final static int DEQUEUE_INPUT_TIMEOUT_US = 500000;
    /**
     * Ten milliseconds, short so the output loops recheck their running flag and the surface
     * often.
     */
    private final static int DEQUEUE_OUTPUT_BUFFER_TIMEOUT_US = 10000;
    /**
     * Fifty milliseconds, the input wait of the single-thread process loop.
     */
    private static final int PDEQUEUE_INPUT_TIMEOUT_US = 50000;
    private static final int MEDIA_CODEC_RELEASE_TIMEOUT_MS = 5000;
    /**
     * Milliseconds waitWhileStopped sleeps before the loop retries a stopped codec.
     */
    private static final int TIME_INTERNAL = 5;
    private ThreadChecker ProcessThreadChecker;
    protected final String TAG = this.getClass().getSimpleName();
    /**
     * Set at the end of InitDecoder and cleared at the end of Release; IsInited reports it.
     */
    boolean inited = false;
    boolean has_pps = false;
    boolean has_sps = false;
    boolean need_new_params = false;
    private MediaCodec decoder;
    /**
     * Kept so ReStart can reconfigure with the same mime type, color format, input size and
     * priority, changing only width and height.
     */
    MediaFormat avc_format;
    /**
     * Parameter set copies filled by SetSPS/SetPPS or FetchParams; flipped after writing so
     * position is 0 and limit is the length.
     */
    ByteBuffer sps;
    ByteBuffer pps;
    /**
     * Counters shared by the feeding and draining paths: decode_frames counts output buffers
     * rendered, queue_frames counts input buffers queued.
     */
    long decode_frames = 0;
    long queue_frames = 0;

    /**
     * Holds at most 100 frames; FeedFrame blocks while it is full, the decode thread takes from
     * it, and the decode loop empties it on exit.
     */
    private LinkedBlockingDeque<SharedData> queue;
    /**
     * Unbounded FIFO of elapsedRealtime stamps: decodeFrame pushes one per queued frame and
     * deliverDecodedFrame pops one per rendered buffer, so its size tracks frames still inside the
     * codec.
     */
    private BlockingDeque<Long> decodeStartTimes;

    /**
     * Builds the format, creates and starts the codec on the surface, then the queues, then both
     * threads; the queues must exist before the threads start because the loops read them at once.
     */
    public void InitDecoder(Surface surface, int width, int height) throws IOException {
        MLog.i(TAG, "[Mzdec] Init Media Codec Decoder : " + surface + ", wxh : " + width + "x" + height);
        // A non-null output thread marks an earlier InitDecoder, so a second call only logs and
        // returns.
        if (outputThread != null) {
            MLog.e(TAG, "[Mzdec] Media Codec Decoder Init Failed  while the codec thread is already running ");
            return;
        }

        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        format.setInteger(MediaFormat.KEY_WIDTH, width);
        format.setInteger(MediaFormat.KEY_HEIGHT, height);
        // 12 * 1024 * 1024 = 12,582,912 bytes per input buffer, so large keyframes fit in one
        // buffer; decodeFrame logs when a frame is bigger than the buffer it got.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 12 * 1024 * 1024);
        // Priority 0 asks MediaCodec for real-time handling.
        format.setInteger(MediaFormat.KEY_PRIORITY, 0);
        avc_format = format;

        this.decoder = MediaCodec.createDecoderByType("video/avc");
        // No crypto and flags 0, so the codec is configured as a decoder rendering to the given
        // surface.
        this.decoder.configure(format, surface, null, 0);
        this.decoder.start();
        this.inited = true;
        this.surface = surface;
        this.width = width;
        this.height = height;

        this.queue = new LinkedBlockingDeque<>(100);
        this.decodeStartTimes = new LinkedBlockingDeque<>();

        // Flags are raised before each start so the loops do not see false and exit on their first
        // check.
        running = true;
        outputThread = createOutputThread();
        outputThread.start();

        drunning = true;
        decodeThread = createDecodeThread();
        decodeThread.start();
    }

    public boolean IsInited() {
        return inited;
    }

    /**
     * Stops only the codec. The decode and output threads keep running and wait for ReStart.
     */
    public void Stop() {
        MLog.i(TAG, "[Mzdec] MeidaCodec Stoped.");
        // Set before the codec stops, so the IllegalStateException a loop hits on the stopped
        // codec goes to waitWhileStopped as a retry instead of ending the thread.
        this.stopped = true;
        this.decoder.stop();
    }

    /**
     * configure is accepted only in the codec's uninitialized state, which Stop leaves it in, so
     * Stop has to come first; the saved format is changed in place.
     */
    public void ReStart(Surface surface, int width, int height) {
        MLog.e(TAG, "[Mzdec] MeidaCodec Restart : " + surface + " : " + width + "x" + height);
        MediaFormat format = this.avc_format;
        format.setInteger(MediaFormat.KEY_WIDTH, width);
        format.setInteger(MediaFormat.KEY_HEIGHT, height);
        this.decoder.configure(format, surface, null, 0);
        this.decoder.start();
        // The output thread renders only while this surface is valid.
        this.surface = surface;
        // Cleared only after start, so an exception thrown by a loop between stop and start is
        // still treated as a retry.
        this.stopped = false;
    }

    /**
     * Runs on the caller's thread without the queue or the threads: waits up to half a second for
     * an input buffer, queues the frame with the caller's pts, then renders every output the codec
     * has ready.
     */
    public void decode(byte[] data, long pts, int length) {
        int index = this.decoder.dequeueInputBuffer(DEQUEUE_INPUT_TIMEOUT_US);

        if (index >= 0) {
            ByteBuffer buffer = this.decoder.getInputBuffer(index);  // <<< Here is the actual buffer
            buffer.clear();
            buffer.put(data, 0, length);
            long timestamp = queue_frames * 1000000 / 20;
            queue_frames++;
            decoder.queueInputBuffer(index, 0, length, pts, 0);

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean outputing = true;
            // Each output buffer goes to the surface; the drain ends when 10 ms pass with nothing
            // ready, on a format change or on any other negative code, and later outputs wait for
            // the next call.
            while (outputing) {
                int destIndex = decoder.dequeueOutputBuffer(info, DEQUEUE_OUTPUT_BUFFER_TIMEOUT_US);
                if (destIndex >= 0) {
                    decoder.releaseOutputBuffer(destIndex, true);
                    MLog.i(TAG, "[Mzdec] decode frames++ : " + decode_frames);
                } else if (destIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MLog.e(TAG, "[Mzdec] Media Codec INFO_OUTPUT_FORMAT_CHANGED ");
                    outputing = false;
                } else if (destIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // output不可用
                    outputing = false;
                } else {
                    MLog.e(TAG, "[Mzdec] Media Codec Unexpect Error : ", destIndex);
                    outputing = false;
                }
            }
        } else {
            // -1 means the half-second wait ran out with no free input buffer.
            MLog.e(TAG, "[Mzdec] MediaCodecDecoder: %s.", index == -1
                    ? "no buffer available for queuing this frame ! Decoder is too slow"
                    : "AMediaCodec_dequeueInputBuffer() had an exception");
        }
    }

    /**
     * Hands the frame to the decode thread; pts and length travel as SharedData's two params.
     * Blocking on a full queue slows the producer to the decoder's pace, and an interrupt ends the
     * call with a RuntimeException.
     */
    public void FeedFrame(byte[] data, long pts, int length) {
        SharedData sharedData = new SharedData(data, pts, length);
        try {
            this.queue.put(sharedData);
        } catch (InterruptedException e) {
            MLog.e(TAG, "[Mzdec] Media Codec decoder put data failed.");
            throw new RuntimeException(e);
        }
    }

    /**
     * Queues SPS/PPS bytes with the codec-config flag so the codec reads them as parameters rather
     * than as a frame; with no free input buffer within half a second the data is dropped.
     */
    public void FeedDecodeParams(byte[] data, long pts, int length) {
        int index = this.decoder.dequeueInputBuffer(DEQUEUE_INPUT_TIMEOUT_US);

        if (index >= 0) {
            ByteBuffer buffer = this.decoder.getInputBuffer(index);  // <<< Here is the actual buffer
            buffer.clear();
            buffer.put(data, 0, length);
            long timestamp = queue_frames * 1000000 / 20;
            queue_frames++;
            decoder.queueInputBuffer(index, 0, length, pts, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
        }
    }

    /**
     * True only while both the output and decode loops are flagged to run.
     */
    public boolean IsRuning(){
        return  this.running && this.drunning;
    }
    /**
     * Clears every loop flag, then checks every 30 ms until threadExited is set; that happens
     * after the codec is stopped and released, so when this returns the codec is gone. Interrupts
     * are ignored so the wait goes on.
     */
    public void Release() {
        this.drunning = false;
        this.running = false;
        this.prunning = false;

        MLog.i(TAG, "[Mzdec] Media Codec decoder Release decoder thread.");
        while(!this.threadExited){
            try {
                Thread.sleep(30);
                MLog.i(TAG, "[Mzdec] Media Codec decoder Release Wait...");
            } catch (InterruptedException e) {
            }
        }
        MLog.i(TAG, "[Mzdec] Media Codec decoder Released.");
        this.inited = false;
    }

    /**
     * One loop doing input and output together: each pass waits 50 ms for an input buffer, blocks
     * on take() until a frame arrives, queues it, then makes one 10 ms output attempt; after
     * prunning clears it empties the queue, stops and releases the codec and sets threadExited.
     */
    private Thread createProcessThread() {
        return new Thread("AndroidVideoDecoder.processThread") {
            @Override
            public void run() {
                ProcessThreadChecker = new ThreadChecker();
                while (prunning) {
                    MLog.e(TAG, "vv++++ Media Codec decoder ProcessThread : "+queue_frames+":"+queue.size());
                    int index = decoder.dequeueInputBuffer(PDEQUEUE_INPUT_TIMEOUT_US);
                    if (index >= 0) {
                        SharedData data = null;
                        try {
                            data = queue.take();
                        } catch (InterruptedException e) {
                            MLog.e(TAG, "[Mzdec] Media Codec decoder get data failed.");
                            throw new RuntimeException(e);
                        }
                        if (data != null) {
                            byte[] bytes = data.getData();
                            long pts = data.getParam1();
                            int length = data.getParam2();

                            ByteBuffer buffer = decoder.getInputBuffer(index);  // <<< Here is the actual buffer
                            buffer.clear();
                            buffer.put(bytes, 0, length);
                            long timestamp = queue_frames * 1000000 / 20;
                            queue_frames++;
                            decoder.queueInputBuffer(index, 0, length, pts, 0);
                        }
                    } else {
                        MLog.e(TAG, "[Mzdec] MediaCodecDecoder: %s.", index == -1
                                ? "no buffer available for queuing this frame ! Decoder is too slow"
                                : "AMediaCodec_dequeueInputBuffer() had an exception");
                    }


                    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                    int destIndex = decoder.dequeueOutputBuffer(info, DEQUEUE_OUTPUT_BUFFER_TIMEOUT_US);
                    if (destIndex >= 0) {
                        decoder.releaseOutputBuffer(destIndex, true);
                        decode_frames++;
                        MLog.i(TAG, "[Mzdec] decode frames++ : " + decode_frames);
                    } else if (destIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        MLog.e(TAG, "[Mzdec] Media Codec INFO_OUTPUT_FORMAT_CHANGED ");
                    } else if (destIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        // output不可用
                    } else {
                        MLog.e(TAG, "[Mzdec] Media Codec Unexpect Error : ", destIndex);
                    }
                }

                queue.clear();
                try {
                    decoder.stop();
                } catch (Exception e) {
                    MLog.e(TAG, "[Mzdec] Media decoder stop failed", e);
                }
                try {
                    decoder.release();
                } catch (Exception e) {
                    MLog.e(TAG, "[Mzdec] Media decoder release failed", e);
                }
                MLog.i(TAG, "[Mzdec] Release on output thread done");
                threadExited = true;
            }
        };
    }

    private ThreadChecker decodeThreadChecker;
    private ThreadChecker outputThreadChecker;
    private Thread outputThread = null;
    /**
     * Volatile so the flag writes made by Release and Stop reach the loop threads; running drives
     * the output loop and drunning the decode loop.
     */
    private volatile boolean running = false;
    /**
     * Written by whichever thread releases the codec and polled by Release.
     */
    private volatile boolean threadExited = false;
    private volatile boolean stopped = false;

    private Thread decodeThread = null;
    private volatile boolean drunning = false;

    private Thread ProcessThread = null;
    private volatile boolean prunning = false;

    /**
     * Replaced by ReStart; the output loop dequeues only while it is valid.
     */
    private Surface surface = null;
    int width = 0;
    int height = 0;

    /**
     * A stopped codec refuses its buffers until ReStart, so the thread waits a moment and tries
     * again. Any other state error goes on to the thread.
     */
    private void waitWhileStopped(IllegalStateException e) {
        // Rethrowing lets the exception leave run, which ends that thread.
        if (!stopped) {
            throw e;
        }
        SystemClock.sleep(TIME_INTERNAL);
    }

    /**
     * Calls decodeFrame until drunning clears, retrying through a stopped codec, then empties the
     * queue so frames still waiting are dropped; its end lets the output thread's join return.
     */
    private Thread createDecodeThread() {
        return new Thread("AndroidVideoDecoder.decodeThread") {
            @Override
            public void run() {
                decodeThreadChecker = new ThreadChecker();
                while (drunning) {
                    try {
                        decodeFrame();
                    } catch (IllegalStateException e) {
                        waitWhileStopped(e);
                    }
                }
                queue.clear();
            }
        };
    }


    /**
     * An input buffer is claimed before a frame is taken, so a frame leaves the queue only when
     * there is room for it. It then waits, holding that buffer, until a frame is fed or the loop
     * is stopped.
     */
    private void decodeFrame() {
        long t0 = System.currentTimeMillis();
        // The checker is created at the top of the decode thread's run, so any other thread
        // calling this fails the check.
        decodeThreadChecker.checkIsOnValidThread();

        int index = decoder.dequeueInputBuffer(DEQUEUE_INPUT_TIMEOUT_US);
        long t1 = System.currentTimeMillis();
        System.out.println("vv++ dequeueInputBuffer cost: " + (t1-t0) + " ms : "+queue.size());
        if (index >= 0) {
            SharedData data = null;
            try {
                // Polling in half-second slices lets the loop notice a cleared drunning; it then
                // returns with the claimed index not queued.
                while (data == null && drunning) {
                    data = queue.poll(DEQUEUE_INPUT_TIMEOUT_US, TimeUnit.MICROSECONDS);
                }
            } catch (InterruptedException e) {
                MLog.e(TAG, "[Mzdec] Media Codec decoder get data failed.");
                throw new RuntimeException(e);
            }
            if (data == null) {
                return;
            }

            byte[] bytes = data.getData();
            long pts = data.getParam1();
            int length = data.getParam2();

            ByteBuffer buffer = decoder.getInputBuffer(index);
            // An index taken before Stop is no buffer of the restarted codec: the frame is dropped.
            if (buffer == null) {
                return;
            }
            // Stamped just before queuing so the output thread's elapsed time covers time spent
            // inside the codec.
            long millis = SystemClock.elapsedRealtime();
            this.decodeStartTimes.offer(millis);
            // More than ten stamps means more than ten queued frames have no rendered output yet,
            // which shows up as render delay on the remote image.
            if (this.decodeStartTimes.size() > 10) {
                MLog.e(TAG, "[Mzdec] decode buffer size is " + this.decodeStartTimes.size() + ", remote image render time delay is bigger. : "+decoder.getInputBuffers().length);
            }
            if (buffer.capacity() < length) {
                MLog.e(TAG, "[Mzdec] decode() - HW buffer too small...");
            }
            buffer.clear();
            buffer.put(bytes, 0, length);
            queue_frames++;
            MLog.i(TAG, "[Mzdec] queue frames++ : " + queue_frames);

            decoder.queueInputBuffer(index, 0, length, 0, 0);
        } else {
            // The half-second wait ended without a buffer; the number of frames still waiting is
            // logged.
            MLog.e(TAG, "[Mzdec] MediaCodecDecoder: no buffer available for queuing this frame ! Decoder is too slow : "+queue.size());
            MLog.e(TAG, "[Mzdec] MediaCodecDecoder: %s.", index == -1
                    ? "no buffer available for queuing this frame ! Decoder is too slow"
                    : "AMediaCodec_dequeueInputBuffer() had an exception");
        }
    }

    /**
     * Drains outputs until running clears, then joins the decode thread so the codec is not
     * stopped while that thread may still be queuing input, and only then releases it.
     */
    private Thread createOutputThread() {
        return new Thread("AndroidVideoDecoder.outputThread") {
            @Override
            public void run() {
                outputThreadChecker = new ThreadChecker();
                while (running) {
                    try {
                        deliverDecodedFrame();
                    } catch (IllegalStateException e) {
                        waitWhileStopped(e);
                    }
                }
                try {
                    decodeThread.join();
                } catch (InterruptedException e) {
                }
                releaseCodecOnOutputThread();
            }
        };
    }


    /**
     * Drains output buffers until none is ready, a format change or other negative code, or
     * running clears. While the surface is invalid destIndex stays -1, equal to
     * INFO_TRY_AGAIN_LATER, so the pass ends without touching the codec.
     */
    protected void deliverDecodedFrame() {
        this.outputThreadChecker.checkIsOnValidThread();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean outputing = true;
        while (outputing && this.running) {
            long t0 = System.currentTimeMillis();

            int destIndex = -1;
            if (surface.isValid()) {
                destIndex = decoder.dequeueOutputBuffer(info,
                        DEQUEUE_OUTPUT_BUFFER_TIMEOUT_US);
            }
            boolean render = false;
            if (destIndex >= 0) {
                // 记录解码时间
                Long aLong = this.decodeStartTimes.poll();
                if (aLong != null) {
                    long t = ((int) (SystemClock.elapsedRealtime() - aLong));
                    MLog.i(TAG, "[Mzdec] buffered frames : " + this.decodeStartTimes.size() + " : decode times ms : " + t);
                }

                // Rendering sends the buffer to the configured surface and hands it back to the
                // codec.
                decoder.releaseOutputBuffer(destIndex, true);
                decode_frames++;
                render = true;
                MLog.i(TAG, "[Mzdec] decode frames++ : " + decode_frames);
            } else if (destIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MLog.e(TAG, "[Mzdec] Media Codec INFO_OUTPUT_FORMAT_CHANGED ");
                render = false;
                // Ends this pass; the thread loop calls again and picks up the next output.
                outputing = false;
            } else if (destIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // output不可用
                render = false;
                outputing = false;
            } else {
                MLog.e(TAG, "[Mzdec] Media Codec Unexpect Error : ", destIndex);
                render = false;
                outputing = false;
            }
            long t1 = System.currentTimeMillis();
            System.out.println("vv++ dequeueOutputBuffer cost: " + (t1-t0) + " ms : "+surface.isValid()+"-"+render);
        }
    }

    /**
     * Stop and release sit in separate try blocks so release runs even if stop throws;
     * threadExited is set last so Release returns only after both.
     */
    private void releaseCodecOnOutputThread() {
        this.outputThreadChecker.checkIsOnValidThread();
        MLog.i(TAG, "[Mzdec] Releasing MediaCodec on output thread");

        try {
            decoder.stop();
        } catch (Exception e) {
            MLog.e(TAG, "[Mzdec] Media decoder stop failed", e);
        }
        try {
            decoder.release();
        } catch (Exception e) {
            MLog.e(TAG, "[Mzdec] Media decoder release failed", e);
        }
        MLog.i(TAG, "[Mzdec] Release on output thread done");
        this.threadExited = true;
    }

    /**
     * Copies the first length bytes into a new buffer and flips it for reading; it only stores the
     * PPS and does not feed the codec.
     */
    public void SetPPS(byte[] data, int length) {
        this.pps = ByteBuffer.allocate(length);

        pps.put(data, 0, length);
        pps.flip();
        has_pps = true;
    }

    /**
     * Same as SetPPS for the SPS; the codec is not fed here either.
     */
    public void SetSPS(byte[] data, int length) {
        this.sps = ByteBuffer.allocate(length);

        sps.put(data, 0, length);
        sps.flip();

        has_sps = true;
    }

    /**
     * Expects a 4-byte start code and then an SPS. For example, SPS NAL at bytes 4–13, start code
     * at 14, PPS at 18–21, start code at 22: the scan gives sps_index 14, sps_length 14 and
     * pps_length 8, so both parameter sets keep their start codes.
     */
    public void FetchParams(byte[] data, long pts, int length) {
        // Byte 4 must exist to read the NAL header, and length may not exceed the array.
        if (data == null || length < 5 || length > data.length) {
            return;
        }
        // The low five bits are the H.264 NAL unit type, and 7 is an SPS; data starting with
        // anything else is ignored.
        int type = data[4] & 0x1F;
        if (type != 7) {
            return;
        }

        int start = 0;
        int sps_index = 0;
        int sps_length = 0;
        int pps_length = 0;
        // The first later start code ends the SPS and the second ends the PPS; if only one
        // follows, pps_length stays 0 and an empty PPS is fed.
        for (int i = 4; i + 3 < length; i++) {
            if (data[i] == 0x00 && data[i + 1] == 0x00 && data[i + 2] == 0x00 && data[i + 3] == 0x01) {
                if (sps_index == 0) {
                    sps_index = i;
                    sps_length = i - start;
                } else {
                    pps_length = i - sps_index;
                    break;
                }
            }
        }

        this.sps = ByteBuffer.allocate(sps_length);
        sps.put(data, start, sps_length);
        sps.flip();

        this.pps = ByteBuffer.allocate(pps_length);
        pps.put(data, sps_index, pps_length);
        pps.flip();

        need_new_params = true;

        // The buffers were allocated at exactly the copied length, so array() holds just those
        // bytes; the parameters are queued ahead of the frame that follows them.
        FeedDecodeParams(sps.array(), pts, sps_length);
        FeedDecodeParams(pps.array(), pts, pps_length);

        int frame_length = length - sps_length - pps_length;
        ByteBuffer buffer = ByteBuffer.allocate(frame_length);
        // In the example, copying starts at 14 + 8 + 1 = 23, one byte past the frame's start code,
        // so the frame begins with 00 00 01.
        buffer.put(data, sps_index + pps_length + 1, frame_length - 1);
        buffer.flip();
        decode(buffer.array(), pts, frame_length);
    }

    /**
     * Decodes synchronously on the caller's thread and prints how long the call took.
     */
    public void OnFrame(byte[] data, long pts, int length) {
        long t0 = System.currentTimeMillis();
        decode(data, pts, length);
        long t1 = System.currentTimeMillis();
        System.out.println("vv++ decode cost: " + (t1-t0) + " ms");
    }

    /**
     * Callback-mode handlers: each free input buffer takes one waiting frame without blocking, the
     * index left unqueued when none is waiting, and each output buffer is rendered on arrival.
     */
    private class CodecCallback extends MediaCodec.Callback {
        @Override
        public void onInputBufferAvailable(MediaCodec codec, int index) {
            MLog.i(TAG, "vvv++++++ : onInputBufferAvailable : index : " + index + ":" + queue.size());
            if (index < 0) {

                MLog.e(TAG, "[Mzdec] MediaCodecDecoder: no buffer available for queuing this frame ! Decoder is too slow : "+queue.size());
                MLog.e(TAG, "[Mzdec] MediaCodecDecoder: %s.", index == -1
                        ? "no buffer available for queuing this frame ! Decoder is too slow"
                        : "AMediaCodec_dequeueInputBuffer() had an exception");
                return;
            }



            ByteBuffer buffer = codec.getInputBuffer(index);

            SharedData data = queue.poll();

            if (data != null) {
                byte[] bytes = data.getData();
                long pts = data.getParam1();
                int length = data.getParam2();

                buffer.clear();
                buffer.put(bytes, 0, length);

                decoder.queueInputBuffer(index, 0, length, pts, 0);
            }
        }

        @Override
        public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
            MLog.i(TAG, "vvv++++++ : onOutputBufferAvailable : " + index + ":" + info.flags);
            if (index >= 0) {
                decoder.releaseOutputBuffer(index, true);
                MLog.i(TAG, "vv[Mzdec] decode frames++ : " + decode_frames);
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MLog.e(TAG, "vv[Mzdec] Media Codec INFO_OUTPUT_FORMAT_CHANGED ");
            } else if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // output不可用
            } else {
                MLog.e(TAG, "vv[Mzdec] Media Codec Unexpect Error : ", index);
            }
        }

        @Override
        public void onError(MediaCodec codec, MediaCodec.CodecException e) {
            // Only logs the error code and message and prints the stack trace.
            MLog.i(TAG, "vvv++++++ : onError Error code: " + e.getErrorCode() + ", Message: " + e.getMessage());
            e.printStackTrace();
        }

        @Override
        public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
            MLog.i(TAG, "vvv++++++ : onOutputFormatChanged.");
        }
    }
}
