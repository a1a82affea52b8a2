/*
 * Runs a capture pipeline in which the camera writes straight into the encoder's input surface
 * while a separate thread pulls encoded output. startEncoding first tears down any earlier run. It
 * then configures and starts the encoder, starts a HandlerThread for camera callbacks and a plain
 * thread for drainLoop, and only then opens the camera. The capture session and repeating request
 * follow in createSession, which runs from the open callback. The volatile running flag is shared
 * by the drain thread, the camera callbacks and stopEncoding. release frees the session, camera,
 * encoder, surface and thread in that order, and the three query methods turn access errors into
 * empty results.
 */
package com.gartanix.videomeeting.conference.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import androidx.core.content.ContextCompat;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The device's own camera (Camera2) encoded to H.264 by the platform encoder, whose input surface
 * is the capture target. Encoded frames go to AppPacerHub's MAIN stream, with SPS/PPS in front of
 * each key frame. Where the device has no camera the lists are empty and startEncoding reports
 * onFailed.
 */
public class Camera2EncoderManager {
    private static final String TAG = "Camera2EncoderManager";
    private static final String MIME_TYPE = "video/avc";

    /**
     * Reports the result of startEncoding; onFailed can come synchronously on the caller's thread
     * from the early checks, or later from a camera or session callback on the handler thread.
     */
    public interface StartCallback {
        void onStarted();

        void onFailed();
    }

    /**
     * Looper thread for the camera device and session callbacks and the repeating request; it is
     * made per start and quit in release.
     */
    private HandlerThread thread;
    private Handler handler;
    private CameraDevice camera;
    private CameraCaptureSession session;
    private MediaCodec codec;
    private Surface inputSurface;
    /**
     * Read without the lock by the drain thread and the open callback; clearing it ends drainLoop
     * within one 10 ms poll and makes a late onOpened close the device.
     */
    private volatile boolean running;
    /**
     * The encoder's codec-config output (SPS/PPS), kept to prefix later key frames; it is null
     * until the encoder emits it and again after release.
     */
    private byte[] codecConfig;

    /**
     * Wraps the id array without copying; startEncoding opens only the first entry.
     */
    public List<String> getAvailableCameraIds(Context context) {
        try {
            return Arrays.asList(cameraManager(context).getCameraIdList());
        } catch (CameraAccessException | RuntimeException e) {
            Log.w(TAG, "camera list", e);
            return Collections.emptyList();
        }
    }

    /** The sizes the camera can deliver to an encoder. */
    public Size[] getSupportedResolutions(Context context, String cameraId) {
        try {
            StreamConfigurationMap map = cameraManager(context).getCameraCharacteristics(cameraId)
                    .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // MediaCodec.class asks for sizes usable as an encoder surface; a missing map and a
            // null result both become an empty array.
            Size[] sizes = map == null ? null : map.getOutputSizes(MediaCodec.class);
            return sizes != null ? sizes : new Size[0];
        } catch (CameraAccessException | RuntimeException e) {
            Log.w(TAG, "sizes of camera " + cameraId, e);
            return new Size[0];
        }
    }

    /**
     * Needed because the empty fallback is created as a raw Range array.
     */
    @SuppressWarnings("unchecked")
    public Range<Integer>[] getSupportedFpsRanges(Context context, String cameraId) {
        try {
            Range<Integer>[] ranges = cameraManager(context).getCameraCharacteristics(cameraId)
                    .get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
            return ranges != null ? ranges : new Range[0];
        } catch (CameraAccessException | RuntimeException e) {
            Log.w(TAG, "fps ranges of camera " + cameraId, e);
            return new Range[0];
        }
    }

