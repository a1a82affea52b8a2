/*
 * Turns the accept and reject notification actions into one "NOTIFICATION_TO_ACTIVITY" broadcast,
 * with an "action_type" extra of "accept" or "reject".
 */
package com.gartanix.videomeeting.conference.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("RelaunchService", "onReceive action: " + action);
        Intent activityIntent = new Intent("NOTIFICATION_TO_ACTIVITY");
        if ("ACTION_ACCEPT".equals(action)) {
            activityIntent.putExtra("action_type", "accept");
        } else if ("ACTION_REJECT".equals(action)) {
            activityIntent.putExtra("action_type", "reject");
        }
        // The broadcast goes out for every action received, but for any action other than the two
        // known ones it carries no action_type extra.
        context.sendBroadcast(activityIntent);
    }
}
