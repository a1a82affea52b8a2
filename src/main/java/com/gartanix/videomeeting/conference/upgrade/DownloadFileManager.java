/*
 * Downloads the upgrade APK on a background thread and drives a progress dialog and the install
 * step through a Handler. downloadApk starts a DownloadApkThread. That thread reuses a stored
 * SIP.apk if its MD5 matches the value in UpgradeManager's NewVersionEntity; otherwise it tries
 * each URL in turn through downloadFile, writing the percentage into a shared field and posting
 * message codes. The handler turns those codes into dialog updates, dismissal, and, once the MD5
 * check passes, either the unknown-sources permission request or the install call. setContext must
 * supply an Activity before downloading, because the dialog and the permission request use it, and
 * cancelUpdate is shared between the two threads to stop the copy loop.
 */
package com.gartanix.videomeeting.conference.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gartanix.core.eventeneity.InstallApp;
import com.gartanix.http.AppUtils;
import com.gartanix.http.Md5Utils;
import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.app.ConferenceApplication;
import com.gartanix.videomeeting.debug.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadFileManager {
    private final static String TAG = "DownloadFileManager";
    /**
     * Subfolder appended to the app's external Documents directory; the INSTALLING case builds the
     * same path with a literal "/SIP/".
     */
    public final static String DIRECTORY_Download = "/SIP";
    private final static String FILE_Apk = "SIP.apk";
    private final static String FILE_Patch = "SIP.patch";
    /**
     * Created eagerly when the class loads; the constructor registers it with EventBus so
     * InstallApp events reach hasInstallPermission.
     */
    private static DownloadFileManager mInstance = new DownloadFileManager();
    /**
     * Message codes for mHandler's switch; the download thread posts them so that dialog and
     * install work happens on the handler's thread.
     */
    private static final int DOWNLOADING = 1;
    private static final int DOWNLOAD_FINISHED = 2;
    private static final int PATCHING = 3;
    private static final int APK_READIED = 4;
    private static final int INSTALLING = 5;
    private static final int APK_MD5_FAIL = 6;
    private static final int CLOSE_DIALOG = 7;
    private static final int SET_TITLE = 9;
    private static final String DEBUG_CONFIGURE_CHECK_TEST_VERSION = "check_test_version";
    private static final String DEBUG_CONFIGURE_NAME = "debug_configure";
    /**
     * Percentage written by the download thread and read when a DOWNLOADING or DOWNLOAD_FINISHED
     * message is handled, not carried in the message, so queued messages show whatever value is
     * current at that moment.
     */
    private int progress;
    private long mTimeLastNotification;
    /**
     * Shared stop flag, true while idle or cancelled: the thread sets it false at the start of
     * run, destroy sets it true, and downloadFile checks it after each buffer write and after each
     * URL.
     */
    private volatile boolean cancelUpdate = true;
    private DownloadApkThread downloadThread = null;
    private Activity mContext;
    private Dialog mDownloadDialog;
    private static final int REQUEST_INSTALL_PERMISSION = 1001;

    Dialog dialog;

    /**
     * The no-argument constructor binds this handler to the Looper of the thread that initialises
     * the singleton, and every case touches dialogs or starts the installer.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case DOWNLOADING:
                    setNotificationProgrss(progress);
                    break;
                case DOWNLOAD_FINISHED:
                    setNotificationProgrss(progress);
                    // Shows the last percentage, then destroy sets cancelUpdate, dismisses the
                    // dialog and joins the download thread for up to one second on this handler's
                    // thread.
                    destroy();
                    break;
                case APK_READIED:
                    MLog.i(TAG, "APK_READIED");
                    // Posted only after the stored SIP.apk matched the expected MD5.
                    requestInstallPermission();
                    break;
                case APK_MD5_FAIL:
                    //下载失败
                    mHandler.sendEmptyMessageDelayed(CLOSE_DIALOG, 8000);
                    break;
                case CLOSE_DIALOG:
                    if (mDownloadDialog != null) {
                        mDownloadDialog.dismiss();
                    }
                    break;
                case INSTALLING:
                    MLog.i(TAG, "INSTALLING");
                    // Same location the download thread writes to: the external Documents
                    // directory, then /SIP/, then SIP.apk.
                    final File apkFile = new File(ConferenceApplication.instance.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getPath() + "/SIP/" + FILE_Apk);
                    AppUtils.install(mContext, apkFile);
                    break;
            }

        }
    };
    TextView content = null;

    private DownloadFileManager() {
        EventBus.getDefault().register(this);
    }


    public static DownloadFileManager getInstance() {
        return mInstance;

    }

    /**
     * Clearing the dialog makes the next progress message build a new one on this Activity instead
     * of reusing a dialog tied to the previous one.
     */
    public void setContext(Activity context) {
        this.mContext = context;
        this.mDownloadDialog = null;

    }

    /**
     * The first call builds, shows and inflates the dialog and caches its content TextView; later
     * calls only change the text, e.g. the downloading string followed by 42%. content is assigned
     * only inside the null branch, so it belongs to the dialog created there.
     */
    private void setNotificationProgrss(int progress) {
        if (mDownloadDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialog);
            builder.setCancelable(false);
            if (mDownloadDialog == null) {
                mDownloadDialog = builder.create();
            }
            mDownloadDialog.show();
            MLog.d(TAG, "onReceive: dialog.show()");
            View head = LayoutInflater.from(mContext).inflate(R.layout.download_dialog, null);
            mDownloadDialog.setContentView(head);
            content = (TextView) mDownloadDialog.findViewById(R.id.content);
        }
        content.setText(mContext.getResources().getString(R.string.downloading) + progress + "%");
    }

    /**
     * Setting cancelUpdate makes a running copy loop break after its next write; the thread is
     * then given at most one second to finish, and an interrupt is only printed.
     */
    private void destroy() {
        this.cancelUpdate = true;
        if (mDownloadDialog != null) {
            mDownloadDialog.dismiss();
        }
        if (downloadThread != null) {
            try {
                downloadThread.join(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On API 30 and newer, an app that may not install packages opens the system settings screen
     * for that right, and installation waits for an InstallApp event; in every other case
     * INSTALLING is posted at once.
     */
    private void requestInstallPermission() {
        if (mDownloadDialog != null) {
            mDownloadDialog.dismiss();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//android11适配安装未知来源应用
            if (!mContext.getPackageManager().canRequestPackageInstalls()) {
                MLog.i(TAG, "[Install] requestInstallPermission");
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                intent.setData(Uri.parse("package:" + mContext.getPackageName()));
                // Request code 1001 returns to the Activity; this class continues only when an
                // InstallApp event reaches hasInstallPermission.
                mContext.startActivityForResult(intent, REQUEST_INSTALL_PERMISSION);
            } else {
                mHandler.sendEmptyMessage(INSTALLING);
            }
        } else {
            mHandler.sendEmptyMessage(INSTALLING);
        }
    }

    /**
     * Delivered on the main thread; after unregistering, further InstallApp events are ignored
     * until downloadApk registers again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hasInstallPermission(InstallApp installApp) {
        MLog.i(TAG, "[Install] INSTALLING");
        // the install permission's answer comes after the download: one answer per download
        EventBus.getDefault().unregister(this);
        mHandler.sendEmptyMessage(INSTALLING);
    }

    /**
     * Registers again because hasInstallPermission unregisters after one event. cancelUpdate is
     * set true here and the new thread sets it false at the start of run; each call starts another
     * thread and replaces downloadThread.
     */
    public void downloadApk() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.cancelUpdate = true;
        downloadThread = new DownloadApkThread();
        downloadThread.start();
    }

    /**
     * True only strictly between 0 and 100; a reused APK jumps to 100 and a failed or cancelled
     * download resets progress to 0, so both read as not downloading.
     */
    public boolean isDowning() {
        return progress > 0 && progress < 100;
    }

    // 检查当前运行apk文件是否匹配
    private boolean checkOwnApkSizeAndMd5(NewVersionEntity newVersionEntity) {
        // Compares the installed APK at sourceDir with the entity's old size and old MD5; the
        // length test comes first, so the MD5 is computed only when the sizes match.
        File ownFile = new File(mContext.getApplicationInfo().sourceDir);
        if (ownFile.exists() == true) {
            return ownFile.exists() && ownFile.length() == newVersionEntity.getOldFileSize()
                    && checkFileMd5(ownFile, newVersionEntity.getOldMd5());
        }
        return false;
    }

    // 检查指定文件MD5是否匹配
    private boolean checkFileMd5(File file, final String matchMd5) {
        // equalsIgnoreCase lets digests that differ only in letter case match.
        String md5 = Md5Utils.getFileMd5(file);
        return md5.equalsIgnoreCase(matchMd5);
    }

    /**
     * Tries each URL in order until one copies its whole stream into destFile or cancelUpdate is
     * set, and returns whether a copy finished. A URL is abandoned on a malformed address, an
     * IOException, or a speed below minSpeedKB after 20 seconds, and the next one starts over with
     * a fresh file. Success means end of stream was reached, not that the content is right;
     * callers check the MD5.
     */
    private boolean downloadFile(File destFile, boolean isPatchFile) {
        URL url = null;
        boolean downedOk = false;
        long minSpeedKB = UpgradeManager.getInstance().getNewVerEntity().getMinSpeedKB();

        List<String> urlList;
        if (isPatchFile == true) {
            urlList = UpgradeManager.getInstance().getNewVerEntity().getPatchUrls();
        } else {
            urlList = UpgradeManager.getInstance().getNewVerEntity().getUrls();
        }
        // Compared with urlNo so the speed check is skipped on the URL at position urlsCnt and
        // beyond.
        int urlsCnt = UpgradeManager.getInstance().getNewVerEntity().getUrls().size();

        int urlNo = 0;
        for (String urlStr : urlList) {
            MLog.d(TAG, "开始从" + urlStr + "下载升级包.");
            urlNo++;
            InputStream is = null;
            FileOutputStream fos = null;
            HttpURLConnection connection = null;
            try {
                url = new URL(urlStr);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // getContentLength gives -1 when the server sends no length, and progress is then
                // left unchanged.
                int length = connection.getContentLength();
                is = connection.getInputStream();
                if (destFile.exists()) {
                    destFile.delete();
                    destFile.createNewFile();
                }
                fos = new FileOutputStream(destFile);
                byte[] buf = new byte[1024];
                int downBytes = 0;
                int count = 0;
                // 换链接或取消下载时，不算下载完成
                boolean stopped = false;
                long timeStartDownload = System.currentTimeMillis();
                while ((count = is.read(buf)) > 0) {
                    downBytes += count;

                    if (length > 0) {
                        // Example: 512000 of 1024000 bytes gives 0.5 * 100 = 50; the float cast
                        // avoids integer division, which would stay 0 until the end.
                        progress = (int) (((float) downBytes / length) * 100);
                    }
                    // One message per read of at most 1024 bytes, so the dialog text is refreshed
                    // very often.
                    mHandler.sendEmptyMessage(DOWNLOADING);

                    // Speed is bytes per millisecond, roughly KB per second: 3000000 bytes after
                    // 25000 ms gives 120, and with minSpeedKB 200 the URL is dropped; nothing is
                    // dropped before 20 seconds have passed.
                    if (urlNo < urlsCnt && minSpeedKB > 0) { //不是最后一个下载链接，才检查下载速度
                        long timeLastDownload = System.currentTimeMillis()
                                - timeStartDownload;
                        if (timeLastDownload > 8000) {
                            long realSpeedKB = downBytes / timeLastDownload;
                            if (realSpeedKB < minSpeedKB
                                    && timeLastDownload > 20000) { //超过20秒速度不达标，则换下一个链接
                                MLog.d(TAG, "16秒后,下载速度=" + realSpeedKB + ",小于"
                                        + minSpeedKB + "KB/秒，换下一个url下载");
                                stopped = true;
                                break;
                            }
                        }
                    }
                    // The write comes before the cancel check, so the buffer just read is kept
                    // when cancelling.
                    fos.write(buf, 0, count);
                    if (cancelUpdate) { //取消下载
                        stopped = true;
                        break;
                    }
                }
                // Reached without stopped only when read returned -1 (end of stream); an exception
                // skips this block, so downedOk stays false.
                if (!stopped) {
                    downedOk = true;
                    mHandler.sendEmptyMessage(DOWNLOAD_FINISHED);
                }

            } catch (MalformedURLException e) {
                MLog.d(TAG, "从" + urlStr + "下载失败, url格式异常");
                e.printStackTrace();
            } catch (IOException e) {
                MLog.d(TAG, "从" + urlStr + "下载失败, IO异常");
                e.printStackTrace();
            } finally {
                // Each stream is closed under its own guard so a failing input close still lets
                // the output close, and disconnect runs however the try ended.
                try {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }

            if (downedOk == true) { //下载完成
                break;
            }
            // A cancel ends the whole URL list, not only the current URL.
            if (cancelUpdate == true) { //取消下载
                break;
            }
        }
        return downedOk;
    }

    /**
     * Removes the named file from the given directory if it exists; the result of delete is not
     * checked.
     */
    private static void deleteDownloadFile(String downloadDir, String fileName) {
        File f = new File(downloadDir, fileName);
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * Needs mounted external storage and creates the target folder. If SIP.apk already has the
     * expected MD5, it posts DOWNLOAD_FINISHED and APK_READIED without downloading. Otherwise it
     * downloads, checks the MD5 again, and posts APK_READIED or APK_MD5_FAIL, or resets progress
     * and posts CLOSE_DIALOG when no URL succeeded.
     */
    private class DownloadApkThread extends Thread {
        public void run() {
            // Clears the flag that downloadApk set; destroy can set it again at any time to stop
            // the work.
            cancelUpdate = false;

            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED) == false) {
                MLog.d(TAG, "DownloadApkThread run() exit.");
                return;
            }
            // mkdir creates only the /SIP level inside the app's Documents directory.
            String destFileDir = ConferenceApplication.instance.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + DIRECTORY_Download;
            File destFileDirFile = new File(destFileDir);
            if (!destFileDirFile.exists()) {
                destFileDirFile.mkdir();
            }

            NewVersionEntity newVersionEntity = UpgradeManager.getInstance()
                    .getNewVerEntity();
            if (newVersionEntity == null) {
                MLog.d(TAG, "DownloadApkThread run() exit.");
                return;
            }
            File destFile = new File(destFileDir, FILE_Apk);
            if (destFile.exists() == true
                    && Md5Utils.getFileMd5(destFile).equalsIgnoreCase(
                    newVersionEntity.getMd5())) {
                progress = 100;
                mHandler.sendEmptyMessage(DOWNLOAD_FINISHED);
                mHandler.sendEmptyMessage(APK_READIED);
                return;
            }

            // A destroy call made during the checks above ends the thread here, before any network
            // use.
            if (cancelUpdate == true) {
                MLog.d(TAG, "DownloadApkThread run() exit.");
                return;
            }
            mHandler.sendEmptyMessage(SET_TITLE);
            // 如果文件不存在或是MD5码不匹配， 则下载新文件
            boolean downedOk = downloadFile(destFile, false);
            if (downedOk) {
                MLog.d(TAG, "Download apk OK.");
                // Reaching the end of the stream does not prove the content, so the MD5 is
                // compared again here.
                if (checkFileMd5(destFile, newVersionEntity.getMd5()) == true) {
                    mHandler.sendEmptyMessage(APK_READIED);
                } else {
                    mHandler.sendEmptyMessage(APK_MD5_FAIL);
                    MLog.d(TAG, "Download apk md5 mismatch.");
                }
            } else {
                // Resetting progress makes isDowning return false after a failed or cancelled
                // download.
                progress = 0;
                mHandler.sendEmptyMessage(CLOSE_DIALOG);
            }// downedOk

            MLog.d(TAG, "DownloadApkThread run() exit.");
        }// run
    }

}