    /**
     * Opens the first camera and encodes at size, bitrate (bps) and fps. The callback comes on
     * this manager's thread: onStarted once frames are requested, onFailed if any step fails.
     */
    @SuppressLint("MissingPermission")
    public synchronized void startEncoding(Context context, Size size, int bitrate, int fps, StartCallback callback) {
        // Stopping first makes a second start replace the first instead of holding two codecs or
        // cameras, and it clears running before this run sets it again.
        stopEncoding();
        List<String> ids = getAvailableCameraIds(context);
        // openCamera needs the CAMERA permission, and this check is what the MissingPermission
        // suppression above relies on; a non-positive size would also make the encoder format
        // unusable.
        if (ids.isEmpty() || size.getWidth() <= 0 || size.getHeight() <= 0
                || ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "no camera to start");
            callback.onFailed();
            return;
        }
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, size.getWidth(), size.getHeight());
            // COLOR_FormatSurface makes the encoder take frames from createInputSurface rather
            // than byte buffers, which is why no input loop exists here.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
            // The interval is in seconds: at 30 fps about every 60th frame is a key frame, and
            // each one gets the SPS/PPS prefix in drainLoop.
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
            codec = MediaCodec.createEncoderByType(MIME_TYPE);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // createInputSurface must be called after configure and before start, as the
            // MediaCodec states require.
            inputSurface = codec.createInputSurface();
            codec.start();
        } catch (Exception e) {
            Log.e(TAG, "no H.264 encoder for " + size, e);
            // release frees whichever of codec and surface were made before the failure; running
            // is still false and no thread exists yet.
            release();
            callback.onFailed();
            return;
        }
        // Set before the drain thread starts so its loop does not exit at once.
        running = true;
        thread = new HandlerThread(TAG);
        thread.start();
        handler = new Handler(thread.getLooper());
        // drainLoop reads codec once on entry, so it keeps using this run's encoder.
        new Thread(this::drainLoop, "Camera2Encoder-out").start();
        try {
            cameraManager(context).openCamera(ids.get(0), new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice device) {
                    // Locking against stopEncoding settles the race: if stop ran before the device
                    // opened, the device is closed here instead of being stored where nothing
                    // would release it.
                    synchronized (Camera2EncoderManager.this) {
                        if (!running) {
                            device.close();
                            return;
                        }
                        camera = device;
                    }
                    createSession(device, fps, callback);
                }

                @Override
                public void onDisconnected(CameraDevice device) {
                    device.close();
                }

                @Override
                public void onError(CameraDevice device, int error) {
                    Log.e(TAG, "camera error " + error);
                    device.close();
                    callback.onFailed();
                }
            }, handler);
        } catch (CameraAccessException | RuntimeException e) {
            Log.e(TAG, "open camera", e);
            // Clears running so the drain thread exits, and frees the encoder and handler thread
            // already created.
            stopEncoding();
            callback.onFailed();
        }
    }

    /**
     * Builds a session whose only output is the encoder surface, so every captured frame goes
     * straight into the encoder.
     */
    @SuppressWarnings("deprecation")
    private void createSession(CameraDevice device, int fps, StartCallback callback) {
        try {
            device.createCaptureSession(Collections.singletonList(inputSurface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession captureSession) {
                    try {
                        CaptureRequest.Builder request = device.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
                        request.addTarget(inputSurface);
                        // A fixed range asks auto-exposure to hold exactly the requested rate; for
                        // example, 30 gives [30, 30].
                        request.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, new Range<>(fps, fps));
                        captureSession.setRepeatingRequest(request.build(), null, handler);
                        // Stored under the lock so stopEncoding can close it.
                        synchronized (Camera2EncoderManager.this) {
                            session = captureSession;
                        }
                        // Signals that the repeating request was submitted, not that a frame has
                        // been encoded.
                        callback.onStarted();
                    } catch (CameraAccessException | RuntimeException e) {
                        Log.e(TAG, "capture request", e);
                        callback.onFailed();
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession captureSession) {
                    Log.e(TAG, "session not configured");
                    callback.onFailed();
                }
            }, handler);
        } catch (CameraAccessException | RuntimeException e) {
            Log.e(TAG, "create session", e);
            callback.onFailed();
        }
    }

    private void drainLoop() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        MediaCodec encoder = codec;
        try {
            while (running) {
                // The 10 ms timeout lets the loop recheck running; negative results such as
                // try-again or format-changed carry no buffer and are skipped.
                int index = encoder.dequeueOutputBuffer(info, 10_000);
                if (index < 0) continue;
                ByteBuffer buffer = encoder.getOutputBuffer(index);
                if (buffer != null && info.size > 0) {
                    byte[] data = new byte[info.size];
                    // Copied out because the buffer goes back to the encoder at
                    // releaseOutputBuffer.
                    buffer.position(info.offset);
                    buffer.get(data, 0, info.size);
                    boolean keyFrame = (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        // The config buffer is not offered on its own; it is kept only to prefix
                        // key frames.
                        codecConfig = data;
                    } else {
                        // A local copy, so the null check and both array copies see the same array
                        // even if release clears the field meanwhile.
                        byte[] config = codecConfig;
                        if (keyFrame && config != null) {
                            // For example, 30 config bytes and a 5000-byte key frame give 5030
                            // bytes, config first.
                            byte[] withConfig = new byte[config.length + data.length];
                            System.arraycopy(config, 0, withConfig, 0, config.length);
                            System.arraycopy(data, 0, withConfig, config.length, data.length);
                            data = withConfig;
                        }
                        AppPacerHub.getInstance().offer(AppPacerHub.StreamType.MAIN, data, data.length, keyFrame);
                    }
                }
                // Each dequeued buffer must be returned, or the encoder runs out of output buffers
                // and stalls.
                encoder.releaseOutputBuffer(index, false);
            }
        } catch (IllegalStateException e) {
            // released by stopEncoding()
        }
    }

    public synchronized void stopEncoding() {
        // Cleared first so the drain thread and any late onOpened see it before resources go.
        running = false;
        release();
    }

    /**
     * Closes the capture side before the encoder, so the camera stops producing into the input
     * surface before that surface and its codec are released.
     */
    private void release() {
        if (session != null) {
            session.close();
            session = null;
        }
        if (camera != null) {
            camera.close();
            camera = null;
        }
        if (codec != null) {
            try {
                // stop can throw if the codec never reached the running state; release still runs
                // either way.
                codec.stop();
            } catch (IllegalStateException e) {
                Log.w(TAG, "stop encoder", e);
            }
            codec.release();
            codec = null;
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        if (thread != null) {
            // quitSafely lets callbacks already due run before the thread ends.
            thread.quitSafely();
            thread = null;
            handler = null;
        }
        codecConfig = null;
    }

    private static CameraManager cameraManager(Context context) {
        return (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }
}
