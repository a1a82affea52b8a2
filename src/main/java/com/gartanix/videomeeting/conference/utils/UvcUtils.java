/*
 * Discovers USB cameras and starts a capture-and-encode pipeline for the selected one, with a
 * Camera2 device used when the stored camera name is "Camera2". The USB manager callback stores
 * the attached cameras and starts a capability probe. The probe opens the selected camera and
 * records its stream count, H264 or MJPG format and resolution list in per-name maps, retrying
 * with growing delays. startCameraPreview reads those maps and the stored preferences to choose
 * resolution, frame rate and bitrate, then feeds encoded main-stream frames to AppPacerHub.
 * stopPreview swaps live video for a static placeholder asset. All state is static: funStart must
 * run first to set the context and USB manager, and cameraControl is a single slot that the probe,
 * initResolution and preview each take and release in turn.
 */
package com.gartanix.videomeeting.conference.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.util.Log;
import android.util.Range;
import android.util.Size;
import android.view.Surface;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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
import com.gartanix.core.LinphoneApplication;
import com.gartanix.core.eventeneity.VideoMeetingCall;
import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.bean.CameraStatus;
import com.gartanix.videomeeting.conference.bean.DeviceState;
import com.gartanix.videomeeting.conference.ui.home.HomeActivity;
import com.gartanix.videomeeting.debug.MLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.linphone.mediastream.UVCCamera;

