/*
 * Callbacks for an update image's start, download progress, install start and end, and final
 * boolean result.
 */
package com.vellavio.mvccamera.listener;

import java.io.File;

public interface IDfuDownloadImageListener {
    void onStart();
    //下载升级文件进度
    void onDownLoadFile(File localFile, long downLoadSize, long allSize);
    //安装升级文件
    void onInstallStart();
    void onInstallEnd();
    void onResult(boolean result);
}
