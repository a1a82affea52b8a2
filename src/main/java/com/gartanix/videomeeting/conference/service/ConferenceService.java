/*
 * A started service with no binding that only logs its creation and destruction. onDestroy removes
 * any foreground state and its notification before the base class cleans up.
 */
package com.gartanix.videomeeting.conference.service;

import android.content.Intent;
import android.os.IBinder;

import com.gartanix.videomeeting.debug.MLog;

public class ConferenceService extends BaseService {

    @Override
    public void onCreate() {
        super.onCreate();
        MLog.i("ConferenceService", "******server onCreate********");
        createNotificationChannel();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed. The intent is
        // ignored, which matters because a sticky restart can deliver a null intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
        MLog.i("ConferenceService", "******server onDestroy********");
    }

    private void createNotificationChannel() {
    }
}