public class UvcUtils {
    private static final String TAG = "UvcUtils ooh323  Mzuvc";
    /**
     * Retry delays grow linearly: retry n waits n times this value, so four retries wait 800,
     * 1600, 2400 and 3200 ms.
     */
    private static final long CAMERA_CAPABILITY_RETRY_DELAY_MS = 800;
    /**
     * Once this many retries have been scheduled, the next failure gives up: the camera's entries
     * are cleared and the capability-changed event is still posted, so listeners stop waiting.
     */
    private static final int CAMERA_CAPABILITY_MAX_RETRIES = 4;
    /**
     * Runs the one-shot placeholder push in stopPreview(CLOSE) off the caller's thread; the thread
     * is a daemon, so it does not keep the process alive.
     */
    private static final ExecutorService staticFrameExecutor =
            Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, "UvcUtils-StaticFrame");
                thread.setDaemon(true);
                return thread;
            });

    /**
     * The one open camera handle. The probe and startCameraPreview both refuse to begin while it
     * is non-null. Close callbacks set it back to null, and the probe path does so only while the
     * field still holds the handle it closed.
     */
    private static CameraControl cameraControl = null;
    /**
     * Created once by funStart; while it is non-null, later funStart calls reuse it instead of
     * registering USB monitoring again.
     */
    private static UsbDeviceControl mUsbManager = null;
    /**
     * Latest list from the USB callback, or null after the last camera is detached.
     */
    private static Camera[] mCameras = null;
    /**
     * One-shot caps read by startCameraPreview. Both preview paths reset MAX_RATE to 0 and the USB
     * path also resets MAX_PIXS, so a cap applies only to the next start; zero means no cap.
     */
    public static int MAX_RATE = 0;
    public static int MAX_PIXS = 0;
    private static int[] mStreams = null;
    private static int mStreamCount;
    /**
     * mStreamCount, mPixFormat and mResolutions describe the camera being previewed.
     * startCameraPreview copies them from the per-camera maps, initResolution also writes them,
     * and findBestPixels and findBestFps search mResolutions.
     */
    private static FormatType mPixFormat = FormatType.UNKNOWN;
    private static Format.Resolution[] mResolutions;
    private static Format[] mFormat;
    private static Format[][] mFormats = new Format[2][];
    /**
     * Set on every funStart call and used for permission checks, string resources, assets and
     * toasts.
     */
    static Context context;

    // Per-camera capabilities detected after device discovery.
    private static Map<String, Integer> mStreamCountsMap = new ConcurrentHashMap<>();
    /**
     * All three maps are keyed by device name. They are written together after a successful probe
     * and cleared together, and a camera counts as ready only when all three hold its name with a
     * non-empty resolution list.
     */
    private static Map<String, FormatType> mPixFormatsMap = new ConcurrentHashMap<>();
    private static Map<String, Format.Resolution[]> mResolutionsMap = new ConcurrentHashMap<>();
    /**
     * Runs scheduled retry probes; it has a single thread, so retries never run concurrently with
     * each other.
     */
    private static final ScheduledExecutorService cameraCapabilityExecutor =
            Executors.newSingleThreadScheduledExecutor(runnable -> {
                Thread thread = new Thread(runnable, "UvcUtils-Capability");
                thread.setDaemon(true);
                return thread;
            });
    /**
     * True from the start of initResolutionsMap until detection finishes or gives up. While true,
     * preview start waits and a second detection is skipped. Probe callbacks re-check it so that
     * late results are dropped.
     */
    private static volatile boolean cameraCapabilityDetecting;
    /**
     * Retries scheduled in the current detection; reset to 0 when detection starts or finishes.
     */
    private static int cameraCapabilityRetryCount;
    /**
     * The pending retry, if any; while non-null, further failures do not schedule another one.
     */
    private static volatile ScheduledFuture<?> cameraCapabilityRetryTask;

    private static MJPEG2H264Encoder mMJPGEncoder = null;
    /**
     * The two bytes that every JPEG image begins with (the start-of-image marker); MJPG frames
     * reach the encoder only when they begin with them.
     */
    private static final byte[] MJPEGSOI = {(byte) 0xff, (byte) 0xd8};

    /**
     * When false and MAX_RATE is non-zero, the USB path derives the bitrate from pixel-count
     * bands; otherwise it uses MAX_RATE or the stored bps value.
     */
    public static boolean CALL_DIR = true;

    /**
     * 0 means the preview is fed by the second stream at a fixed preview format; 1 means a single
     * stream whose main H264 output is also decoded onto the surface.
     */
    public static int PREVIEW_MODE = 0;

    /**
     * One-shot flag that a frame callback consumes by rebinding the decoder to the current surface
     * and requesting a key frame.
     */
    public static boolean RESET_PREVIEW_SURFACE = false;

    public static boolean OPEN_AUX = false;
    /**
     * Volatile because frame callbacks and the timer thread read it; while true, live main-stream
     * frames and timed placeholder frames are dropped.
     */
    public static volatile boolean OPEN_SHARE = false;
    private static Surface surface;
    private static Camera2EncoderManager camera2Manager;
    static DecoderControl decoderControl;
    /**
     * Set by stopPreview whenever a camera handle existed, so main-stream frames that arrive later
     * are dropped; prepareForLiveCameraFrames clears it.
     */
    private static volatile boolean isCloseCamera;
    /**
     * Placeholder timer and its task; created and cancelled only inside the synchronized
     * startTimer and endTimer.
     */
    static Timer timer;
    static TimerTask timerTask;
    /**
     * While either flag is set, startCameraPreview returns true without opening anything. Failure
     * callbacks and stopPreview clear both flags; stopPreview(START) leaves them unchanged unless
     * a Camera2 manager exists.
     */
    private static volatile boolean cameraPreviewStarting;
    private static volatile boolean cameraPreviewStarted;

    /**
     * Starting a share stops the MAIN pacer stream at once. Ending one only clears the flag, so
     * frames resume from whichever source is still offering them.
     */
    public static void setScreenShareActive(boolean active) {
        OPEN_SHARE = active;
        if (active) {
            AppPacerHub.getInstance().stop(AppPacerHub.StreamType.MAIN);
        }
    }

    /**
     * Returns true only when both storage permissions are granted. Otherwise it fires a request
     * with code 1 and returns false at once, so the user's answer arrives later through the
     * activity's callback; context must be an Activity here.
     */
    public static boolean isStoragePermissionGranted() {
        int READ_EXTERNAL_STORAGE_permission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int WRITE_EXTERNAL_STORAGE_permission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (READ_EXTERNAL_STORAGE_permission == PackageManager.PERMISSION_GRANTED
                && WRITE_EXTERNAL_STORAGE_permission == PackageManager.PERMISSION_GRANTED) {
            Log.v(TAG, "Permission is granted");
            return true;
        }
        Log.v(TAG, "Permission is revoked");
        ActivityCompat.requestPermissions((Activity) context,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

        return false;
    }


    /**
     * Opens the selected camera once to read its stream count and formats into the shared fields,
     * then closes it. The first H264 format ends the scan; MJPG formats before it only accumulate.
     * Example: formats [MJPG with 3 sizes, MJPG with 2 sizes] leave MJPG with 5 merged sizes and
     * one stream, while [MJPG with 3, H264 with 4] leave H264 with its 4 sizes.
     */
    public static void initResolution() {
        try {
            Camera currentCam = null;
            // The stored name defaults to each camera's own name, so with nothing stored the first
            // camera matches.
            for (Camera cam : mCameras) {
                MLog.i(TAG, "uvc cameras : " + cam.getDeviceName());
                if (SharedPreUtils.getInstance().getString("camera_name", cam.getDeviceName()).equals(cam.getDeviceName())) {
                    currentCam = cam;
                    break;
                }
            }
            if (currentCam == null) currentCam = mCameras[0];

            MLog.i(TAG, "uvc selected camera : " + currentCam);
            // Closes any handle still open. Its callback clears the field only if it still holds
            // that old handle, because a new handle is assigned right after.
            if (cameraControl != null) {
                synchronized (cameraControl) {
                    if (cameraControl.isOpen()) {
                        final CameraControl oldControl = cameraControl;
                        cameraControl.close(new IOperateListener() {
                            @Override
                            public void OnFinished(boolean result) {
                                if (cameraControl == oldControl) cameraControl = null;
                            }
                        });
                    }
                }
            }
            cameraControl = new CameraControl(currentCam, mUsbManager);
            cameraControl.open(new IOperateListener() {
                @Override
                public void OnFinished(boolean result) {
                    if (result) {
                        // Stream ids are numbered from 1, so a count of 2 gives [1, 2].
                        mStreamCount = cameraControl.getStreamCount();
                        mStreams = new int[mStreamCount];
                        for (int i = 0; i < mStreamCount; i++) {
                            mStreams[i] = i + 1;
                        }
                        Log.i(TAG, "uvc stream counts : " + mStreamCount);

                        mFormat = cameraControl.getFormats();
                        Format.Resolution[] mjpegResolutions = null;
                        for (int i = 0; i < mFormat.length; i++) {

                                //--打印所支持的格式和分辨率列表--
                                Log.i(TAG, "uvc supported formats type " + (mFormat[i].getType()));

                                //--判断是否是H264或MJPG的格式--
                                if (mFormat[i].getType() == FormatType.H264) {
                                    mPixFormat = FormatType.H264;
                                } else if (mFormat[i].getType() == FormatType.MJPG) {
                                    mPixFormat = FormatType.MJPG;
                                } else {
                                    continue;
                                }
                                if (mPixFormat != FormatType.UNKNOWN) {
                                    //--记录该格式的所有分辨率--
                                    mResolutions = mFormat[i].getResolutionList();

                                    for (int j = 0; j < mResolutions.length; j++) {
                                        //--记录每个分辨率所支持的帧率--
                                        int[] fps_list = mResolutions[j].getFpsList();
                                        for (int k = 0; k < fps_list.length; k++) {
                                            //--打印所支持的列表--
                                            Log.i(TAG, "uvc camera pixformat and resolutions: " + i + "-" + j + "-" + k + ":" + Format.getFormatTypeString(mPixFormat) + "-" + mResolutions[j].getDescription() + "x" + fps_list[k]);
                                        }
                                    }
                                    // 当主流为 MJPEG 时，把各格式的分辨率依次追加收集起来
                                    if (mPixFormat == FormatType.MJPG) {
                                        if (mjpegResolutions != null) {
                                            Format.Resolution[] merged = new Format.Resolution[mjpegResolutions.length + mResolutions.length];
                                            System.arraycopy(mjpegResolutions, 0, merged, 0, mjpegResolutions.length);
                                            System.arraycopy(mResolutions, 0, merged, mjpegResolutions.length, mResolutions.length);
                                            mResolutions = merged;
                                            // 同时将分辨率列表中的所有分辨率的帧率也打印出来
                                            for (int j = 0; j < mResolutions.length; j++) {
                                                int[] fps_list = mResolutions[j].getFpsList();
                                                for (int k = 0; k < fps_list.length; k++) {
                                                    Log.i(TAG, "mux uvc camera mjpeg pixformat and resolutions: " + i + "-" + j + "-" + k + ":" + Format.getFormatTypeString(mPixFormat) + "-" + mResolutions[j].getDescription() + "x" + fps_list[k]);
                                                }
                                            }
                                            mjpegResolutions = merged;
                                        } else {
                                            mjpegResolutions = mResolutions;
                                        }
                                    }

                                }
                                //--如果支持H264格式的分辨率则break循环--
                                if (mPixFormat == FormatType.H264) {
                                    break;
                                }

                        }
                        // MJPG is always captured as one stream here, whatever the camera
                        // reported.
                        if (mPixFormat == FormatType.MJPG) {
                            mStreamCount = 1;
                        }

                        Log.d(TAG, "onItemSelected: fw:" + cameraControl.getFWVersion());
                        Log.d(TAG, "onItemSelected: fw sdk:" + cameraControl.getFwSdkVersion());

                        // The handle was only needed for reading capabilities; the field is
                        // cleared once the close completes.
                        cameraControl.close(new IOperateListener() {
                            @Override
                            public void OnFinished(boolean result) {
                                cameraControl = null;
                            }
                        });
                    }
                }
            });

        } catch (Exception e) {
            // Any exception while selecting or opening is logged and swallowed; the shared fields
            // keep whatever they held.
            Log.w(TAG, e.toString());
        }
    }

    /**
     * Entry point for capability probing, synchronized against concurrent starts. It skips when
     * there is nothing to probe or a probe is running. Otherwise it resets retry state, clears the
     * selected camera's old entries so readiness reads false, and runs the first attempt.
     */
    public static synchronized void initResolutionsMap() {
        if (mCameras == null || mCameras.length == 0 || mUsbManager == null) {
            MLog.w(TAG, "event=camera_capability_skip reason=no_camera_or_usb_manager");
            return;
        }
        if (cameraCapabilityDetecting) {
            MLog.i(TAG, "event=camera_capability_skip reason=already_detecting");
            return;
        }
        Camera selectedCamera = getSelectedUsbCamera();
        if (selectedCamera == null) {
            MLog.w(TAG, "event=camera_capability_skip reason=selected_camera_not_found");
            return;
        }
        // The pending retry is cancelled before the count is reset, so an old scheduled task
        // cannot fire into the new detection.
        cancelCameraCapabilityRetry();
        cameraCapabilityRetryCount = 0;
        cameraCapabilityDetecting = true;
        // With the old entries cleared, readers see the camera as not ready until this probe
        // succeeds.
        clearCameraCapability(selectedCamera.getDeviceName());
        detectCameraCapability(selectedCamera);
    }

    /**
     * Returns the camera whose name matches the stored one, or the first camera when none matches;
     * returns null only when no camera is attached.
     */
    private static Camera getSelectedUsbCamera() {
        if (mCameras == null || mCameras.length == 0) return null;
        String selected = SharedPreUtils.getInstance().getString("camera_name", mCameras[0].getDeviceName());
        for (Camera camera : mCameras) {
            if (selected.equals(camera.getDeviceName())) return camera;
        }
        return mCameras[0];
    }

    /**
     * The attached USB camera that preview and probe take for a stored name, so a stale name falls
     * back to an attached camera. "Camera2" and a name with no USB camera attached stay as they are.
     */
    private static String attachedCameraName(String cameraName) {
        // Example: with cameras [A, B] attached, a stored "X" maps to "A"; "Camera2" stays
        // "Camera2"; with no camera attached, any name comes back unchanged.
        Camera selectedCamera = cameraName.equals("Camera2") ? null : getSelectedUsbCamera();
        return selectedCamera != null ? selectedCamera.getDeviceName() : cameraName;
    }

    /**
     * Runs one probe attempt. It takes the cameraControl slot, opens the camera asynchronously and
     * validates the result in the callback. Every failure closes the handle first and schedules
     * the retry from the close callback, so the next attempt finds the slot free.
     */
    private static void detectCameraCapability(Camera camera) {
        // A retry that fires after detection ended or was cancelled does nothing.
        if (!cameraCapabilityDetecting) return;
        // Preview or initResolution holds the slot; the probe waits for a retry rather than
        // opening a second handle.
        if (cameraControl != null) {
            scheduleCameraCapabilityRetry(camera, "camera_control_busy");
            return;
        }

        CameraControl capabilityControl = new CameraControl(camera, mUsbManager);
        // The slot is taken before open, so a preview start in the meantime sees it busy.
        cameraControl = capabilityControl;
        // The retry count is 0 on the first try, so the logs read attempt 1, 2, and so on.
        final int attempt = cameraCapabilityRetryCount + 1;
        MLog.i(TAG, "event=camera_capability_probe_started camera=" + camera.getDeviceName()
                + " attempt=" + attempt
                + " declaredStreamCount=" + camera.getSupportStreamCount());

        try {
            capabilityControl.open(result -> {
                // Stale callback: detection has stopped, or the slot was cleared or reassigned,
                // for example by the USB list emptying. The handle is closed without a retry.
                if (!cameraCapabilityDetecting || cameraControl != capabilityControl) {
                    closeCapabilityControl(capabilityControl, null);
                    return;
                }
                if (!result) {
                    closeCapabilityControl(capabilityControl,
                            () -> scheduleCameraCapabilityRetry(camera, "open_failed"));
                    return;
                }

                int streamCount = capabilityControl.getStreamCount();
                Format[] formatList = capabilityControl.getFormats();
                MLog.i(TAG, "event=camera_capability_probe_result camera=" + camera.getDeviceName()
                        + " runtimeStreamCount=" + streamCount
                        + " declaredStreamCount=" + camera.getSupportStreamCount()
                        + " formatCount=" + (formatList == null ? -1 : formatList.length));
                // No streams or no formats yet is treated as the device still initialising, not as
                // a final failure.
                if (streamCount <= 0 || formatList == null || formatList.length == 0) {
                    closeCapabilityControl(capabilityControl,
                            () -> scheduleCameraCapabilityRetry(camera, "capability_not_ready"));
                    return;
                }

                FormatType selectedType = FormatType.UNKNOWN;
                Format.Resolution[] selectedResolutions = null;
                Format.Resolution[] mjpegResolutions = null;
                // The first H264 format with a non-empty size list wins and ends the scan; MJPG
                // lists are merged in order. Example: [MJPG with 3 sizes, MJPG with 2] gives MJPG
                // with 5 sizes; [MJPG with 3, H264 with 4] gives H264 with only its 4 sizes.
                for (Format format : formatList) {
                    FormatType type = format.getType();
                    Log.i(TAG, "uvc supported formats type " + type);
                    if (type != FormatType.H264 && type != FormatType.MJPG) continue;

                    Format.Resolution[] resolutions = format.getResolutionList();
                    if (resolutions == null || resolutions.length == 0) continue;
                    logCameraResolutions(format, type, resolutions);

                    if (type == FormatType.H264) {
                        selectedType = FormatType.H264;
                        selectedResolutions = resolutions;
                        break;
                    }

                    selectedType = FormatType.MJPG;
                    mjpegResolutions = mergeResolutions(mjpegResolutions, resolutions);
                    selectedResolutions = mjpegResolutions;
                }

                if (selectedType == FormatType.UNKNOWN || selectedResolutions == null
                        || selectedResolutions.length == 0) {
                    closeCapabilityControl(capabilityControl,
                            () -> scheduleCameraCapabilityRetry(camera, "supported_format_not_ready"));
                    return;
                }

                // MJPG is always recorded as one stream, whatever the camera reported.
                if (selectedType == FormatType.MJPG) {
                    streamCount = 1;
                }
                // An H264 camera that declares several streams but reports at most one at runtime
                // is treated as not ready. Example: declared 2 and runtime 1 schedules a retry
                // instead of recording a single stream.
                if (camera.getSupportStreamCount() > 1 && streamCount <= 1 && selectedType == FormatType.H264) {
                    closeCapabilityControl(capabilityControl,
                            () -> scheduleCameraCapabilityRetry(camera, "multi_stream_not_ready"));
                    return;
                }

                // All three entries are written before the close, so readiness checks see them
                // together.
                mStreamCountsMap.put(camera.getDeviceName(), streamCount);
                mPixFormatsMap.put(camera.getDeviceName(), selectedType);
                mResolutionsMap.put(camera.getDeviceName(), selectedResolutions);
                Log.d(TAG, "camera capability fw:" + capabilityControl.getFWVersion());
                Log.d(TAG, "camera capability fw sdk:" + capabilityControl.getFwSdkVersion());
                MLog.i(TAG, "event=camera_capability_ready camera=" + camera.getDeviceName()
                        + " streamCount=" + streamCount + " pixFormat=" + selectedType);

                // Detection is marked finished only after the probe handle has closed, so the
                // capability event is posted once the camera is free to be opened for preview.
                closeCapabilityControl(capabilityControl, UvcUtils::finishCameraCapabilityDetection);
            });
        } catch (Exception e) {
            // An exception thrown by open gets the same close-then-retry handling as a failed
            // open.
            MLog.e(TAG, "event=camera_capability_probe_exception", e);
            closeCapabilityControl(capabilityControl,
                    () -> scheduleCameraCapabilityRetry(camera, "probe_exception"));
        }
    }

    /**
     * Logs every size and frame-rate pair; a size with a null fps list is skipped.
     */
    private static void logCameraResolutions(Format format, FormatType type, Format.Resolution[] resolutions) {
        for (Format.Resolution resolution : resolutions) {
            int[] fpsList = resolution.getFpsList();
            if (fpsList == null) continue;
            for (int fps : fpsList) {
                Log.i(TAG, "uvc camera pixformat and resolutions: "
                        + Format.getFormatTypeString(type) + "-"
                        + resolution.getDescription() + "x" + fps);
            }
        }
    }

    /**
     * Returns second itself when first is null or empty; otherwise returns a new array of first
     * followed by second. Example: lengths 3 and 2 give 5 entries, the first three from first.
     * Duplicates are kept; getAvailableResolutions removes them by their WxH text.
     */
    private static Format.Resolution[] mergeResolutions(Format.Resolution[] first,
                                                        Format.Resolution[] second) {
        if (first == null || first.length == 0) return second;
        Format.Resolution[] merged = new Format.Resolution[first.length + second.length];
        System.arraycopy(first, 0, merged, 0, first.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        return merged;
    }

    /**
     * Frees the slot first, but only if it still holds this control. afterClose then runs from the
     * close callback, at once when the control is not open, or after an exception from isOpen or
     * close.
     */
    private static void closeCapabilityControl(CameraControl control, Runnable afterClose) {
        if (cameraControl == control) cameraControl = null;
        try {
            if (control.isOpen()) {
                control.close(result -> {
                    if (afterClose != null) afterClose.run();
                });
            } else if (afterClose != null) {
                afterClose.run();
            }
        } catch (Exception e) {
            MLog.e(TAG, "event=camera_capability_close_exception", e);
            if (afterClose != null) afterClose.run();
        }
    }

    /**
     * Synchronized so that failures on different threads cannot both schedule. A failure is
     * ignored when detection has stopped or a retry is already pending, so several failures share
     * one retry. At the limit it gives up and clears the camera's entries.
     */
    private static synchronized void scheduleCameraCapabilityRetry(Camera camera, String reason) {
        if (!cameraCapabilityDetecting || cameraCapabilityRetryTask != null) return;
        if (cameraCapabilityRetryCount >= CAMERA_CAPABILITY_MAX_RETRIES) {
            clearCameraCapability(camera.getDeviceName());
            cameraCapabilityDetecting = false;
            MLog.e(TAG, "event=camera_capability_failed camera=" + camera.getDeviceName()
                    + " reason=" + reason + " attempts=" + cameraCapabilityRetryCount);
            EventBus.getDefault().post(new DeviceState("USB_CAMERA_CAPABILITY_CHANGED"));
            return;
        }
        cameraCapabilityRetryCount++;
        // Example: the third retry waits 800 × 3 = 2400 ms.
        long delay = CAMERA_CAPABILITY_RETRY_DELAY_MS * cameraCapabilityRetryCount;
        cameraCapabilityRetryTask = cameraCapabilityExecutor.schedule(() -> {
            // The field is cleared before probing, so a failure in this attempt can schedule the
            // next retry.
            cameraCapabilityRetryTask = null;
            detectCameraCapability(camera);
        }, delay, TimeUnit.MILLISECONDS);
        MLog.w(TAG, "event=camera_capability_retry_scheduled camera=" + camera.getDeviceName()
                + " retry=" + cameraCapabilityRetryCount
                + " delayMs=" + delay
                + " reason=" + reason);
    }

    /**
     * Ends detection after a successful probe: cancels any pending retry, resets the count and
     * tells listeners that the capability is ready.
     */
    private static synchronized void finishCameraCapabilityDetection() {
        cancelCameraCapabilityRetry();
        cameraCapabilityDetecting = false;
        cameraCapabilityRetryCount = 0;
        EventBus.getDefault().post(new DeviceState("USB_CAMERA_CAPABILITY_CHANGED"));
    }

    private static synchronized void cancelCameraCapabilityRetry() {
        if (cameraCapabilityRetryTask != null) {
            // cancel(false) does not interrupt a probe that is already running; that probe's
            // callbacks later see the detecting flag and handle themselves.
            cameraCapabilityRetryTask.cancel(false);
            cameraCapabilityRetryTask = null;
        }
    }

    private static void clearCameraCapability(String cameraName) {
        mStreamCountsMap.remove(cameraName);
        mPixFormatsMap.remove(cameraName);
        mResolutionsMap.remove(cameraName);
    }


    /**
     * The first call creates the USB manager and registers for camera-list changes. Later calls
     * reuse it: they start a probe if the selected camera is not ready and none is running, then
     * repost the device events so new subscribers learn the current state.
     */
    public static synchronized void funStart(Context context) {
        UvcUtils.context = context;
        if (mUsbManager != null) {
            MLog.i(TAG, "event=usb_camera_manager_reused");
            if (!isSelectedCameraCapabilityReady() && !cameraCapabilityDetecting) {
                initResolutionsMap();
            }
            EventBus.getDefault().post(new DeviceState("USB_CAMERA_CHANGED"));
            if (isSelectedCameraCapabilityReady()) {
                EventBus.getDefault().post(new DeviceState("USB_CAMERA_CAPABILITY_CHANGED"));
            }
            return;
        }
        // Runs only on the first call: share and aux flags are cleared and every pacer stream is
        // stopped.
        OPEN_AUX = false;
        OPEN_SHARE = false;
        AppPacerHub.getInstance().stopAll();

        mUsbManager = new UsbDeviceControl();
        mUsbManager.initUsbManager(UvcUtils.context);
        // Called with the full camera list on each change; an empty array means every camera was
        // detached.
        mUsbManager.registerUsbManager(cameras -> {
            for (Camera camera : cameras) {
                Log.e("UvcUtils", "DeviceName=" + camera.getDeviceName());
            }
            // Preview is stopped on every change except when cameras remain and a probe is
            // running; in that case the probe keeps its handle. An empty list always stops
            // preview.
            if (!(cameras.length != 0 && cameraCapabilityDetecting)) {
                stopPreview(CameraStatus.CLOSE);
            } else {
                MLog.i(TAG, "event=usb_camera_change_during_capability_detection action=keep_probe");
            }
            // With no camera left, detection is stopped and all capability entries are dropped.
            if (cameras.length == 0) {
                mCameras = null;
                cancelCameraCapabilityRetry();
                cameraCapabilityDetecting = false;
                mStreamCountsMap.clear();
                mPixFormatsMap.clear();
                mResolutionsMap.clear();
            } else {
                mCameras = cameras;
                // A non-empty list re-probes the selected camera; initResolutionsMap skips this if
                // a probe is already running.
                initResolutionsMap();
            }
            EventBus.getDefault().post(new DeviceState("USB_CAMERA_CHANGED"));
        });
    }

    public static Camera[] getCameras() {
        return mCameras;
    }

    /**
     * Used by the decoders that draw the preview; stopPreview(CLOSE) releases it and sets it to
     * null.
     */
    public static void setSurface(Surface s) {
        surface = s;
    }

    /**
     * Returns the index of the entry in mResolutions whose pixel count is closest to maxW*maxH,
     * skipping entries above maxPixels when that is positive. Ties keep the earlier entry and an
     * exact match stops the search. Example: [1920x1080, 1280x720, 640x360] with target 1280x720
     * gives index 1 (differences 1152000 and 0). If every entry is over the cap, the result is 0.
     */
    private static int findBestPixels(int maxW, int maxH, int maxPixels) {
        boolean ok = false;
        int diff_min = 0;
        int index = 0;
        for (int i = 0; i < mResolutions.length; i++) {
            if (maxPixels > 0 && (mResolutions[i].width * mResolutions[i].height) > maxPixels) {
                MLog.e(TAG, "findBestPixels error pix too large : " + mResolutions[i].width + "x" + mResolutions[i].height + " -> " + maxPixels);
                continue;
            }
            if (!ok) {
                diff_min = Math.abs(mResolutions[i].width * mResolutions[i].height - maxW * maxH);
                index = i;
                ok = true;
            } else {
                int diff = Math.abs(mResolutions[i].width * mResolutions[i].height - maxW * maxH);
                if (diff < diff_min) {
                    diff_min = diff;
                    index = i;
                }
                if (diff == 0) {
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Picks the size closest in pixel count to width*height with no cap, then returns the rate in
     * that size's fps list closest to fps; it returns the rate itself, not an index. Example: list
     * [30, 25, 15] with a request of 20 gives differences 10, 5 and 5, so 25 is returned because
     * ties keep the earlier rate.
     */
    private static int findBestFps(int width, int height, int fps) {
        boolean ok = false;
        int diff = 0;
        int index = 0;
        int diff_min = 0;
        int index_min = 0;
        for (int i = 0; i < mResolutions.length; i++) {
            if (!ok) {
                diff_min = Math.abs(mResolutions[i].width * mResolutions[i].height - width * height);
                index_min = i;
                ok = true;
            } else {
                diff = Math.abs(mResolutions[i].width * mResolutions[i].height - width * height);
                if (diff < diff_min) {
                    diff_min = diff;
                    index_min = i;
                }
                if (diff_min == 0) {
                    break;
                }
            }
        }

        int[] fpslist = mResolutions[index_min].getFpsList();
        int fmin = 0;
        ok = false;
        for (int i = 0; i < fpslist.length; i++) {
            if (!ok) {
                fmin = Math.abs(fpslist[i] - fps);
                index = i;
                ok = true;
            } else {
                diff = Math.abs(fpslist[i] - fps);
                if (diff == 0) {
                    fmin = fps;
                    index = i;
                    break;
                } else if (diff < fmin) {
                    fmin = diff;
                    index = i;
                }
            }
        }
        // Whatever branch matched, the result is the list value at the chosen index.
        fmin = fpslist[index];
        return fmin;
    }

    /**
     * Returns the selected camera's sizes as unique "WxH" strings in probe order. When the camera
     * is not probed, or the name is Camera2, it returns three fixed sizes instead.
     */
    public static List<String> getAvailableResolutions() {
        List<String> resList = new ArrayList<>();
        String cameraName = SharedPreUtils.getInstance().getString("camera_name", "");
        if (cameraName.isEmpty() && mCameras != null && mCameras.length > 0) {
            cameraName = mCameras[0].getDeviceName();
        }
        cameraName = attachedCameraName(cameraName);
        if (mResolutionsMap != null && mResolutionsMap.containsKey(cameraName)) {
            Format.Resolution[] resolutions = mResolutionsMap.get(cameraName);
            if (resolutions != null) {
                for (Format.Resolution res : resolutions) {
                    String str = res.width + "x" + res.height;
                    if (!resList.contains(str)) resList.add(str);
                }
            }
        }
        if (resList.isEmpty()) {
            resList.add("1920x1080");
            resList.add("1280x720");
            resList.add("640x360");
        }
        return resList;
    }

    /**
     * Returns 0 when the selected camera has no recorded capability.
     */
    public static int getSelectedCameraStreamCount() {
        String cameraName = SharedPreUtils.getInstance().getString("camera_name", "");
        if (cameraName.isEmpty() && mCameras != null && mCameras.length > 0) {
            cameraName = mCameras[0].getDeviceName();
        }
        cameraName = attachedCameraName(cameraName);
        Integer streamCount = mStreamCountsMap.get(cameraName);
        return streamCount != null ? streamCount : 0;
    }

    public static boolean isCameraCapabilityDetectionInProgress() {
        return cameraCapabilityDetecting;
    }

    /**
     * Resolves the name the same way preview does, so both agree on which camera is meant.
     */
    public static boolean isSelectedCameraCapabilityReady() {
        String cameraName = SharedPreUtils.getInstance().getString("camera_name", "");
        if (cameraName.isEmpty() && mCameras != null && mCameras.length > 0) {
            cameraName = mCameras[0].getDeviceName();
        }
        cameraName = attachedCameraName(cameraName);
        return mStreamCountsMap.containsKey(cameraName)
                && mPixFormatsMap.containsKey(cameraName)
                && mResolutionsMap.containsKey(cameraName)
                && mResolutionsMap.get(cameraName) != null
                && mResolutionsMap.get(cameraName).length > 0;
    }

    /**
     * An unknown count of 0 reads as not single-stream.
     */
    public static boolean isSelectedCameraSingleStream() {
        return getSelectedCameraStreamCount() == 1;
    }

    /**
     * Matches the localized 360p, 480p and 720p labels or their WxH text, ignoring case; these are
     * the formats served by a second stream in PREVIEW_MODE 0.
     */
    private static boolean isFixedPreviewFormat(String format) {
        return context.getString(R.string.video_format_360p).equalsIgnoreCase(format)
                || context.getString(R.string.video_format_480p).equalsIgnoreCase(format)
                || context.getString(R.string.video_format_720p).equalsIgnoreCase(format)
                || "640x360".equalsIgnoreCase(format)
                || "640x480".equalsIgnoreCase(format)
                || "1280x720".equalsIgnoreCase(format);
    }

    /**
     * Returns false when the caller must wait: no permission, probe running, no USB camera,
     * capability not ready, or slot busy. Returns true when preview is already running, is
     * starting, or has just been started asynchronously. The final result arrives as a
     * CAMERA_PREVIEW_STARTED or CAMERA_PREVIEW_FAILED event.
     */
    public static boolean startCameraPreview() {
        MLog.e(TAG, "startCameraPreview mCameras=" + mCameras + ",cameraControl=" + cameraControl);
        if (context == null || ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            MLog.w(TAG, "event=camera_preview_waiting reason=camera_permission");
            return false;
        }
        if (cameraCapabilityDetecting) {
            MLog.w(TAG, "event=camera_preview_waiting reason=capability_detecting");
            return false;
        }
        // Already running: only live-frame state is restored and a key frame is requested, so the
        // receiving side can resume decoding at once.
        if (cameraPreviewStarted) {
            prepareForLiveCameraFrames();
            if (cameraControl != null) {
                cameraControl.requestKey(0);
            }
            return true;
        }
        if (cameraPreviewStarting) {
            prepareForLiveCameraFrames();
            return true;
        }
        // With no stored name, the first camera is used and probed if unknown. Starting the probe
        // clears its entries, so the capability check below returns false and the caller waits for
        // the capability event.
        String cameraName = SharedPreUtils.getInstance().getString("camera_name", "");
        if (cameraName.isEmpty() && mCameras != null && mCameras.length > 0) {
            cameraName = mCameras[0].getDeviceName();
            if (!mStreamCountsMap.containsKey(cameraName)) {
                initResolutionsMap();
            }
        }

        cameraName = attachedCameraName(cameraName);

        Log.i(TAG, "[MzUvc] Selected Camera :" + cameraName + ", " + mResolutionsMap.toString());

        // Camera2 path: captures and encodes through Camera2EncoderManager instead of a USB
        // camera.
        if (cameraName.equals("Camera2")) {
            prepareForLiveCameraFrames();

            // The rate is MAX_RATE when positive, otherwise stored bps × 1024, and then capped by
            // stored bps × 1024. Example: bps 1152 gives 1179648, so a MAX_RATE of 2000000 ends up
            // as 1179648.
            int camera2MaxRate = MAX_RATE;
            if (camera2MaxRate <= 0) {
                camera2MaxRate = SharedPreUtils.getInstance().getInt("bps", 1152) * 1024;
            }
            camera2MaxRate = Math.min(camera2MaxRate, SharedPreUtils.getInstance().getInt("bps", 1152) * 1024);
            int pendingFps = SharedPreUtils.getInstance().getInt("fps", 25);
            String pixelFormat = SharedPreUtils.getInstance().getString("select_format", "1920x1080");
            int h, w;
            // Accepts "WxH" or a localized label; an unknown label means 1280x720, and a string
            // with "x" but not two parts means 1920x1080.
            if (pixelFormat.contains("x")) {
                String[] wh = pixelFormat.split("x");
                if (wh.length == 2) {
                    w = Integer.parseInt(wh[0]);
                    h = Integer.parseInt(wh[1]);
                } else {
                    w = 1920;
                    h = 1080;
                }
            } else {
                if (pixelFormat.equals(context.getString(R.string.video_format_1080p))) {
                    w = 1920;
                    h = 1080;
                } else if (pixelFormat.equals(context.getString(R.string.video_format_4k))) {
                    w = 3840;
                    h = 2160;
                } else if (pixelFormat.equals(context.getString(R.string.video_format_2k))) {
                    w = 2560;
                    h = 1440;
                } else if (pixelFormat.equals(context.getString(R.string.video_format_360p))) {
                    w = 640;
                    h = 360;
                } else {
                    w = 1280;
                    h = 720;
                }
            }
            int camera2TargetPixels = w * h;
            // At 2560x1440 pixel count or above, frame rate is capped at 30.
            if (camera2TargetPixels >= 3686400) {
                pendingFps = pendingFps > 30 ? 30 : pendingFps;
            }
            if (MAX_RATE > 0 && camera2MaxRate > MAX_RATE) {
                camera2MaxRate = MAX_RATE;
            }
            // The cap is consumed by this start.
            MAX_RATE = 0;

            camera2Manager = new Camera2EncoderManager();
            List<String> cameraIDlist = camera2Manager.getAvailableCameraIds(context);

            if (cameraIDlist.isEmpty()) {
                MLog.e(TAG, "event=camera_preview_failed reason=no_camera2_device");
                return false;
            }

            // Only the first Camera2 id is used. diff stays -1 until the first size, after which a
            // size replaces the choice only if strictly closer; once an exact match makes diff 0,
            // no branch runs and that size stays.
            Size selectedResolution = new Size(0, 0);
            // 只使用第一个 Camera2 设备
            Iterator<String> cameraIdIterator = cameraIDlist.iterator();
            if (cameraIdIterator.hasNext()) {
                String cameraId = cameraIdIterator.next();
                Log.d(TAG, "Camera2 CameraID Found camera id: " + cameraId);

                int diff = -1;
                for (Size resolution : camera2Manager.getSupportedResolutions(context, cameraId)) {
                    if (diff > 0) {
                        int newDiff = Math.abs((resolution.getWidth() * resolution.getHeight()) - camera2TargetPixels);
                        if (newDiff < diff) {
                            diff = newDiff;
                            selectedResolution = resolution;
                        }
                    } else if (diff < 0) {
                        diff = Math.abs((resolution.getWidth() * resolution.getHeight()) - camera2TargetPixels);
                        selectedResolution = resolution;
                    }
                    Log.i(TAG, "Camera2 Resolutions :" + resolution.getWidth() + " x " + resolution.getHeight());
                }

                // The rate is clamped to each range in turn, so the result always lies within the
                // last range. Example: ranges [15,15] then [15,30] with 25 requested give 15 after
                // the first and keep 15.
                for (Range<Integer> range : camera2Manager.getSupportedFpsRanges(context, cameraId)) {
                    if (pendingFps < range.getLower()) {
                        pendingFps = range.getLower();
                    } else if (pendingFps > range.getUpper()) {
                        pendingFps = range.getUpper();
                    }
                    Log.i(TAG, "Camera2 FPS :" + range.getLower() + " ~ " + range.getUpper());
                }
            }

            MLog.i(TAG, "[MzUvc] StartCamera2 : " + selectedResolution.getWidth() + "x" + selectedResolution.getHeight() + "x" + pendingFps + "x" + camera2MaxRate / 1024 + "kbps" + ", pix:" + mPixFormat + ", surface:" + surface);

            // 我们设置了编码器的分辨率为宽x高，提示修改发包的分辨率
            LinphoneApplication.coreContext.getCore().getConfig().setString("video", "gartanix-pixel", selectedResolution.getWidth() + "x" + selectedResolution.getHeight());
            // 开启摄像头，1.start摄像头采集,2.启动编码

            cameraPreviewStarting = true;
            // Starting is flagged before the asynchronous call, so repeat calls return early until
            // a callback settles the flags.
            camera2Manager.startEncoding(context, selectedResolution, camera2MaxRate, pendingFps, new Camera2EncoderManager.StartCallback() {
                @Override
                public void onStarted() {
                    cameraPreviewStarting = false;
                    cameraPreviewStarted = true;
                    MLog.i(TAG, "event=camera_preview_started source=camera2");
                    EventBus.getDefault().post(new DeviceState("CAMERA_PREVIEW_STARTED"));
                }

                @Override
                public void onFailed() {
                    cameraPreviewStarting = false;
                    cameraPreviewStarted = false;
                    MLog.e(TAG, "event=camera_preview_failed source=camera2");
                    EventBus.getDefault().post(new DeviceState("CAMERA_PREVIEW_FAILED"));
                }
            });

        } else {
            // USB path: the camera must be attached, probed and not held by another handle.
            if (mCameras == null || mCameras.length == 0) {
                MLog.w(TAG, "event=camera_preview_waiting reason=no_usb_camera");
                return false;
            }
            if (!mStreamCountsMap.containsKey(cameraName) || !mResolutionsMap.containsKey(cameraName) || !mPixFormatsMap.containsKey(cameraName)) {
                MLog.w(TAG, "event=camera_preview_waiting reason=capability_not_ready camera=" + cameraName);
                return false;
            }
            if (cameraControl != null) {
                MLog.w(TAG, "event=camera_preview_waiting reason=camera_control_busy");
                return false;
            }
            if (mCameras.length < 1) return true;
            // The camera's recorded capability becomes the shared state used by the size and rate
            // search and by the frame callbacks.
            mStreamCount = mStreamCountsMap.get(cameraName);
            mResolutions = mResolutionsMap.get(cameraName);
            mPixFormat = mPixFormatsMap.get(cameraName);
            PREVIEW_MODE = 0; // 0-preview 原始分辨率
            // A single-stream camera previews its main format; a multi-stream camera defaults to
            // the 360p label on a second stream.
            String defaultPreviewFormat = context.getString(R.string.video_format_main);
            if (mStreamCount > 1) {
                defaultPreviewFormat = context.getString(R.string.video_format_360p);
            }
            // A single-stream camera cannot serve a fixed format, so the default is used without
            // saving it. A multi-stream camera keeps a user choice or a saved fixed format;
            // otherwise the 360p default is used and saved. Example: a multi-stream camera with
            // nothing saved gets 360p and PREVIEW_MODE 0.
            boolean hasSavedPreviewFormat = SharedPreUtils.getInstance().contains("select_preview_format");
            String selectedPreviewFormat = SharedPreUtils.getInstance().getString("select_preview_format", defaultPreviewFormat);
            boolean selectedPreviewFormatByUser = SharedPreUtils.getInstance().getBoolean("select_preview_format_user_selected", false);
            boolean autoSelectedPreviewFormat = hasSavedPreviewFormat && isFixedPreviewFormat(selectedPreviewFormat);
            if (mStreamCount <= 1 && isFixedPreviewFormat(selectedPreviewFormat)) {
                selectedPreviewFormat = defaultPreviewFormat;
                MLog.w(TAG, "Single-stream camera only supports preview format: " + defaultPreviewFormat);
            } else if (mStreamCount > 1 && !selectedPreviewFormatByUser && !autoSelectedPreviewFormat) {
                selectedPreviewFormat = defaultPreviewFormat;
                SharedPreUtils.getInstance().setString("select_preview_format", selectedPreviewFormat);
            }
            //非固定的预览格式时，用单流并解码主流来预览
            if (isFixedPreviewFormat(selectedPreviewFormat))
                PREVIEW_MODE = 0;
            else
                PREVIEW_MODE = 1;

            // Live frames take over from any placeholder timer before capture begins.
            prepareForLiveCameraFrames();

            if (cameraControl == null) {

                // At most two streams are configured; PREVIEW_MODE 1 needs only the main stream.
                if (mStreamCount > 2) {
                    mStreamCount = 2;
                }
                if (PREVIEW_MODE == 1) {
                    mStreamCount = 1;
                }
                StartPreviewParameter[] sp = new StartPreviewParameter[mStreamCount];
                // MAX_PIXS of 0 means findBestPixels applies no pixel cap.
                int res_pixel = MAX_PIXS;
                int res_fps = SharedPreUtils.getInstance().getInt("fps", 25);
                String format = SharedPreUtils.getInstance().getString("select_format", "1920x1080");
                int h, w;
                if (format.contains("x")) {
                    String[] wh = format.split("x");
                    if (wh.length == 2) {
                        w = Integer.parseInt(wh[0]);
                        h = Integer.parseInt(wh[1]);
                    } else {
                        w = 1920;
                        h = 1080;
                    }
                } else {
                    if (format.equals(context.getString(R.string.video_format_1080p))) {
                        w = 1920;
                        h = 1080;
                    } else if (format.equals(context.getString(R.string.video_format_4k))) {
                        w = 3840;
                        h = 2160;
                    } else if (format.equals(context.getString(R.string.video_format_2k))) {
                        w = 2560;
                        h = 1440;
                    } else if (format.equals(context.getString(R.string.video_format_360p))) {
                        w = 640;
                        h = 360;
                    } else {
                        w = 1280;
                        h = 720;
                    }
                }

                int bitrate;
                // Bands by requested pixel count; if the band's bitrate is above MAX_RATE, the
                // size is re-chosen from MAX_RATE and MAX_RATE is used. Example: 1920x1080
                // (2073600) gives 2621440; MAX_RATE 2000000 is lower and above 1638400, so
                // 1920x1080 is searched again and the bitrate becomes 2000000 with fps capped at
                // 30.
                if (!CALL_DIR && MAX_RATE != 0) {
                    int index = findBestPixels(w, h, res_pixel);
                    // Taken before w and h are replaced, so the bands follow the requested format
                    // rather than the camera's nearest size.
                    int targetPixels = w * h;
                    w = mResolutions[index].width;
                    h = mResolutions[index].height;

                    if (targetPixels >= 8294400) {
                        res_fps = res_fps > 30 ? 30 : res_fps;
                        bitrate = 6291456;
                    } else if (targetPixels >= 3686400) {
                        res_fps = res_fps > 30 ? 30 : res_fps;
                        bitrate = 3774873;
                    } else if (targetPixels >= 2073600) {
                        bitrate = 2621440;
                    } else if (targetPixels >= 921600) {
                        bitrate = 1572864;
                    } else {
                        bitrate = 491520;
                    }
                    // 目标码率超过允许的最大码率时，按最大码率降低分辨率
                    if (bitrate > MAX_RATE) {
                        if (MAX_RATE > 3686400) {
                            index = findBestPixels(3840, 2160, res_pixel);
                        } else if (MAX_RATE > 2560000) {
                            index = findBestPixels(2560, 1440, res_pixel);
                        } else if (MAX_RATE > 1638400) {
                            index = findBestPixels(1920, 1080, res_pixel);
                        } else if (MAX_RATE > 737280) {
                            index = findBestPixels(1280, 720, res_pixel);
                        } else {
                            index = findBestPixels(640, 360, res_pixel);
                        }
                        w = mResolutions[index].width;
                        h = mResolutions[index].height;
                        res_fps = res_fps > 30 ? 30 : res_fps;
                        bitrate = MAX_RATE;
                    }
                } else {
                    // The 30 fps cap checks the requested size, again before w and h are replaced
                    // by the camera's nearest size; the bitrate is MAX_RATE or stored bps × 1024,
                    // capped by the latter.
                    int index = findBestPixels(w, h, res_pixel);
                    if (w * h >= 3686400) {
                        res_fps = res_fps > 30 ? 30 : res_fps;
                    }
                    w = mResolutions[index].width;
                    h = mResolutions[index].height;

                    bitrate = MAX_RATE;
                    if (bitrate <= 0) {
                        bitrate = SharedPreUtils.getInstance().getInt("bps", 1152) * 1024;
                    }
                    bitrate = Math.min(bitrate, SharedPreUtils.getInstance().getInt("bps", 1152) * 1024);
                }
                // Both caps are consumed by this start.
                MAX_RATE = 0;
                MAX_PIXS = 0;

                // When the chosen size is above 2560x1440 pixel count and the stored rate is above
                // 25, 25 is asked for; otherwise the stored rate is. Either way the nearest
                // supported rate is used. Example: 3840x2160 at 30 requests 25.
                int fps_max = 25;
                if (w * h <= 3686400 || res_fps <= 25) {
                    res_fps = findBestFps(w, h, res_fps);
                } else {
                    res_fps = findBestFps(w, h, fps_max);
                }
                // Each MJPG start gets a new encoder at the chosen size, bitrate and rate,
                // stopping any previous one, which turns camera MJPEG frames into H264 for the
                // main stream.
                if (mPixFormat == FormatType.MJPG) {
                    if (mMJPGEncoder != null) {
                        mMJPGEncoder.stop();
                        mMJPGEncoder = null;
                    }
                    mMJPGEncoder = new MJPEG2H264Encoder(w, h, bitrate, res_fps);
                    mMJPGEncoder.start();
                }
                MLog.i(TAG, "[MzUvc] StartPreviewParameter : " + w + "x" + h + "x" + res_fps + "x" + bitrate / 1024 + "kbps" + ", pix:" + mPixFormat + ", surface:" + surface);

                // 我们设置了解码器的分辨率为宽x高，提示修改发包的分辨率
                LinphoneApplication.coreContext.getCore().getConfig().setString("video", "gartanix-pixel", w + "x" + h);
                //主预览分辨率
                final int finalW = w;
                final int finalH = h;
                // Main-stream frames are dropped while sharing or after a close. H264 frames go
                // straight to the MAIN pacer and, in PREVIEW_MODE 1, are also decoded onto the
                // surface. MJPG frames are decoded for preview and passed to the encoder, and any
                // encoded H264 output is forwarded.
                sp[0] = new StartPreviewParameter(mPixFormat, w, h, res_fps, bitrate / 8192, res_fps * 5, new IFrameListener() {
                    @Override
                    public void onFrameUpdated(Frame frame) {
                        if (OPEN_SHARE){
                            return;
                        }
                        if (isCloseCamera) {
                            return;
                        }
                        if (mPixFormat == FormatType.H264) {
                            // offer receives its own array of exactly getFrameSize bytes rather
                            // than the frame's buffer.
                            byte[] encData = new byte[frame.getFrameSize()];
                            System.arraycopy(frame.getFrame(), 0, encData, 0, frame.getFrameSize());
                            AppPacerHub.getInstance().offer(AppPacerHub.StreamType.MAIN, encData, frame.getFrameSize(), false);
                            if (PREVIEW_MODE == 1) {
                                if (frame != null && decoderControl != null && decoderControl.isInit()) {
                                    decoderControl.decode(frame);
                                }
                                // Consumes the reset flag: the decoder is rebound to the current
                                // surface and a key frame is requested, so decoding can restart
                                // cleanly on it.
                                if (RESET_PREVIEW_SURFACE && decoderControl != null && surface.isValid()) {
                                    decoderControl.resetSurface(surface);
                                    RESET_PREVIEW_SURFACE = false;
                                    requestKey();
                                }
                            }
                        } else {
                            //解码后绘制到SurfaceView
                            if (frame != null && decoderControl != null && decoderControl.isInit()) {
                                decoderControl.decode(frame);
                            }
                            // Only data that begins with the JPEG start marker is passed to the
                            // encoder.
                            if (frame.getFrame()[0] == MJPEGSOI[0] && frame.getFrame()[1] == MJPEGSOI[1]) {
                                byte[] encData = new byte[frame.getFrameSize()];
                                System.arraycopy(frame.getFrame(), 0, encData, 0, frame.getFrameSize());
                                mMJPGEncoder.enqueueMjpeg(encData);
                            }
                            // At most one encoded frame is taken per camera frame; when none is
                            // ready, nothing is sent.
                            byte[] h264 = mMJPGEncoder.pollEncodedFrame();
                            if (h264 != null) {
                                AppPacerHub.getInstance().offer(AppPacerHub.StreamType.MAIN, h264, h264.length, false);
                            }
                        }
                    }

                    @Override
                    public void surfaceCreated() {
                        MLog.e(TAG, "[Mzuvc] surfaceCreated=" );
                        // A decoder is needed only when the main stream feeds the preview (MJPG,
                        // or PREVIEW_MODE 1). One hardware decoder at the main size is created per
                        // surface.
                        if (mPixFormat == FormatType.MJPG || PREVIEW_MODE == 1) {
                            if (decoderControl == null) {
                                decoderControl = new DecoderControl();
                                decoderControl.setUseMediaCodec(true);
                                decoderControl.init(mPixFormat, finalW, finalH, surface);
                            }
                        }
                    }

                    @Override
                    public void surfaceChanged(int format, int width) {
                        MLog.e(TAG, "[Mzuvc] surfaceChanged=" );
                    }

                    @Override
                    public void surfaceDestroyed() {
                        MLog.e(TAG, "[Mzuvc] surfaceDestroyed=" );
                        // Losing the surface destroys the decoder; the next surfaceCreated builds
                        // a new one.
                        if (decoderControl != null) {
                            decoderControl.destroy();
                            decoderControl = null;
                        }
                    }
                });
                //小流预览分辨率
                if (mStreamCount > 1) {
                    int format1_h, format1_w;
                    String format1 = SharedPreUtils.getInstance().getString("select_preview_format", context.getString(R.string.video_format_360p));
                    if (format1.contains("x")) {
                        String[] wh = format1.split("x");
                        if (wh.length == 2) {
                            format1_w = Integer.parseInt(wh[0]);
                            format1_h = Integer.parseInt(wh[1]);
                        } else {
                            format1_w = 640;
                            format1_h = 360;
                        }
                    } else {
                        if (format1.equals(context.getString(R.string.video_format_1080p))) {
                            format1_w = 1920;
                            format1_h = 1080;
                        } else if (format1.equals(context.getString(R.string.video_format_4k))) {
                            format1_w = 3840;
                            format1_h = 2160;
                        } else if (format1.equals(context.getString(R.string.video_format_2k))) {
                            format1_w = 2560;
                            format1_h = 1440;
                        } else if (format1.equals(context.getString(R.string.video_format_360p))) {
                            format1_w = 640;
                            format1_h = 360;
                        } else if (format1.equals(context.getString(R.string.video_format_480p))) {
                            format1_w = 640;
                            format1_h = 480;
                        } else if (format1.equals(context.getString(R.string.video_format_720p))) {
                            format1_w = 1280;
                            format1_h = 720;
                        } else {
                            format1_w = 640;
                            format1_h = 360;
                        }
                    }

                    if (format1_w * format1_h >= 8294400) {    //3840x2160
                        bitrate = 3840 * 1024;
                    } else if (format1_w * format1_h >= 3686400) {    //2560x1440
                        bitrate = 2560 * 1024;
                    } else if (format1_w * format1_h >= 2073600) {    //1920*1080
                        bitrate = 1920 * 1024;
                    } else if (format1_w * format1_h >= 921600) {    //1280*720
                        bitrate = 1936 * 1024;
                    } else {        //640*360
                        bitrate = 480 * 1024;
                    }

                    int index1 = findBestPixels(format1_w, format1_h, 0);
                    w = mResolutions[index1].width;
                    h = mResolutions[index1].height;
                    // The rate search uses the requested preview size, not the camera size chosen
                    // just above.
                    res_fps = findBestFps(format1_w, format1_h, 15);
                    MLog.i(TAG, "[MzUvc] StartPreviewParameter1 : " + w + "x" + h + "x" + res_fps + "x" + bitrate + "bps" + ", pix:" + mPixFormat + ", surface:" + surface);
                    final int finalFormat1_w = format1_w;
                    final int finalFormat1_h = format1_h;
                    sp[1] = new StartPreviewParameter(mPixFormat, w, h, res_fps, bitrate / 8192, 300, new IFrameListener() {
                        @Override
                        public void onFrameUpdated(Frame frame) {

                            //解码后绘制到SurfaceView
                            if (frame != null && decoderControl != null && decoderControl.isInit()) {
                                decoderControl.decode(frame);
                                if (RESET_PREVIEW_SURFACE && surface.isValid()) {
                                    RESET_PREVIEW_SURFACE = false;
                                    decoderControl.resetSurface(surface);
                                    requestKey();
                                }
                            }
                        }

                        @Override
                        public void surfaceCreated() {
                            MLog.e(TAG, "[Mzuvc] surfaceCreated=" );
                            // The preview stream uses a software decoder sized to the requested
                            // preview format, and only once a surface has been set.
                            if (decoderControl == null && surface != null) {
                                decoderControl = new DecoderControl();
                                decoderControl.setUseMediaCodec(false);
                                decoderControl.init(mPixFormat, finalFormat1_w, finalFormat1_h, surface);
                            }
                        }

                        @Override
                        public void surfaceChanged(int format, int width) {
                            MLog.e(TAG, "[Mzuvc] surfaceChanged=" );
                        }

                        @Override
                        public void surfaceDestroyed() {
                            MLog.e(TAG, "[Mzuvc] surfaceDestroyed=" );
                            if (decoderControl != null) {
                                decoderControl.destroy();
                                decoderControl = null;
                            }
                        }
                    });
                }

                // Same choice as getSelectedUsbCamera: stored name, else the first camera.
                Camera currentCam = null;
                for (Camera cam : mCameras) {
                    if (SharedPreUtils.getInstance().getString("camera_name", mCameras[0].getDeviceName()).equals(cam.getDeviceName())) {
                        currentCam = cam;
                        break;
                    }
                }
                if (currentCam == null) currentCam = mCameras[0];

                // The slot is taken and starting is flagged before the asynchronous open, then
                // both stream parameters are passed to startPreview once the open succeeds.
                cameraControl = new CameraControl(currentCam, mUsbManager);
                cameraPreviewStarting = true;
                cameraControl.open(new IOperateListener() {
                    @Override
                    public void OnFinished(boolean result) {
                        if (result) {
                            MLog.e(TAG, "result=" + result );
                            cameraControl.startPreview(sp, new IOperateListener() {
                                @Override
                                public void OnFinished(boolean result1) {
                                    if (result1) {
                                        cameraPreviewStarting = false;
                                        cameraPreviewStarted = true;
                                        MLog.e(TAG, "result1=" + result1);
                                        MLog.i(TAG, "event=camera_preview_started");
                                        EventBus.getDefault().post(new DeviceState("CAMERA_PREVIEW_STARTED"));
                                    } else {
                                        // Failure clears the flags, posts the failed event and
                                        // closes through stopPreview(CLOSE), which also releases
                                        // the surface and sends the placeholder frame.
                                        cameraPreviewStarting = false;
                                        cameraPreviewStarted = false;
                                        EventBus.getDefault().post(new DeviceState("CAMERA_PREVIEW_FAILED"));
                                        stopPreview(CameraStatus.CLOSE);
                                        Toast.makeText(context, "startCameraPreview Error", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        } else {
                            cameraPreviewStarting = false;
                            cameraPreviewStarted = false;
                            EventBus.getDefault().post(new DeviceState("CAMERA_PREVIEW_FAILED"));
                            stopPreview(CameraStatus.CLOSE);
                        }
                    }
                });
            }
        }
        return true;
    }

    /**
     * Asks stream 0 for a key frame; does nothing when no camera handle is open.
     */
    public static void requestKey() {
        if (cameraControl != null) {
            MLog.e(TAG, "[Mzuvc] requestKey=" );
            cameraControl.requestKey(0);
        }
    }

    /**
     * Reads the whole placeholder asset chosen by HomeActivity.FORMAT, using the 360 asset for any
     * other format; available() gives the size. With encoder true the data is offered to the MAIN
     * pacer, otherwise it is put into the UVCCamera buffer queue. IOException is only printed.
     */
    private static void sendStaticData(boolean encoder) {
        try {
            if (context == null) return;
            AssetManager assetManager = context.getAssets();
            String path = "close_camera_360.264";
            if (HomeActivity.FORMAT.equals(context.getString(R.string.video_format_4k))) {
                path = "close_camera_4k.264";
            } else if (HomeActivity.FORMAT.equals(context.getString(R.string.video_format_2k))) {
                path = "close_camera_2k.264";
            } else if (HomeActivity.FORMAT.equals(context.getString(R.string.video_format_1080p))) {
                path = "close_camera_1080.264";
            } else if (HomeActivity.FORMAT.equals(context.getString(R.string.video_format_720p))) {
                path = "close_camera_720.264";
            }
            MLog.e(TAG, "sendStaticData path=" + path);
            try (InputStream in = assetManager.open(path)) {
                int length = in.available();
                if (length <= 0) return;
                byte[] frame = new byte[length];
                int offset = 0;
                // Reads until the buffer is full or the stream ends, since one read may return
                // fewer bytes.
                while (offset < length) {
                    int read = in.read(frame, offset, length - offset);
                    if (read < 0) {
                        break;
                    }
                    offset += read;
                }
                MLog.e(TAG, "sendStaticData length=" + length );
                if (encoder) {
                    AppPacerHub.getInstance().offer(AppPacerHub.StreamType.MAIN, frame, length, true);
                } else {
                    UVCCamera.instance().putFrameToBufferQueue(frame, length);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized with startTimer so that a timer is never created and cancelled at the same
     * time.
     */
    public static synchronized void endTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Reuses a running timer. Otherwise it pushes a placeholder frame at once and then every 200
     * ms, five per second, skipping ticks while sharing; the thread is a daemon.
     */
    public static synchronized void startTimer() {
        if (timer != null && timerTask != null) {
            MLog.i(TAG, "event=static_camera_timer_reused");
            return;
        }
        endTimer();
        timer = new Timer("UvcUtils-StaticCamera", true);
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (OPEN_SHARE) {
                    return;
                }
                sendStaticData(true);
            }
        };
        try {
            timer.schedule(timerTask, 0L, 200L);
        } catch (IllegalStateException e) {
            MLog.e(TAG, "event=static_camera_timer_schedule_failed", e);
            endTimer();
        }
    }

    /**
     * Re-enables main-stream frames, stops the placeholder timer and stops the MAIN pacer stream
     * before live frames are offered.
     */
    private static void prepareForLiveCameraFrames() {
        isCloseCamera = false;
        endTimer();
        AppPacerHub.getInstance().stop(AppPacerHub.StreamType.MAIN);
    }

    /**
     * START keeps the camera handle and starts the placeholder timer. STOP starts the timer, then
     * stops preview, closes the handle and releases the MJPG encoder. CLOSE ends the timer,
     * releases the surface, sends one placeholder frame to the buffer queue, posts
     * camera_preview_fail and then stops and closes the camera. A Camera2 encoder is stopped in
     * every mode.
     */
    public static void stopPreview(CameraStatus isEnd) {
        MLog.e(TAG, "stopPreview isEnd=" + isEnd + ",cameraControl=" + cameraControl);
        // Preview flags survive only START, which keeps the camera handle open.
        if (isEnd != CameraStatus.START) {
            cameraPreviewStarting = false;
            cameraPreviewStarted = false;
        }
        AppPacerHub.getInstance().stop(AppPacerHub.StreamType.MAIN);

        if (isEnd == CameraStatus.CLOSE) {
            endTimer();
        }
        if (cameraControl != null) {
            if (isEnd == CameraStatus.START) {
                startTimer();
            } else if (isEnd == CameraStatus.STOP) {
                startTimer();
                cameraControl.stopPreview(result -> {
                    if (cameraControl != null) {
                        // The slot is freed only after a successful close; a failed close leaves
                        // the handle in place, so later probe or preview starts report it busy.
                        cameraControl.close(result1 -> {
                            if (result1) {
                                cameraControl = null;
                            }
                        });
                    }
                    if (mPixFormat == FormatType.MJPG) {
                        if (mMJPGEncoder != null) {
                            mMJPGEncoder.stop();
                            mMJPGEncoder = null;
                        }
                    }
                });
            } else {
                if (surface != null) {
                    surface.release();
                    surface = null;

                    Log.d(TAG, "stopPreview CLOSE surface is null");
                }

                //关闭摄像头之后，向主流中写入静态画面数据
                staticFrameExecutor.execute(() -> {
                    sendStaticData(false);
                    AppPacerHub.getInstance().stop(AppPacerHub.StreamType.MAIN);
                });
                EventBus.getDefault().post(new VideoMeetingCall("camera_preview_fail", "", "", ""));
                cameraControl.stopPreview(result -> {
                    if (cameraControl != null) {
                        cameraControl.close(result1 -> {
                            if (result1) {
                                cameraControl = null;
                            }
                        });
                    }
                    if (mPixFormat == FormatType.MJPG) {
                        if (mMJPGEncoder != null) {
                            mMJPGEncoder.stop();
                            mMJPGEncoder = null;
                        }
                    }
                });
            }
            // Set in every mode when a handle exists, including START, so main-stream frames are
            // dropped while the placeholder runs.
            isCloseCamera = true;
        }
        // Runs in every mode, including START, and clears the preview flags for the Camera2 path.
        if (camera2Manager != null) {
            camera2Manager.stopEncoding();
            camera2Manager = null;
            cameraPreviewStarting = false;
            cameraPreviewStarted = false;
        }
    }
}
