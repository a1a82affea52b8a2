/*
 * Test screen that shows a toast for accept or reject events arriving as the
 * NOTIFICATION_TO_ACTIVITY broadcast, and listens only while it is in the foreground.
 */
package com.gartanix.videomeeting.debug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.manager.wifi.NetworkMonitor;
import com.gartanix.videomeeting.conference.utils.Toaster;

public class MainActivity extends AppCompatActivity {

    private NetworkMonitor networkMonitor;


    /**
     * Reads the action_type extra. A missing extra, or any value other than accept or reject, is
     * ignored.
     */
    private final BroadcastReceiver uiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("action_type");
            if ("accept".equals(action)) {
                Log.d("RelaunchService", "收到接听事件");
                Toaster.showToast(context, "收到接听事件");
            } else if ("reject".equals(action)) {
                Log.d("RelaunchService", "收到拒绝事件");
                Toaster.showToast(context, "收到拒绝事件");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_test);
        Log.d("RelaunchService", "MainActivity onCreate");

    }


    @Override
    protected void onResume() {
        super.onResume();
        // 注册广播接收器
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 and later the receiver is registered as not exported, so only
            // broadcasts from this app reach it. Older versions use the two-argument call.
            registerReceiver(uiReceiver, new IntentFilter("NOTIFICATION_TO_ACTIVITY"),
                    RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(uiReceiver, new IntentFilter("NOTIFICATION_TO_ACTIVITY"));
        }
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume, so the receiver is live only between resume and
        // pause.
        super.onPause();
        // 取消注册广播接收器
        unregisterReceiver(uiReceiver);
    }

}
