/*
 * Captures the screen from a MediaProjection into a 1920x1080 H.264 encoder and hands each encoded
 * frame to AppPacerHub under the AUX or SHARE stream chosen at construction. start builds the
 * encoder and its input surface, then a virtual display that renders into that surface, and
 * launches a worker thread that drains encoded output. A HandlerThread carries the virtual display
 * callbacks and a runnable that periodically asks the encoder for a sync frame. The volatile
 * isRunning flag is shared by the drain loop and that runnable. stop clears the flag, releases the
 * display, codec, surface and projection, and stops the pacer stream.
 */
package com.gartanix.videomeeting.conference.utils;

import android.content.res.Resources;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

public class ScreenRecorder {

    private static final String MIME_TYPE = "video/avc";
    private static final int WIDTH = 1920;
    private static final int HEIGHT = 1080;
    private static final int BIT_RATE = 1920_000;
    private static final int FRAME_RATE = 30;
    /**
     * Seconds between key frames the encoder chooses by itself; the forced requests timed by the
     * next constant come on top of this.
     */
    private static final int I_FRAME_INTERVAL = 10;
    /**
     * Delay before the first forced sync-frame request in start and between each re-post in
     * requestKeyFrameRunnable.
     */
    private static final long REQUEST_KEY_FRAME_INTERVAL_MS = 10_000L;

    private MediaCodec mediaCodec;
    private Surface inputSurface;
    private VirtualDisplay virtualDisplay;
    private MediaProjection mediaProjection;

    /**
     * Volatile because stop writes it on the caller's thread while the encode thread and the
     * handler thread read it.
     */
    private volatile boolean isRunning = true;
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Start of the current one-second FPS window, first set when the object is built, so the first
     * window starts at construction rather than at start.
     */
    private long   lastTime = System.currentTimeMillis();
    private int    RealFps = 0,EncodeFps = 0;

    /**
     * -1 means no key frame has been seen since the last start; handleH264Data then logs no
     * interval.
     */
    private long lastKeyFramePtsUs = -1;

    /**
     * Selects the AppPacerHub stream type, and only SHARE toggles the UvcUtils screen-share flag.
     */
    ScreenType mScreenType;

    public ScreenRecorder(MediaProjection projection, ScreenType screenType) {
        this.mediaProjection = projection;
        this.mScreenType = screenType;
    }

