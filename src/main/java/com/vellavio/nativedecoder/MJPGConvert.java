/*
 * Loads the mvcmjpg native library on first use and exposes its version string and an MJPG-to-NV21
 * conversion into a caller-supplied array.
 */
package com.vellavio.nativedecoder;

public class MJPGConvert {

    static {
        System.loadLibrary("mvcmjpg");
    }

    public native static String GetVersion();

    public native static int Mjpg2NV21(byte[] mjpg, byte[] yuv, int w, int h);
}
