/*
 * Foreground service that posts a high-priority incoming-call notification and waits for its
 * accept or reject outcome. onStartCommand builds the notification, whose custom buttons fire
 * broadcasts to NotificationActionReceiver, then registers uiReceiver for the
 * NOTIFICATION_TO_ACTIVITY broadcast. An accept event starts HomeActivity half a second later on
 * the main thread. A reject event only shows a toast.
 */
package com.gartanix.videomeeting.debug;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.receiver.NotificationActionReceiver;
import com.gartanix.videomeeting.conference.ui.home.HomeActivity;
import com.gartanix.videomeeting.conference.utils.Toaster;

public class RelaunchService extends Service {
    private Handler handler = new Handler();

    private static final String CHANNEL_ID = "relaunch_channel";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("RelaunchService", "start onStartCommand");
        Log.d("RelaunchService", "onStartCommand");
        startCallNotification();
        registerReceiverCall();
        // START_STICKY asks the system to recreate the service after it is killed. onStartCommand
        // then runs again and rebuilds the notification.
        return START_STICKY;
    }

    private void startCallNotification() {


        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK is needed to start an activity from a service context. CLEAR_TOP reuses an
        // existing MainActivity by clearing the activities above it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);


        // Create a channel for heads-up notifications.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "call_channel";
            String channelName = "视频会议来电";
            String channelDescription = "视频会议来电通知";
            // IMPORTANCE_HIGH is what lets the channel show heads-up. Its id must match the one
            // passed to the builder below. Creating a channel that already exists does not
            // duplicate it.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setDescription(channelDescription);
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }


// Intent for "接听" action
        Intent acceptIntent = new Intent(this, NotificationActionReceiver.class);
        acceptIntent.setAction("ACTION_ACCEPT");
        PendingIntent acceptPendingIntent = PendingIntent.getBroadcast(this, 0, acceptIntent, PendingIntent.FLAG_IMMUTABLE);

// Intent for "拒绝" action
        Intent rejectIntent = new Intent(this, NotificationActionReceiver.class);
        rejectIntent.setAction("ACTION_REJECT");
        // Request code 1, unlike the accept intent's 0, together with the distinct action, makes
        // this a separate PendingIntent instead of replacing the accept one.
        PendingIntent rejectPendingIntent = PendingIntent.getBroadcast(this, 1, rejectIntent, PendingIntent.FLAG_IMMUTABLE);

        // 创建自定义布局
        RemoteViews customView = new RemoteViews(getPackageName(), R.layout.activity_main_test);
        customView.setOnClickPendingIntent(R.id.btn_receive, acceptPendingIntent);
        customView.setOnClickPendingIntent(R.id.btn_reject, rejectPendingIntent);

// 构建通知
        Notification notification = new NotificationCompat.Builder(this, "call_channel")
                .setSmallIcon(R.drawable.ic_audio_call_in_selected)  // 设置通知图标
                .setContentTitle("视频会议来电")  // 通知标题
                .setContentText("点击进入会议")
                .setCustomContentView(customView)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setFullScreenIntent(pendingIntent, true) // 这会尝试在来电等紧急情况下启动Activity
                .setAutoCancel(true)  // 用户点击后自动取消通知
                .build();

        // Notification id 1. Starting in the foreground shows the notification and keeps the
        // service from being treated as a background service.
        startForeground(1, notification);
    }

    private void launchActivity() {
        Intent intent = new Intent(this, HomeActivity.class);
        // EXCLUDE_FROM_RECENTS keeps the launched screen out of the recent-apps list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
    }

    private void registerReceiverCall() {
        // 注册广播接收器
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(uiReceiver, new IntentFilter("NOTIFICATION_TO_ACTIVITY"),
                    RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(uiReceiver, new IntentFilter("NOTIFICATION_TO_ACTIVITY"));
        }
    }

    private final BroadcastReceiver uiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("action_type");
            if ("accept".equals(action)) {
                Log.d("RelaunchService", "收到接听事件");

                // Posting to the main looper runs launchActivity on the main thread 500 ms after
                // the broadcast.
                new Handler(Looper.getMainLooper()).postDelayed(() -> launchActivity(), 500);
            } else if ("reject".equals(action)) {
                Log.d("RelaunchService", "收到拒绝事件");
                Toaster.showToast(context, "收到拒绝事件");
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is only ever started.
        return null;
    }
}