    /**
     * Throws IOException if no encoder exists for video/avc. The handler thread is created first
     * because both the key-frame post and createVirtualDisplay use its handler.
     */
    public void start() throws IOException {
        isRunning = true;
        lastKeyFramePtsUs = -1;
        handlerThread = new HandlerThread("CodecThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        // COLOR_FormatSurface makes the encoder take frames from a Surface instead of filled input
        // buffers.
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, WIDTH, HEIGHT);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
        format.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline);     // MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline
        format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);

        mediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

        // MediaCodec allows createInputSurface only after configure and before start, so this
        // order is required.
        inputSurface = mediaCodec.createInputSurface();
        mediaCodec.start();
        handler.postDelayed(requestKeyFrameRunnable, REQUEST_KEY_FRAME_INTERVAL_MS);

        // 创建 VirtualDisplay，将屏幕内容直接输出到编码器的 Surface
        virtualDisplay = mediaProjection.createVirtualDisplay(
                "ScreenCapture",
                WIDTH, HEIGHT,Resources.getSystem().getDisplayMetrics().densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                inputSurface, null, handler
        );
        // Cleared again in stop, and only for SHARE.
        if (mScreenType == ScreenType.SHARE) {
            UvcUtils.setScreenShareActive(true);
        }
        // Draining runs on its own thread because dequeueOutputBuffer blocks for up to its
        // timeout.
        new Thread(this::encodeLoop).start();
    }

    /**
     * Negative ids, such as the try-again or format-changed codes, are skipped, so only real
     * output buffers are read. When stop releases the codec while this loop is waiting, the codec
     * call throws IllegalStateException, which ends the loop.
     */
    private void encodeLoop() {
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        try {
            while (isRunning) {
                // The timeout is in microseconds, so isRunning is checked again at least about
                // every 10 ms.
                int outputBufferId = mediaCodec.dequeueOutputBuffer(bufferInfo, 10_000); // 10ms 超时
                if (outputBufferId >= 0) {
                    ByteBuffer encodedData = mediaCodec.getOutputBuffer(outputBufferId);
                    if (encodedData != null && bufferInfo.size > 0) {
                        // Limits the buffer to the valid payload; for example offset 0 and size
                        // 5000 copy exactly bytes 0 to 4999.
                        encodedData.position(bufferInfo.offset);
                        encodedData.limit(bufferInfo.offset + bufferInfo.size);

                        // The bytes are copied because the buffer goes back to the codec at
                        // releaseOutputBuffer below.
                        byte[] h264Data = new byte[bufferInfo.size];
                        encodedData.get(h264Data);

                        handleH264Data(h264Data, bufferInfo);
                    }
                    // Returned even when empty or null, so the codec can reuse the slot.
                    mediaCodec.releaseOutputBuffer(outputBufferId, false);
                }
            }
        } catch (IllegalStateException e) {
            Log.e("ScreenRecorder", "MediaCodec already released, exiting loop safely", e);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleH264Data(byte[] h264Data, MediaCodec.BufferInfo bufferInfo) {
        boolean isKeyFrame = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
        if (isKeyFrame) {
            long keyPtsUs = bufferInfo.presentationTimeUs;
            // Example: the last key frame at 3 000 000 µs and this one at 13 000 000 µs give (10
            // 000 000)/1000 = 10 000 ms; the first key frame after start gives -1 and the shorter
            // log.
            long intervalMs = lastKeyFramePtsUs < 0 ? -1 : (keyPtsUs - lastKeyFramePtsUs) / 1000L;
            if (intervalMs >= 0) {
                Log.d("ScreenRecorder", "KeyFrame ptsUs=" + keyPtsUs + " deltaMs=" + intervalMs + " size=" + h264Data.length);
            } else {
                Log.d("ScreenRecorder", "KeyFrame ptsUs=" + keyPtsUs + " size=" + h264Data.length);
            }
            lastKeyFramePtsUs = keyPtsUs;
        }
        RealFps ++;
        long mNow=System.currentTimeMillis();
        EncodeFps++;
        // Once 1000 ms or more have passed, logs the counts and opens a new window; for example 31
        // frames in 1005 ms log 31-31.
        if (mNow-lastTime>=1000){
            Log.d("ScreenRecorder", "[Aux] real-encode FPS: " +RealFps+"-"+ EncodeFps);
            EncodeFps = 0;
            RealFps = 0;
            lastTime = mNow;
        }
        // A frame is offered only for AUXILIARY or SHARE; the whole copied array is passed with
        // its length and key-frame flag.
        if (mScreenType == ScreenType.AUXILIARY){
            AppPacerHub.getInstance().offer(AppPacerHub.StreamType.AUX,
                    h264Data, h264Data.length, isKeyFrame);
        }else if (mScreenType == ScreenType.SHARE){
            AppPacerHub.getInstance().offer(AppPacerHub.StreamType.SHARE,
                    h264Data, h264Data.length, isKeyFrame);
        }
    }

    public void stop() {
        // Cleared first so the encode loop and the key-frame runnable both stop on their next
        // check.
        isRunning = false;
        if (handler != null) {
            handler.removeCallbacks(requestKeyFrameRunnable);
        }
        // The virtual display is released before the codec and the input surface it renders into.
        if (virtualDisplay != null) virtualDisplay.release();
        try {
            if (mediaCodec != null) {
                mediaCodec.stop();
                mediaCodec.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (inputSurface != null) inputSurface.release();
        try {
            // Wrapped because the projection may already be stopped or invalid; any failure is
            // only printed.
            if (mediaProjection != null) mediaProjection.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (handlerThread != null) {
            // quitSafely still runs messages already due, and the key-frame runnable then returns
            // at once because isRunning is false.
            handlerThread.quitSafely();
        }
        if (mScreenType == ScreenType.AUXILIARY){
            AppPacerHub.getInstance().stop(AppPacerHub.StreamType.AUX);
        }
        if (mScreenType == ScreenType.SHARE){
            AppPacerHub.getInstance().stop(AppPacerHub.StreamType.SHARE);
            UvcUtils.setScreenShareActive(false);
        }
    }

    /**
     * Re-posts itself every 10 000 ms while running. If the codec is stopped or released,
     * setParameters throws IllegalStateException and the chain ends without a new post.
     */
    private final Runnable requestKeyFrameRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isRunning || mediaCodec == null || handler == null) {
                return;
            }
            try {
                Bundle params = new Bundle();
                // The presence of this key requests the sync frame; 0 is the value the platform
                // expects.
                params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
                mediaCodec.setParameters(params);
            } catch (IllegalStateException e) {
                Log.w("ScreenRecorder", "Request key frame failed", e);
                return;
            }
            handler.postDelayed(this, REQUEST_KEY_FRAME_INTERVAL_MS);
        }
    };

    public enum ScreenType {
        AUXILIARY, // 辅流
        SHARE      // 共享流
    }
}
