/*
 * Wraps android.util.Log behind one static numeric threshold: each level method checks its
 * canPrint gate and returns early when the threshold is above that level, so a lower threshold
 * lets more through. init stores the threshold and two path strings, setLogLevel and setXLogLevel
 * change only the threshold, and setMode flips a shared diagnostic flag that forces the threshold
 * to 1 when turned on. clearFile prunes a log folder on an RxJava IO thread and keeps the six
 * newest entries.
 */
package com.gartanix.videomeeting.debug;

import android.util.Log;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class MLog {
    /**
     * Levels run 0 verbose, 1 debug, 2 info, 3 warn, 4 error. As an unassigned static int it
     * starts at 0, so every level prints until it is changed. At 2, for example, i, w and e print
     * while v and d return early.
     */
    private static int log_level;

    /**
     * Log文件存储路径
     */
    private static String log_path;

    /**
     * Log文件缓存路径
     */
    private static String log_cachePath;

    public static boolean canPrintV() {
        return log_level <= 0;
    }

    public static boolean canPrintD() {
        return log_level <= 1;
    }

    public static boolean canPrintI() {
        return log_level <= 2;
    }

    public static boolean canPrintW() {
        return log_level <= 3;
    }

    /**
     * Any threshold of 5 or more silences every level, error included.
     */
    public static boolean canPrintE() {
        return log_level <= 4;
    }


    /**
     * The folder work runs on Schedulers.io, off the caller's thread. Its Disposable is kept in
     * the shared subscribe field and disposed from both the success and the error callback.
     */
    private static void clearFile(String filePath) {
        subscribe = Single.just(filePath)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String filePath) throws Exception {
                        File folder = new File(filePath);
                        // 按修改时间从新到旧排序，只保留最新的6个文件
                        if (folder.exists() && folder.isDirectory()) {
                            File[] files = folder.listFiles();
                            // A folder with six or fewer entries is left alone, and a null listing
                            // is skipped.
                            if (files != null && files.length > 6) {
                                // Comparing f2 before f1 sorts newest first.
                                Arrays.sort(files, new Comparator<File>() {
                                    @Override
                                    public int compare(File f1, File f2) {
                                        return Long.compare(f2.lastModified(), f1.lastModified());
                                    }
                                });

                                // Every entry from index 6 on is older than the six kept. With
                                // nine entries, indices 6, 7 and 8, the three oldest, are removed.
                                // Subdirectories still count toward the six but are never deleted.
                                for (int i = 6; i < files.length; i++) {
                                    File file = files[i];
                                    if (file.isFile()) {
                                        d("MLog", "delete file : " + file + " , " + file.delete());
                                    }
                                }
                            }
                        }
                        subscribe.dispose();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        e("MLog", "do clearFile error", throwable);
                        subscribe.dispose();
                    }
                });
    }

    public static void v(String tag, String format, Throwable tr) {
        if (!canPrintV()) {
            return;
        }
        Log.v(tag, format, tr);
    }

    /**
     * When args is null no formatting happens, and a null format is then logged as an empty
     * string. A call with only a tag and a message binds to the two-argument overload, because
     * Java prefers a fixed-arity match over varargs.
     */
    public static void v(String tag, String format, Object... args) {
        if (!canPrintV()) {
            return;
        }

        if (null != args) {
            format = String.format(format, args);
        }

        if (null == format) {
            format = "";
        }
        Log.v(tag, format);
    }

    public static void v(String tag, String format) {
        if (!canPrintV()) {
            return;
        }
        Log.v(tag, format);
    }


    /**
     * Same answer as canPrintV, so a caller can skip building a message that would be dropped.
     */
    public static boolean v() {
        return canPrintV();
    }
    //endregion

    //region d
    public static void d(String tag, String format, Throwable tr) {
        if (!canPrintD()) {
            return;
        }
        Log.d(tag, format, tr);
    }

    /**
     * Unlike the verbose variant, this always calls String.format, so a null format throws.
     */
    public static void d(String tag, String format, Object... args) {
        if (!canPrintD()) {
            return;
        }
        Log.d(tag, String.format(format, args));
    }

    public static void d(String tag, String format) {
        if (!canPrintD()) {
            return;
        }
        Log.d(tag, format);
    }


    public static boolean d() {
        return canPrintD();
    }
    //endregion

    //region i
    public static void i(String tag, String format, Throwable tr) {
        if (!canPrintI()) {
            return;
        }
        Log.i(tag, format, tr);
    }

    public static void i(String tag, String format, Object... args) {
        if (!canPrintI()) {
            return;
        }
        Log.i(tag, String.format(format, args));
    }

    public static void i(String tag, String format) {
        if (!canPrintI()) {
            return;
        }
        Log.i(tag, format);
    }


    public static boolean i() {
        return canPrintI();
    }
    //endregion

    //region w
    public static void w(String tag, String format, Throwable tr) {
        if (!canPrintW()) {
            return;
        }
        Log.w(tag, format, tr);

    }

    public static void w(String tag, String format, Object... args) {
        if (!canPrintW()) {
            return;
        }
        Log.w(tag, String.format(format, args));
    }

    public static void w(String tag, String format) {
        if (!canPrintW()) {
            return;
        }
        Log.w(tag, format);

    }


    public static boolean w() {
        return canPrintW();
    }
    //endregion

    //region e
    public static void e(String tag, String format, Throwable tr) {
        if (!canPrintE()) {
            return;
        }
        Log.e(tag, format, tr);
    }

    public static void e(String tag, String format, Object... args) {
        if (!canPrintE()) {
            return;
        }
        Log.e(tag, String.format(format, args));
    }

    public static void e(String tag, String format) {
        if (!canPrintE()) {
            return;
        }
        Log.e(tag, format);
    }


    public static boolean e() {
        return canPrintE();
    }

    /**
     * Assigns the threshold and both paths directly, then hands them on with the current
     * diagnostic flag. The private overload writes them again only when that flag is true, so
     * these values hold in either mode.
     */
    public static void init(int log_level, String log_path, String log_cachePath) {
        MLog.log_level = log_level;
        MLog.log_path = log_path;
        MLog.log_cachePath = log_cachePath;

        init(log_level, log_path, log_cachePath, isDiagnosticMode);
    }

    private static Disposable subscribe;

    /**
     * The flag is recorded first. The threshold and paths are written only in diagnostic mode, so
     * switching to normal mode keeps whatever threshold was last set.
     */
    private static void init(int log_level, String log_path, String log_cachePath, Boolean isDiagnosticMode) {
        MLog.isDiagnosticMode = isDiagnosticMode;
        if (isDiagnosticMode) {
            MLog.log_level = log_level;
            MLog.log_path = log_path;
            MLog.log_cachePath = log_cachePath;
        }
    }

    private static final String log_diagnosticFileName = "log_debug";

    public static void setXLogLevel(int log_level) {
        MLog.log_level = log_level;
    }


    /**
     * 默认关闭
     */
    private static Boolean isDiagnosticMode = false;


    public static void setLogLevel(int level) {
        MLog.log_level = level;
    }

    public static Boolean isDiagnosticMode() {
        return isDiagnosticMode;
    }

    public static void setMode(Boolean isDiagnostic) {
        if (isDiagnosticMode == isDiagnostic) {
            return;
        }
        // Switching on forces the threshold to 1, so debug and above print. Switching off writes
        // only the flag, so the threshold stays at 1 until setLogLevel changes it.
        if (isDiagnostic) {
            toDiagnosticMode();
        } else {
            toNormalMode();
        }
    }


    private static void toNormalMode() {
        init(log_level,
                log_path,
                log_cachePath,
                false);
    }

    private static void toDiagnosticMode() {
        init(1,
                log_path,
                log_cachePath,
                true);
    }
}
