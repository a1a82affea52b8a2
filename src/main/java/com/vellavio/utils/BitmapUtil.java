/*
 * Converts raw NV21 or NV12 frames to Bitmaps by way of an in-memory JPEG. It also writes Bitmaps
 * to JPEG files, first rotating them if asked.
 */
package com.vellavio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /**
     * Goes through a quality-100 JPEG because YuvImage offers only JPEG output. nv21 must hold at
     * least width × height × 3/2 bytes.
     */
    public static Bitmap nv21ToBitmap(byte[] nv21, int width, int height) {
        YuvImage image = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compressToJpeg(new Rect(0, 0, width, height), 100, out);
        byte[] jpeg = out.toByteArray();
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    /**
     * NV12 differs from NV21 only in the order of U and V, so they are swapped into a copy.
     */
    public static Bitmap nv12ToBitmap(byte[] nv12, int width, int height) {
        byte[] nv21 = nv12.clone();
        // Chroma starts after the width × height luma bytes. For 4×2 it spans indices 8 to 11, so
        // pairs (8,9) and (10,11) are swapped. The i + 1 bound keeps the loop from reading past
        // the plane.
        for (int i = width * height; i + 1 < width * height * 3 / 2; i += 2) {
            nv21[i] = nv12[i + 1];
            nv21[i + 1] = nv12[i];
        }
        return nv21ToBitmap(nv21, width, height);
    }

    /**
     * Saves as JPEG after turning it by degree (0 leaves it as it is); makes the folder first.
     */
    public static void savebitmap(Bitmap bitmap, String path, int degree, int quality) {
        if (bitmap == null) {
            return;
        }
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            // createBitmap returns a rotated copy, so the caller's bitmap is not changed.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        File file = new File(path);
        // A bare file name has no parent, so no folder is made. The result of mkdirs is not
        // checked, so a missing folder shows up as the IOException below.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            // Write errors are only logged, and the caller gets no signal.
            LogUtil.e("savebitmap " + path + ": " + e);
        }
    }
}
