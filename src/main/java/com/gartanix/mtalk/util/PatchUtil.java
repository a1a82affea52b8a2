package com.gartanix.mtalk.util;

import android.content.Context;

import java.io.IOException;

public class PatchUtil {

    static {
        // Loaded when the class loads. If the library is missing, the first use fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("bspatch");
    }

    /**
     * 合成新的APK
     *
     * @param oldapkPath    旧APK路径
     * @param patchPath     差分包路径
     * @param newapkPath    合成的新APK路径
     */
    public static int applyPatch(String oldapkPath, String patchPath, String newapkPath) throws IOException {
        return applyPatchToOldApk(oldapkPath, patchPath, newapkPath);
    }

    /**
     * 用当前安装的APK合成新的apk
     *
     * @param patchPath     差分包路径
     * @param newApkPath    合成的新APK路径
     */
    public static int applyPatchToOwn(Context context, String patchPath, String newApkPath) throws IOException {
        // sourceDir is the installed base APK, used as the old input.
        return applyPatchToOldApk(context.getApplicationInfo().sourceDir, patchPath, newApkPath);
    }

    /**
     * native 实现合成新版本APP
     */
    private native static int applyPatchToOldApk(String oldApkPath, String patchPath, String newApkPath);

}
