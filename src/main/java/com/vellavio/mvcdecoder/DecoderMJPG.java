/*
 * Decoder that accepts only MJPG input and NV21 output. It converts each frame at a size reduced
 * by an integer level and passes the result to the result listener.
 */
package com.vellavio.mvcdecoder;

import com.vellavio.mvccamerabase.FormatType;
import com.vellavio.nativedecoder.MJPGConvert;

class DecoderMJPG extends IDecoder{
    private static final String TAG = DecoderMJPG.class.getSimpleName();
    int mjpegLevel = 1;

    public static FormatType[] getSupportInputFormatTypes() {
        return new FormatType[] { FormatType.MJPG};
    }

    public static FormatType[] getSupportOutputFormatTypes() {
        return new FormatType[] { FormatType.NV21};
    }


    @Override
    public boolean init(int width , int height , FormatType inputType, FormatType outputType , OnDecoderResultListener listener) {
        if (!findFormatTypes(getSupportInputFormatTypes(), inputType)) {
            return false;
        }

        if (!findFormatTypes(getSupportOutputFormatTypes(), outputType)) {
            return false;
        }

        onInit(width,height,inputType,outputType,listener);
        return true;
    }

    @Override
    public boolean decode(byte[] data, int width, int height, int frameSize , long timeStamp){
        // The level divides both sides. A 1920x1080 frame at level 2 converts at 960x540, and the
        // NV21 buffer holds 960*540*1.5 = 777600 bytes: full luma plus half-size interleaved
        // chroma.
        int w = width / mjpegLevel;
        int h = height / mjpegLevel;
        byte[] nv21 = new byte[(int)(w*h*1.5)];
        int ret = MJPGConvert.Mjpg2NV21(data, nv21, w, h);
        // A -1 from the converter drops the frame without calling the listener.
        if (ret == -1) {
            return false;
        }

        if (decodeResultListener!=null) {
            decodeResultListener.onDecodeResult(nv21, w, h, FormatType.NV21, timeStamp);
        }
        return true;
    }

    @Override
    public void destroy() {
        onDestroy();
    }

    public void setMjpegLevel(int level) {
        mjpegLevel = level;
    }
}
