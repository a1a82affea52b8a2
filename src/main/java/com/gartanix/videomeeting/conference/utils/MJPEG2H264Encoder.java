/*
 * Runs a two-queue pipeline. Callers push JPEGs into a bounded input queue, and one worker thread
 * decodes each JPEG to a Bitmap, writes it as YUV 4:2:0 into the encoder's input Image, and moves
 * whatever output is ready into a bounded output queue that callers poll. start configures the
 * codec before the worker exists. stop clears running, interrupts the worker and joins it for up
 * to a second, then frees the codec and empties both queues. codecConfig and frameIndex are
 * touched only by the worker.
 */
package com.gartanix.videomeeting.conference.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Turns MJPEG camera frames into an H.264 stream on the platform encoder. enqueueMjpeg hands a
 * JPEG to a worker thread that decodes it and feeds the encoder; pollEncodedFrame returns the next
 * encoded frame, Annex B, with SPS/PPS in front of each key frame, or null. When no encoder can be
 * made, start() logs it and the encoder stays idle: frames are dropped and nothing comes out.
 */
public class MJPEG2H264Encoder {
    private static final String TAG = "MJPEG2H264Encoder";
    private static final String MIME_TYPE = "video/avc";
    /** At most this many frames wait on each side; older ones are dropped. */
    private static final int MAX_QUEUED = 10;

    /**
     * Encoder frame size; every JPEG is scaled to it, and the input byte count width*height*3/2 is
     * computed from it.
     */
    private final int width;
    private final int height;
    private final int bitrate;
    private final int fps;
    private final LinkedBlockingQueue<byte[]> input = new LinkedBlockingQueue<>(MAX_QUEUED);
    private final LinkedBlockingQueue<byte[]> output = new LinkedBlockingQueue<>(MAX_QUEUED);
    /**
     * Volatile because enqueueMjpeg checks it on caller threads while the worker loops on it.
     */
    private volatile boolean running;
    private MediaCodec codec;
    private Thread worker;
    private byte[] codecConfig;
    /**
     * Counts frames fed to the encoder and drives their presentation times.
     */
    private long frameIndex;

    public MJPEG2H264Encoder(int width, int height, int bitrate, int fps) {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.fps = fps;
    }

