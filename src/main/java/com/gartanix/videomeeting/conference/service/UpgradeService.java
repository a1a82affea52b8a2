/*
 * A foreground service that drives version checking. onCreate posts a foreground notification,
 * gives UpgradeManager the current version name and this object as its handler, and starts its
 * automatic check. It also schedules a recurring request to the my-info endpoint, whose JSON is
 * walked down to data.functionTypes.callQuality. When UpgradeManager reports a new version,
 * onCheckedNewVersion trims the name and posts showUpgradeDialog to the current activity's UI
 * thread. The dialog's button dismisses it and starts the APK download through
 * DownloadFileManager. The scope and next-check-time callbacks return fixed values and store
 * nothing.
 */
package com.gartanix.videomeeting.conference.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gartanix.http.HttpUtils;
import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.app.ConferenceApplication;
import com.gartanix.videomeeting.conference.ui.home.HomeActivity;
import com.gartanix.videomeeting.conference.upgrade.DownloadFileManager;
import com.gartanix.videomeeting.conference.upgrade.INewVersionHandler;
import com.gartanix.videomeeting.conference.upgrade.UpgradeManager;
import com.gartanix.videomeeting.conference.utils.PackageUtil;
import com.gartanix.videomeeting.conference.widget.focus.MyFocusHighlightHelper;
import com.gartanix.videomeeting.debug.MLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeService extends Service implements INewVersionHandler {

    /**
     * Holds the dialog from the latest showUpgradeDialog call; the update button's click listener
     * reads it to dismiss it.
     */
    Dialog dialog = null;
    public static final String TAG = "UpgradeService";
    /**
     * Applies focus highlighting to the update button through onItemFocused.
     */
    private final MyFocusHighlightHelper focusHighlightHelper = new MyFocusHighlightHelper(1, false);
    public static final String URL_QUERY_MYINFO_TEST = "http://test.videomeeting.example/restapi/myinf/get";
    // Settable (not final), so that a setting points it at a server.
    public static String URL_QUERY_MYINFO = "http://videomeeting.example/restapi/myinf/get";
    boolean isShowingPromptUpgrade;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first, so startForeground is called early in onCreate, before the checks are set
        // up.
        createNotificationChannel();
        UpgradeManager upgradeManager = UpgradeManager.getInstance();
        upgradeManager.setCurrentVersionName(PackageUtil.getVersionName(ConferenceApplication.instance));

        upgradeManager.setNewVersionHandler(this);

        // 启动每1小时自动检查版本
        upgradeManager.startAutoCheck(3, 60 * 60);

        // The delay and period here are 28 * 60 = 1680 and 30 * 60 = 1800, in the same unit as the
        // 60 * 60 interval passed to startAutoCheck.
        upgradeManager.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Uses the application instance as the context, since the task runs outside any
                // activity. The error listener is empty, so a failed request simply waits for the
                // next run.
                HttpUtils.getInstance(ConferenceApplication.instance).get(URL_QUERY_MYINFO, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Each level is checked with isNull, so a missing or null data,
                            // functionTypes or callQuality value ends parsing quietly. Only
                            // malformed JSON or a value of the wrong type reaches the catch.
                            if (!jsonObject.isNull("data")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                if (!data.isNull("functionTypes")) {
                                    JSONObject functionTypes = data.getJSONObject("functionTypes");
                                    if (!functionTypes.isNull("callQuality")) {
                                        functionTypes.getString("callQuality").equals("open");
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                });
            }
        }, 28 * 60, 30 * 60);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int readCheckScope() {
        // Always returns a scope of 2, whatever the settings.
        return 2;
    }

    @Override
    public long readNextCheckTime() {
        // Always reports 0, and writeNextCheckTime below discards its argument, so UpgradeManager
        // never gets a stored schedule back from this service.
        return 0L;
    }

    @Override
    public void writeNextCheckTime(long nextCheckTime) {
    }

    @Override
    public void onCheckedNewVersion(String newVersionName) {
        Log.d(TAG, "onCheckedNewVersion : newVersionName = " + newVersionName);
        // 为空则不需要升级
        if (newVersionName == null || newVersionName.isEmpty()) {
            return;
        }
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // The dialog path runs only when getRunningTasks reports at least one task; otherwise the
        // reported version is not acted on here.
        if (activityManager.getRunningTasks(1).size() > 0) {
            ComponentName cn = activityManager.getRunningTasks(1).get(0).topActivity;

            // 删去掉版本号后缀
            newVersionName = newVersionName.substring(0, newVersionName.lastIndexOf('('));
            // For example, "2.1.0(345)" becomes "2.1.0". The name must contain '(': without one,
            // lastIndexOf returns -1 and substring throws StringIndexOutOfBoundsException. The
            // copy exists so the lambda can capture an effectively final value.
            String finalNewVersionName = newVersionName;

            // With no current activity, nothing is shown and UpgradeManager is not flagged either.
            Activity activity = ((ConferenceApplication) this.getApplication()).getCurrentActivity();
            if (activity != null) {
                // runOnUiThread moves the dialog work onto the main thread, where view and dialog
                // work must happen.
                activity.runOnUiThread(() -> showUpgradeDialog(finalNewVersionName));
            }
        }
    }

    private void showUpgradeDialog(String newVersionName) {
        // The activity is looked up again when the posted task runs, rather than reusing the one
        // found in onCheckedNewVersion.
        Activity activity = ((ConferenceApplication) this.getApplication()).getCurrentActivity();
        //如果activity不在前台显示，不弹出dialog，而是更新UpgradeManager检测标志
        if (!activity.hasWindowFocus()) {
            UpgradeManager.getInstance().setCheckedNewVersion(true);
            return;
        }
        dialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialog);
        // 设置不可隐藏
        builder.setCancelable(false);

        if (dialog == null) {
            dialog = builder.create();
        }
        // The custom layout is set after show(), replacing the AlertDialog's own content. The
        // findViewById calls below then search that layout.
        dialog.show();
        MLog.d(TAG, "onReceive: dialog.show()");
        View view = LayoutInflater.from(activity).inflate(R.layout.update_dialog, null);
        dialog.setContentView(view);

        TextView versionText = dialog.findViewById(R.id.versionText);
        // The text is the localized prefix followed directly by the trimmed version name.
        versionText.setText(getResources().getString(R.string.update_dialog_version_text) + newVersionName);
        TextView updateButton = dialog.findViewById(R.id.updateButton);
        // Forwards each focus change so the button is highlighted while it has focus.
        updateButton.setOnFocusChangeListener((v, hasFocus) -> focusHighlightHelper.onItemFocused(v, hasFocus));
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses the dialog first. The download starts only if UpgradeManager holds a
                // new-version entity; otherwise the click just closes the dialog.
                dialog.dismiss();
                if (UpgradeManager.getInstance().getNewVerEntity() != null) {
                    DownloadFileManager downloadFileManager = DownloadFileManager.getInstance();
                    // The downloader gets the activity captured when the dialog was shown as its
                    // context.
                    downloadFileManager.setContext(activity);
                    downloadFileManager.downloadApk();
                }
            }
        });
    }

    /**
     * Builds the running notification, creates the "notification_id" channel on Android O and
     * later, and puts the service in the foreground with id 100.
     */
    private void createNotificationChannel()
    {
        Notification.Builder builder = new Notification.Builder(this.getApplicationContext()); // 获取Notification Builder
        Intent nfIntent;

        nfIntent = new Intent(this, HomeActivity.class); // 设置PendingIntent
        int flags = PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent2 =
                PendingIntent.getActivity(this, 0, nfIntent, flags);
        builder.setContentIntent(pendingIntent2) // 设置PendingIntent
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_app_meeting)) // 设置下拉列表中的图标(大图标)
                .setSmallIcon(R.mipmap.icon_app_meeting) // 设置状态栏内的小图标
                .setContentText("is running......") // 设置上下文内容
                .setWhen(System.currentTimeMillis()); // 设置该通知发生的时间

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This id must match the channel created just below. The channel exists before
            // startForeground posts the notification.
            builder.setChannelId("notification_id");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("notification_id", "notification_name", NotificationManager.IMPORTANCE_LOW));
        }

        Notification notification = builder.build(); // 获取构建好的Notification
        // Only DEFAULT_SOUND is set. On Android O and later the channel's IMPORTANCE_LOW, not this
        // field, decides whether there is sound.
        notification.defaults = Notification.DEFAULT_SOUND; //设置为默认的声音
        // From Android Q, startForeground can take a service type, given here as data sync;
        // earlier versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(100, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            startForeground(100, notification);
        }
    }
}
