/*
 * Decodes H.264, H.265 or MJPEG to NV21 synchronously through a native Decoder handle. init
 * creates the handle, releasing any previous one. decode feeds one buffer and, when a picture
 * comes out, copies it into a new array and calls the listener on the calling thread. destroy
 * releases the handle. DecoderMediaCodec uses this class as a one-shot decoder for captures.
 */
package com.vellavio.mvcdecoder;

import com.vellavio.mvccamerabase.FormatType;
import com.vellavio.nativedecoder.Decoder;

class DecoderNative extends IDecoder {
    private static final String TAG = "DecoderNative";
    private static final boolean DEBUG = false;
    /**
     * Native decoder handle; 0 means none exists.
     */
    long decoderObj = 0;

    public static FormatType[] getSupportInputFormatTypes() {
        FormatType[] x = new FormatType[3];
        x[0] = FormatType.H264;
        x[1] = FormatType.H265;
        x[2] = FormatType.MJPG;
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
        if (!findFormatTypes(getSupportOutputFormatTypes(), outputType)) {
            return false;
        }
        // Re-init releases the old handle first, so repeated init calls keep only one native
        // decoder.
        if (decoderObj != 0) {
            Decoder.destroyDecoder(decoderObj);
            decoderObj = 0;
        }
        // Selector passed to createDecoder: 0 for H.264, 1 for H.265, 2 for MJPEG.
        int n = 0;
        if (inputType == FormatType.H265) {
            n = 1;
        } else if (inputType == FormatType.MJPG) {
            n = 2;
        }
        decoderObj = Decoder.createDecoder(n);
        // Creation failed; onInit is not run, so the stored size, types and listener keep their
        // earlier values.
        if (decoderObj == 0) {
            return false;
        }
        onInit(_width, _height, inputType, outputType, decodeResultListener);
        return true;
    }

    @Override
    public boolean decode(byte[] data, int width, int height, int size, long timestamp) {
        Decoder.DecodeResult result = new Decoder.DecodeResult();
        // The whole array is passed and size is ignored; a false return from the native call is
        // passed back as a decode error.
        if (Decoder.decode(decoderObj, data, result) == false) {
            return false;
        }
        // A successful call may consume input without producing a frame (e.g. parameter sets
        // only); then no callback fires, but true is returned.
        if (result.m_nGotPicture == 1) {
            byte[] outputBuffer = new byte[result.m_nOutBufferSize];
            Decoder.getOutBuffer(decoderObj, outputBuffer);
            if (decodeResultListener != null) {
                // Reports the width and height the caller passed in, not values read back from the
                // decoder.
                decodeResultListener.onDecodeResult(outputBuffer, width, height, getSupportOutputFormatTypes()[0], timestamp);
            }
        }
        return true;
    }

    @Override
    public void destroy() {
        if (decoderObj != 0) {
            Decoder.destroyDecoder(decoderObj);
            decoderObj = 0;
        }
        onDestroy();
    }
}
