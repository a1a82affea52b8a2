package com.gartanix.videomeeting.conference.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.bean.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class AppUtils {

    /**
     * True when no process of this app is in the foreground (the user sees another app, or the
     * screen is off).
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.processName.equals(context.getPackageName())) {
                return false;
            }
        }
        return true;
    }

    /**
     * The meeting apps of R.array.meeting_apps_package_name that are installed and can be
     * launched, in the array's order.
     */
    public static List<AppInfo> getInstallMeetingApps(Context context) {
        PackageManager pm = context.getPackageManager();
        List<AppInfo> apps = new ArrayList<>();
        for (String packageName : context.getResources().getStringArray(R.array.meeting_apps_package_name)) {
            if (pm.getLaunchIntentForPackage(packageName) == null) {
                continue;
            }
            try {
                ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                AppInfo app = new AppInfo();
                app.name = info.loadLabel(pm).toString();
                app.icon = info.loadIcon(pm);
                app.packageName = packageName;
                apps.add(app);
            } catch (PackageManager.NameNotFoundException e) {
                // Removed between the two look-ups: left out.
            }
        }
        return apps;
    }
}
