/*
 * Keeps a static reference to the live instance so stopScreenCapture can reach it from anywhere.
 * Each start command puts the service in the foreground, tears down the previous recorder, builds
 * a MediaProjection from the consent and schedules the recorder start on the main-thread handler
 * after the requested delay. The recorder and projection fields act as tokens. The delayed start
 * and the projection's onStop act only if the field still holds the object they captured, so late
 * events from a replaced capture do nothing.
 */
package com.gartanix.videomeeting.conference.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.debug.MLog;

import java.io.IOException;

/**
 * Media-projection foreground service that runs a ScreenRecorder. Started with action
 * "start_capture" and extras "result_code" and "data" (the screen-capture consent), "screen_type"
 * (0 = auxiliary content, 1 = screen sharing) and "start_delay_ms". A new start replaces a running
 * capture; stopScreenCapture() or the end of the projection stops it and the service.
 */
public class ScreenCaptureService extends Service {
    private static final String TAG = "ScreenCaptureService";
    private static final String CHANNEL_ID = "screen_capture";
    private static final int NOTIFICATION_ID = 43002;
    public static final String ACTION_START_CAPTURE = "start_capture";

    /**
     * Set in onCreate and cleared in onDestroy only if it still points at that instance.
     */
    private static ScreenCaptureService sRunning;

    /**
     * Lifecycle calls, the projection callback and the delayed start all run on the main thread,
     * so recorder and projection are read and written from one thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ScreenRecorder recorder;
    private MediaProjection projection;

    /** Stops the running capture, if any, and its service. */
    public static void stopScreenCapture() {
        ScreenCaptureService service = sRunning;
        if (service != null) {
            // onDestroy calls stopCapture again, which then finds recorder already null and does
            // nothing.
            service.stopCapture();
            service.stopSelf();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sRunning = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or any other action is ignored, and START_NOT_STICKY keeps the system from
        // restarting the service after it is killed.
        if (intent == null || !ACTION_START_CAPTURE.equals(intent.getAction())) {
            return START_NOT_STICKY;
        }
        // The consent is good only while the service is a media-projection foreground service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, buildNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(NOTIFICATION_ID, buildNotification());
        }
        // Runs after the foreground call so the service is already in the foreground when a new
        // projection is built.
        stopCapture();
        int resultCode = intent.getIntExtra("result_code", Activity.RESULT_CANCELED);
        Intent data = intent.getParcelableExtra("data");
        int screenType = intent.getIntExtra("screen_type", 0);
        int startDelayMs = intent.getIntExtra("start_delay_ms", 0);
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // Missing data or manager gives null, and getMediaProjection itself returns null when the
        // result code is not RESULT_OK.
        MediaProjection mediaProjection = (data == null || manager == null) ? null : manager.getMediaProjection(resultCode, data);
        if (mediaProjection == null) {
            MLog.e(TAG, "event=screen_capture_failed reason=no_projection");
            stopSelf();
            return START_NOT_STICKY;
        }
        mediaProjection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                // Ignores the stop of a projection that has since been replaced.
                if (projection == mediaProjection) {
                    stopScreenCapture();
                }
            }
        }, handler);
        projection = mediaProjection;
        ScreenRecorder screenRecorder = new ScreenRecorder(mediaProjection,
                screenType == 1 ? ScreenRecorder.ScreenType.SHARE : ScreenRecorder.ScreenType.AUXILIARY);
        recorder = screenRecorder;
        // Even a delay of 0 posts the start, so it runs after this command returns.
        handler.postDelayed(() -> {
            // A newer start or a stop during the delay changed recorder, so this stale start is
            // dropped.
            if (recorder != screenRecorder) {
                return;
            }
            try {
                screenRecorder.start();
                MLog.i(TAG, "event=screen_capture_started type=" + screenType);
            } catch (IOException | RuntimeException e) {
                MLog.e(TAG, "event=screen_capture_failed", e);
                stopScreenCapture();
            }
        }, startDelayMs);
        return START_NOT_STICKY;
    }

    private void stopCapture() {
        ScreenRecorder screenRecorder = recorder;
        // Cleared before stopping, so the old projection's onStop sees a mismatch and does not
        // stop a capture that replaces it.
        recorder = null;
        projection = null;
        if (screenRecorder != null) {
            // Also stops the projection and the recorder's AppPacerHub stream.
            screenRecorder.stop();
            MLog.i(TAG, "event=screen_capture_stopped");
        }
    }

    @Override
    public void onDestroy() {
        stopCapture();
        if (sRunning == this) {
            sRunning = null;
        }
        // Passing true also removes the ongoing notification.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private Notification buildNotification() {
        // Before Android O notifications have no channels, so the plain builder is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return new Notification.Builder(this)
                    .setSmallIcon(R.mipmap.icon_conf)
                    .setContentTitle("Screen capture")
                    .setOngoing(true)
                    .build();
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created only once; low importance shows it without sound.
        if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Screen capture", NotificationManager.IMPORTANCE_LOW));
        }
        return new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.icon_conf)
                .setContentTitle("Screen capture")
                .setOngoing(true)
                .build();
    }
}
