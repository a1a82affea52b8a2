/*
 * Exposes a native video decoder, loaded from the mvcdecoder library when the class is first
 * initialized. createDecoder returns a long handle, and decode, getOutBuffer and destroyDecoder
 * each take that handle. decode is given a DecodeResult as its output argument.
 */
package com.vellavio.nativedecoder;

public class Decoder {

    static {
        System.loadLibrary("mvcdecoder");
    }

    public native static long createDecoder(int _type);

    public native static String GetVersion();

    public native static String GetFFmpegVersion();

    public native static void destroyDecoder(long _decoder);

    public native static boolean decode(long _decoder, byte[] _in, DecodeResult _out);

    public native static void getOutBuffer(long _decoder, byte[] _out);

    /**
     * Plain field holder passed as the output argument of decode; no Java code shown here writes
     * its fields.
     */
    public static class DecodeResult {
        public int m_nGotPicture;
        public int m_nFrameType;

        //yuv
        public int m_nLen;
        public int m_nOutBufferSize;
        public int m_mWidth;
        public int m_mHeight;
    }
}
