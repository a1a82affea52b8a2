/*
 * An IntentService that, each time it is started, schedules an exact wake-up alarm TIME_TAP ahead
 * of now, which broadcasts ALARM_RECEIVER_ACTION. The work runs on the IntentService worker
 * thread, and the service stops itself once the intent is handled.
 */
package com.gartanix.videomeeting.conference.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.gartanix.videomeeting.debug.MLog;

public class AlarmService extends IntentService {
    public static final String TAG = "AlarmService";
    public static final String ALARM_RECEIVER_ACTION = "com.yh.study.AlarmReceiver";
    /**
     * The product is 7 * 24 * 60 * 60 * 1000 = 604,800,000, and ONE_DAY's is 86,400,000. Both fit
     * in an int, so the int arithmetic does not overflow before widening to long.
     */
    public static final long WILL_EXPIRE = 7 * 24 * 60 * 60 * 1000;
    /**
     * 10 * 60 * 1000 = 600,000 ms, which is ten minutes.
     */
    public static final long TIME_TAP = 10 * 60 * 1000;
    public static final long ONE_DAY = 1 * 24 * 60 * 60 * 1000;

    public AlarmService() {
        super("AlarmService");
        MLog.d(TAG, "userGetWebTokenXmpp AlarmService");

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AlarmManager mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        MLog.d(TAG, "userGetWebTokenXmpp onHandleIntent");
        int alarmPendingIntentFlag = PendingIntent.FLAG_IMMUTABLE;
        // Request code 0 and the same action make repeated starts resolve to the same
        // PendingIntent, so each new alarm replaces the previous one instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
                0, new Intent(ALARM_RECEIVER_ACTION), alarmPendingIntentFlag);

        mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + TIME_TAP, pendingIntent);
    }
}
