package com.gartanix.videomeeting.conference.utils;

import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;

import com.gartanix.videomeeting.debug.MLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Dumps this app's logcat to Documents/SIP/log/logcat.log (each dump replaces the last one) and
 * uploads that file to the log server.
 */
public class LogcatHelper {
    private static final String TAG = "LogcatHelper";
    private static final String LOG_FILE = "logcat.log";

    //日志上传地址: the code names no log server, so nothing is uploaded until one is set
    private static String uploadUrl = "";

    public static void setUploadUrl(String url) {
        uploadUrl = url;
    }

    private static File getLogFile() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "SIP/log");
        return new File(dir, LOG_FILE);
    }

    /**
     * Writes the log of this process ("logcat -d --pid") to a temporary file first, so a failed
     * dump leaves the previous one in place.
     */
    public static synchronized void dumpLogcatToFile() {
        File file = getLogFile();
        File dir = file.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File tmp = new File(dir, LOG_FILE + ".tmp");
        try {
            java.lang.Process process = new ProcessBuilder("logcat", "-d", "-v", "threadtime", "--pid=" + Process.myPid())
                    .redirectErrorStream(true)
                    .redirectOutput(tmp)
                    .start();
            if (process.waitFor() == 0 && tmp.renameTo(file)) {
                MLog.i(TAG, "dumpLogcatToFile: " + file + " " + file.length());
                return;
            }
        } catch (Exception e) {
            MLog.e(TAG, "dumpLogcatToFile failed", e);
        }
        tmp.delete();
    }

    /**
     * Dumps the log, then posts the file to the upload URL as
     * "?file=logcat_<model>_<yyyyMMddHHmmss>.log". Blocks; returns true on a 2xx reply.
     */
    public static boolean uploadFile() {
        dumpLogcatToFile();
        File file = getLogFile();
        HttpUrl url = TextUtils.isEmpty(uploadUrl) ? null : HttpUrl.parse(uploadUrl);
        if (url == null || !file.isFile()) {
            MLog.e(TAG, "uploadFile: no upload url or no log file");
            return false;
        }
        String name = "logcat_" + Build.MODEL.replaceAll("[^A-Za-z0-9_.-]", "_") + "_"
                + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ".log";
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .url(url.newBuilder().addQueryParameter("file", name).build())
                .post(RequestBody.create(file, MediaType.get("text/plain")))
                .build();
        try (Response response = client.newCall(request).execute()) {
            MLog.i(TAG, "uploadFile " + name + ": http " + response.code());
            return response.isSuccessful();
        } catch (Exception e) {
            MLog.e(TAG, "uploadFile failed", e);
            return false;
        }
    }
}