    public synchronized void start() {
        // Calling start again while running does nothing; after a failed start running stays
        // false, so a later call tries again.
        if (running) return;
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
            // YUV420Flexible makes getInputImage expose planes with their own strides, which
            // writeYuv follows.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
            codec = MediaCodec.createEncoderByType(MIME_TYPE);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
        } catch (Exception e) {
            Log.e(TAG, "no H.264 encoder for " + width + "x" + height, e);
            // Frees a codec that was created but failed to configure or start.
            if (codec != null) codec.release();
            codec = null;
            return;
        }
        running = true;
        worker = new Thread(this::encodeLoop, "MJPEG2H264Encoder");
        worker.start();
    }

    /** Queues one JPEG; dropped when the encoder is not running. */
    public void enqueueMjpeg(byte[] jpeg) {
        if (!running) return;
        // Drop-oldest: with 10 JPEGs waiting, the 11th removes the head before it is added.
        if (!input.offer(jpeg)) {
            input.poll();
            input.offer(jpeg);
        }
    }

    public byte[] pollEncodedFrame() {
        return output.poll();
    }

    public synchronized void stop() {
        running = false;
        if (worker != null) {
            // The interrupt wakes the worker from input.poll, whose InterruptedException ends the
            // loop.
            worker.interrupt();
            try {
                worker.join(1000);
            } catch (InterruptedException e) {
                // Restores the caller's interrupt status instead of swallowing it.
                Thread.currentThread().interrupt();
            }
            worker = null;
        }
        if (codec != null) {
            try {
                codec.stop();
            } catch (IllegalStateException e) {
                Log.w(TAG, "stop", e);
            }
            codec.release();
            codec = null;
        }
        input.clear();
        output.clear();
    }

    private void encodeLoop() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        try {
            while (running) {
                // The short poll lets the loop drain output and recheck running even when no JPEG
                // arrives.
                byte[] jpeg = input.poll(10, TimeUnit.MILLISECONDS);
                if (jpeg != null) {
                    // decodeByteArray returns null for undecodable data, and such frames are
                    // skipped.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
                    if (bitmap != null) {
                        feed(bitmap);
                        bitmap.recycle();
                    }
                }
                drain(info);
            }
        } catch (InterruptedException e) {
            // stop()
        } catch (IllegalStateException e) {
            Log.e(TAG, "encoder failed", e);
        }
    }

    private void feed(Bitmap bitmap) {
        // Waits up to 10 ms for a free input buffer; if none frees up, this frame is dropped.
        int index = codec.dequeueInputBuffer(10_000);
        if (index < 0) return;
        Image image = codec.getInputImage(index);
        // Queues an empty buffer to hand the slot back when no Image is available.
        if (image == null) {
            codec.queueInputBuffer(index, 0, 0, 0, 0);
            return;
        }
        writeYuv(bitmap, image);
        // At 30 fps, frame 45 gets 45 * 1,000,000 / 30 = 1,500,000 µs; Math.max avoids division by
        // zero when fps is 0.
        long ptsUs = frameIndex++ * 1_000_000L / Math.max(1, fps);
        // The byte count of one 4:2:0 frame; for example, 640x480 gives 460,800.
        codec.queueInputBuffer(index, 0, width * height * 3 / 2, ptsUs, 0);
    }

    /** BT.601 RGB to YUV 4:2:0 into the image's planes, the bitmap scaled to the encoder size. */
    private void writeYuv(Bitmap bitmap, Image image) {
        // Scales to the encoder size without keeping the aspect ratio.
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer y = planes[0].getBuffer();
        // Uses the plane strides rather than assuming a layout, so the same writes fit planar and
        // semi-planar buffers.
        int yRow = planes[0].getRowStride(), yPixel = planes[0].getPixelStride();
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int c = argb[j * width + i];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                // Limited-range luma: white (255,255,255) gives (56228 >> 8) + 16 = 235, and black
                // gives 16.
                y.put(j * yRow + i * yPixel, (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16));
            }
        }
        for (int j = 0; j < height / 2; j++) {
            for (int i = 0; i < width / 2; i++) {
                // Each chroma sample takes the top-left pixel of its 2x2 block without averaging;
                // with an odd width the last column has no chroma of its own.
                int c = argb[(j * 2) * width + i * 2];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                // For any gray the chroma weights sum to zero, so U and V come out as 128.
                byte u = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                byte v = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                planes[1].getBuffer().put(j * planes[1].getRowStride() + i * planes[1].getPixelStride(), u);
                planes[2].getBuffer().put(j * planes[2].getRowStride() + i * planes[2].getPixelStride(), v);
            }
        }
    }

    private void drain(MediaCodec.BufferInfo info) {
        int index;
        // A timeout of 0 takes only output that is already ready and never blocks the worker.
        while ((index = codec.dequeueOutputBuffer(info, 0)) >= 0) {
            ByteBuffer buffer = codec.getOutputBuffer(index);
            if (buffer != null && info.size > 0) {
                byte[] data = new byte[info.size];
                buffer.position(info.offset);
                buffer.get(data, 0, info.size);
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    codecConfig = data;
                } else {
                    if ((info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0 && codecConfig != null) {
                        byte[] withConfig = new byte[codecConfig.length + data.length];
                        System.arraycopy(codecConfig, 0, withConfig, 0, codecConfig.length);
                        System.arraycopy(data, 0, withConfig, codecConfig.length, data.length);
                        data = withConfig;
                    }
                    // The output queue uses the same drop-oldest rule as the input queue.
                    if (!output.offer(data)) {
                        output.poll();
                        output.offer(data);
                    }
                }
            }
            codec.releaseOutputBuffer(index, false);
        }
    }
}
