/*
 * Application entry point that, after the parent set-up, publishes itself as a static instance,
 * initialises the database helper, preferences and toasts, restores auto answer, starts the
 * upgrade service and sets up crash reporting. A nested lifecycle callback counts started
 * activities to keep the static isBackground flag current and remembers the last resumed activity,
 * which getCurrentActivity hands to other code.
 */
package com.gartanix.videomeeting.conference.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gartanix.core.LinphoneApplication;
import com.gartanix.dao.AppDbHelper;
import com.gartanix.videomeeting.conference.service.UpgradeService;
import com.gartanix.videomeeting.conference.utils.SharedPreUtils;
import com.gartanix.videomeeting.conference.utils.ToastHelper;
import com.gartanix.videomeeting.debug.MLog;
import com.tencent.bugly.crashreport.CrashReport;

public class ConferenceApplication extends LinphoneApplication {

    private final String TAG = "ConferenceApplication";

    public static ConferenceApplication instance;

    public static boolean isBackground = false;
    private Activity mCurrentActivity;


    @Override
    public void onCreate() {
        // instance is assigned only after this returns, so any code reached from the parent
        // onCreate still sees instance as null.
        super.onCreate();
        instance = this;
        // The call screens save their records through AppDbHelper.getInstance().
        AppDbHelper.getInstance(getApplicationContext());
        // Initialised here, ahead of the auto-answer read below, which goes through
        // SharedPreUtils.getInstance().
        SharedPreUtils.init(getApplicationContext(), "conferenceConfig");
        ToastHelper.getInstance().init(this);
        registerActivityLifecycleCallbacks(new GartanixActivityLifecycleCallbacks());
        // The "auroCall" key is read exactly as spelled, and a missing key gives false; renaming
        // the key would drop settings users have already saved.
        corePreferences.setAutoAnswerEnabled(SharedPreUtils.getInstance().getBoolean("auroCall", false));

        Intent updateService = new Intent(this, UpgradeService.class);
        // From API 26 a background app may not start a plain service, so startForegroundService is
        // used; the service must then call startForeground soon after, or the system stops the
        // app.
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(updateService);
        } else {
            startService(updateService);
        }

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        // Native crash monitoring is on only below Android 10 (Q).
        strategy.setEnableNativeCrashMonitor(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q);
        // The false argument turns off Bugly debug mode.
        CrashReport.initCrashReport(getApplicationContext(), "BUGLY_APP_ID", false, strategy);

    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Null before the first resume; afterwards it keeps the most recently resumed activity even
     * after that activity pauses or is destroyed.
     */
    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    private class GartanixActivityLifecycleCallbacks implements ActivityLifecycleCallbacks {
        /**
         * Count of activities started but not yet stopped; lifecycle callbacks arrive on the main
         * thread.
         */
        private int mStartedCount = 0;

        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            MLog.i(TAG, "onActivityCreated");
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            mStartedCount++;
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            MLog.i(TAG, "onActivityResumed");

            // isBackground becomes true only when no activity remains started.
            isBackground = false;
            // Updated on resume, not on start, so this is the activity that most recently came to
            // the front.
            mCurrentActivity = activity;

        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            MLog.i(TAG, "onActivityPaused");
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            // Keeps the count from going negative when a stop arrives without a matching start,
            // such as for an activity started before this callback was registered.
            if (mStartedCount > 0) {
                mStartedCount--;
            }
            // Example: two activities started, one stops, count is 1 and the app stays in front;
            // the other stops, count is 0 and isBackground turns true. Moving between activities
            // never reaches 0, because the new activity starts before the old one stops.
            isBackground = mStartedCount == 0;
            MLog.i(TAG, "onActivityStopped");
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            MLog.i(TAG, "onActivitySaveInstanceState");
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            MLog.i(TAG, "onActivityDestroyed");
        }
    }

}
