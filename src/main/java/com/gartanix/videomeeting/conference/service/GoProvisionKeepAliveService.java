/*
 * A foreground service that hosts the keepalive run by GoProvisionHelper. onCreate puts the
 * service in the foreground first. Each start command then reads the "goprovision_enable"
 * preference, which defaults to true, and either starts the helper's keepalive with the
 * application context or stops it and shuts the service down. onDestroy always stops the
 * keepalive, so the helper's keepalive ends when the service does.
 */
package com.gartanix.videomeeting.conference.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.ui.home.HomeActivity;
import com.gartanix.videomeeting.conference.utils.GoProvisionHelper;
import com.gartanix.videomeeting.conference.utils.SharedPreUtils;
import com.gartanix.videomeeting.debug.MLog;

public class GoProvisionKeepAliveService extends Service {
    private static final String TAG = "GoProvisionKeepAlive";
    private static final String CHANNEL_ID = "goprovision_keepalive";
    private static final int NOTIFICATION_ID = 43001;

    @Override
    public void onCreate() {
        super.onCreate();
        // Done in onCreate, before any start command is handled. A service launched with
        // startForegroundService must call startForeground promptly or the system stops it.
        startForeground(NOTIFICATION_ID, buildNotification());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean enabled = SharedPreUtils.getInstance().getBoolean("goprovision_enable", true);
        if (!enabled) {
            // The explicit stop matters because the keepalive may still be running from an earlier
            // start. START_NOT_STICKY keeps the system from recreating a service that has been
            // disabled.
            GoProvisionHelper.getInstance().stopKeepAlive();
            stopSelf();
            return START_NOT_STICKY;
        }
        MLog.i(TAG, "[goprovision] keepalive service start");
        // Runs on every start command, so repeated starts call startKeepAlive again. Passing the
        // application context keeps the helper from holding a reference to the service itself.
        GoProvisionHelper.getInstance().startKeepAlive(getApplicationContext());
        // If the system kills and recreates the service, onCreate runs again and the preference
        // check above is repeated.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        GoProvisionHelper.getInstance().stopKeepAlive();
        MLog.i(TAG, "[goprovision] keepalive service destroy");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private Notification buildNotification() {
        ensureChannel();
        Intent intent = new Intent(this, HomeActivity.class);
        // SINGLE_TOP reuses HomeActivity if it is already on top, instead of stacking another copy
        // when the notification is tapped.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_IMMUTABLE is required for PendingIntents from Android 12 on. FLAG_UPDATE_CURRENT
        // refreshes the extras of an existing matching PendingIntent.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, flags);
        // From Android O a notification must name an existing channel, which is why ensureChannel
        // runs first and the channel-id builder is used here. Older versions use the builder
        // without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.icon_conf)
                    .setContentTitle("GoProvision")
                    .setContentText("GoProvision keepalive running")
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .build();
        }
        return new Notification.Builder(this)
                .setSmallIcon(R.mipmap.icon_conf)
                .setContentTitle("GoProvision")
                .setContentText("GoProvision keepalive running")
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .build();
    }

    private void ensureChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // The channel is created only if it is missing. IMPORTANCE_LOW shows the ongoing
        // notification without sound.
        if (manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "GoProvision KeepAlive", NotificationManager.IMPORTANCE_LOW));
        }
    }
}
