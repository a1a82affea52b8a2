/*
 * Loads the mvcyuv native library on first use and exposes its version string and a YUY2-to-NV21
 * conversion into a caller-supplied array.
 */
package com.vellavio.nativedecoder;

public class YUVConvert {

    static {
        System.loadLibrary("mvcyuv");
    }

    public native static String GetVersion();

    public native static boolean YUY2toNV21(byte[] yuy2, byte[] yuv, int w, int h);
}
