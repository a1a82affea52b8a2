package com.vellavio.utils;

import android.os.Environment;

import java.io.File;

public class PathUtil {
    /**
     * The public DCIM folder, ending with a separator so a sub-folder name can be appended.
     */
    public static String getDCIM() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator;
    }
}
