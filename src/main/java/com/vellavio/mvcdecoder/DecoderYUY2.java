/*
 * Passes YUY2 frames straight through to the result listener, tagged as YUY2, with no conversion.
 * init still requires NV21 as the output type.
 */
package com.vellavio.mvcdecoder;

import com.vellavio.mvccamerabase.FormatType;

class DecoderYUY2 extends IDecoder {
    private static final String TAG = "DecoderYUY2";

    public static FormatType[] getSupportInputFormatTypes() {
        FormatType[] x = new FormatType[1];
        x[0] = FormatType.YUY2;
        return x;
    }

    public static FormatType[] getSupportOutputFormatTypes() {
        FormatType[] x = new FormatType[1];
        x[0] = FormatType.NV21;
        return x;
    }

    @Override
    public boolean init(int _width, int _height, FormatType inputType, FormatType outputType, OnDecoderResultListener decodeResultListener) {
        if (!findFormatTypes(getSupportInputFormatTypes(), inputType)) {
            return false;
        }
        // NV21 is required here although decode delivers YUY2 unchanged.
        if (!findFormatTypes(getSupportOutputFormatTypes(), outputType)) {
            return false;
        }
        onInit(_width, _height, inputType, outputType, decodeResultListener);
        return true;
    }

    byte[] mDst = null;
    int mWidth = 0;
    int mHeight = 0;
    @Override
    public boolean decode(byte[] data, int width, int height, int size, long timestamp) {
        if (decodeResultListener != null) {
            // The caller's array is forwarded as is, with the caller's width and height; size is
            // ignored.
            decodeResultListener.onDecodeResult(data, width, height, FormatType.YUY2, timestamp);
        }
        return true;
    }

    @Override
    public void destroy() {
        onDestroy();
    }
}
