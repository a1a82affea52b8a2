/*
 * Extracts a ZIP file into a directory on a new background thread and reports progress, errors and
 * completion through `UncompressCallback`. The existence check and target-directory creation run
 * first on the caller's thread. The worker then makes two passes over the entries: one counts them
 * for the percentage, and one writes them out. A bad entry path, or a directory that cannot be
 * created, is reported and extraction goes on, so `onSuccess` can follow earlier `onError` calls.
 * An exception stops the run and leaves files already written in place.
 */
package com.vellavio.utils;

import android.os.Build;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUncompressUtils {
    // 缓冲区大小（提升大文件解压速度）
    private static final int BUFFER_SIZE = 8192;

    /**
     * 异步解压ZIP文件（支持中文文件名）
     * @param zipFilePath 压缩包路径
     * @param targetDirPath 解压目标目录
     * @param callback 解压回调（进度/结果）
     */
    public static void uncompress(String zipFilePath, String targetDirPath, UncompressCallback callback) {
        File zipFile = new File(zipFilePath);
        if (!zipFile.exists()) {
            // This error is reported on the caller's thread, and no worker thread is started.
            callback.onError("压缩包不存在：" + zipFilePath);
            return;
        }

        File targetDir = new File(targetDirPath);
        if (!targetDir.exists() && !targetDir.mkdirs()) {
            callback.onError("创建解压目录失败：" + targetDirPath);
            return;
        }

        // Every later callback runs on this new thread, not the caller's.
        new Thread(() -> {
            ZipFile zipFile1 = null;
            try {
                // 1. 创建支持中文的ZipFile（UTF-8编码）
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The charset-taking `ZipFile` constructor is used only from API level N,
                    // where entry names are decoded as UTF-8.
                    zipFile1 = new ZipFile(zipFile, Charset.forName("UTF-8"));
                } else {
                    // 低版本使用默认编码
                    zipFile1 = new ZipFile(zipFile);
                }

                // 2. 获取所有压缩条目（计算进度）
                int totalEntries = 0;
                // This first pass only counts entries. An archive with no entries never enters the
                // extraction loop, so the percentage never divides by zero.
                Enumeration<? extends ZipEntry> entries = zipFile1.entries();
                while (entries.hasMoreElements()) {
                    entries.nextElement();
                    totalEntries++;
                }

                // 解压目录的规范路径，用于校验条目不会写到目录之外
                String targetDirCanonicalPath = targetDir.getCanonicalPath();

                // 3. 遍历解压
                int currentEntry = 0;
                Enumeration<? extends  ZipEntry> entriesEnum = zipFile1.entries();
                while (entriesEnum.hasMoreElements()) {
                    // 当前条目（可能是文件/目录）
                    ZipEntry entry = entriesEnum.nextElement();
                    String entryName = entry.getName();
                    File targetFile = new File(targetDir, entryName);

                    // 跳过指向解压目录之外的条目
                    String targetFileCanonicalPath = targetFile.getCanonicalPath();
                    // Canonical paths resolve `..` and symbolic links, so an entry such as `../x`
                    // is rejected. Adding `File.separator` stops a sibling such as `/data/out2`
                    // from matching `/data/out`.
                    if (!targetFileCanonicalPath.equals(targetDirCanonicalPath)
                            && !targetFileCanonicalPath.startsWith(targetDirCanonicalPath + File.separator)) {
                        callback.onError("非法路径：" + entryName);
                        // Skipped entries are not counted, so the last progress value can stay
                        // below 100.
                        continue;
                    }

                    // 处理目录条目（创建目录）
                    if (entry.isDirectory()) {
                        if (!targetFile.isDirectory() && !targetFile.mkdirs()) {
                            callback.onError("创建目录失败：" + targetFile.getPath());
                        }
                        currentEntry++;
                        // Integer percentage, e.g. the 3rd of 8 entries reports 37.
                        callback.onProgress(currentEntry * 100 / totalEntries); // 进度回调
                        continue;
                    }

                    // 4. 处理文件（创建父目录+写入内容）
                    File parentDir = targetFile.getParentFile();
                    // `parentDir` is never null here, because `targetFile` was built under
                    // `targetDir`.
                    if (!parentDir.exists() && !parentDir.mkdirs()) {
                        callback.onError("创建父目录失败：" + parentDir.getPath());
                        continue;
                    }

                    // 读取压缩条目内容并写入目标文件
                    try (InputStream is = zipFile1.getInputStream(entry);
                         OutputStream os = new FileOutputStream(targetFile)) {
                        // `FileOutputStream` replaces any existing file's contents.
                        byte[] buffer = new byte[BUFFER_SIZE];
                        int len;
                        while ((len = is.read(buffer)) != -1) {
                            os.write(buffer, 0, len);
                        }

                        // 关闭流
                        os.flush();
                        // The try-with-resources closes these streams again, and calling `close`
                        // twice on a closed stream has no effect.
                        os.close();
                        is.close();
                    }

                    // 更新进度
                    currentEntry++;
                    callback.onProgress(currentEntry * 100 / totalEntries);
                }

                // Reached even after per-entry `onError` calls; it means only that the loop
                // finished without throwing.
                callback.onSuccess(); // 全部解压完成
            } catch (FileNotFoundException e) {
                callback.onError("文件未找到：" + e.getMessage());
            } catch (IOException e) {
                callback.onError("IO异常：" + e.getMessage());
            } catch (Exception e) {
                callback.onError("解压失败：" + e.getMessage());
            } finally {
                // 关闭ZipFile
                if (zipFile1 != null) {
                    try {
                        zipFile1.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * 解压回调接口
     */
    public interface UncompressCallback {
        void onProgress(int progress); // 进度（0-100）
        void onSuccess(); // 成功
        void onError(String msg); // 失败
    }
}
