/*
 * Static PackageManager helpers that check whether a package exists, read this app's version and
 * the MD5 of its signing certificate, and launch another app through its launcher activity.
 * openPackage combines them. It confirms the package exists, builds a context for that package and
 * an explicit launcher Intent, and starts the activity only when both are obtained.
 */
package com.gartanix.videomeeting.conference.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.gartanix.videomeeting.debug.MLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class PackageUtil {
    private static boolean checkPackInfo(Context context, String packname) {
        try {
            context.getPackageManager().getPackageInfo(packname, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Produces the MD5 digest as 32 lowercase hex characters, with a leading "0" added to
     * single-digit bytes; for example, byte 0x0a becomes "0a". If MD5 is unavailable, the result
     * is an empty string.
     */
    public static String encryptionMD5(byte[] byteStr) {
        MessageDigest messageDigest = null;
        StringBuffer md5StrBuff = new StringBuffer();
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(byteStr);
            byte[] byteArray = messageDigest.digest();
            for (byte b : byteArray) {
                if (Integer.toHexString(0xFF & b).length() == 1) {
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & b));
                } else {
                    md5StrBuff.append(Integer.toHexString(0xFF & b));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5StrBuff.toString();
    }

    /**
     * Only the first signature is hashed. An empty string is returned when this app's own package
     * lookup fails.
     */
    public static String getSignMd5Str(Context context) {
        try {
            return encryptionMD5(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES)
                    .signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns 0 when the lookup fails, and a fixed placeholder text in getVersionName below.
     */
    public static int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packInfo;
        try {
            packInfo = pm.getPackageInfo(context.getPackageName(), 0);
            return packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            MLog.e("PackageUtil", "error:", e);
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packInfo;
        try {
            packInfo = pm.getPackageInfo(context.getPackageName(), 0);
            return packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            MLog.e("PackageUtil", "error:", e);
            return "未知版本";

        }
    }

    /**
     * GET_UNINSTALLED_PACKAGES also matches packages that were uninstalled but kept their data,
     * and a lookup miss returns false.
     */
    public static boolean isInstallApp(Context mContext, String packageName) {
        try {
            mContext.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            //不存在
        }
        return false;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Returns null for this app's own package, which makes openPackage return false instead of
     * launching itself. CONTEXT_INCLUDE_CODE loads the other package's code into the returned
     * context.
     */
    public static Context getPackageContext(Context context, String packageName) {
        if (context.getPackageName().equals(packageName)) {
            return null;
        }
        try {
            return context.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取打开App的Intent
     *
     * @param packageName
     */

    public static Intent getAppOpenIntentByPackageName(Context context, String packageName) {
        String mainActivityname = "";
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK is needed because the intent is started from a package context, not from an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Scans every launcher activity on the device and keeps the first one in the package; a
        // package with no launcher activity gives null.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_META_DATA);
        for (int i = 0; i < list.size(); i++) {
            ResolveInfo resolveInfo = list.get(i);
            if (resolveInfo.activityInfo.packageName.equals(packageName)) {
                mainActivityname = resolveInfo.activityInfo.name;
                break;
            }
        }
        if (TextUtils.isEmpty(mainActivityname)) {
            return null;
        }
        ComponentName componentName = new ComponentName(packageName, mainActivityname);
        intent.setComponent(componentName);
        return intent;
    }

    /**
     * 先检查再打开包
     */
    public static boolean openPackage(Context context, String packageName) {
        // The activity starts, and true is returned, only when the package exists, a context can
        // be created for it, and a launcher activity is found.
        boolean isValid = checkPackInfo(context, packageName);
        if (isValid) {
            Context otherContext = getPackageContext(context, packageName);
            Intent intent = getAppOpenIntentByPackageName(context, packageName);
            if (otherContext != null && intent != null) {
                otherContext.startActivity(intent);
                return true;
            }
        }
        return false;
    }

}
