/*
 * Decodes MJPEG frames into planar YUV (I420 or I422) through native methods from the mvcmjpg and
 * mvcffmpeg libraries, shrinking by mjpegLevel when the width is over 640. init creates and
 * initialises the native handle. The first decode calls ParseMJPEG to learn the output length and
 * layout, and both are then kept for later frames. destroy releases the handle.
 * getDecoderOutputWidth/Height use the same 640-pixel rule, so callers can size buffers to match
 * what decode delivers.
 */
package com.vellavio.mvcdecoder;

import com.vellavio.mvccamerabase.FormatType;
import com.vellavio.mvccamerabase.MediaType;
import com.vellavio.utils.LogUtil;

import java.io.File;

class DecoderTurboJPEG extends IDecoder {
    private static final String TAG = "DecoderTurboJPEG";
    static final boolean SUPPORT_SAVE_SRC = false;
    static final boolean SUPPORT_SAVE_DST = false;
    File fileSrc = null;
    File fileDst = null;
    static {
        System.loadLibrary("mvcmjpg");
        System.loadLibrary("mvcffmpeg");
    }

    public static FormatType[] getSupportInputFormatTypes() {
        FormatType[] x = new FormatType[1];
        x[0] = FormatType.MJPG;
        return x;
    }

    public static FormatType[] getSupportOutputFormatTypes() {
        FormatType[] x = new FormatType[1];
        x[0] = FormatType.NV21;
        return x;
    }

    /**
     * Divisor applied to both dimensions when the width is over 640; for example, 1280x720 with 2
     * gives 640x360.
     */
    int mjpegLevel = 2;//分辨率降为原图像的1/2
    @Override
    public boolean init(int _width, int _height, FormatType inputType, FormatType outputType, OnDecoderResultListener decodeResultListener) {
        // Only the input type is checked here; any output type is accepted, and decode still
        // delivers I420 or I422.
        if (!findFormatTypes(getSupportInputFormatTypes(), inputType)) {
            return false;
        }
        onInit(_width, _height, inputType, outputType, decodeResultListener);

        // The handle is kept even if InitNative returns non-zero (init then returns false), so
        // destroy still releases it.
        mNativeEncoderHandler = CreateDecoderHandler();
        int res = InitNative(mNativeEncoderHandler);
        // Forces the next decode to parse again, so a re-init picks up a new frame size.
        mDstYUVLen = 0;
        return res==0;
    }

    private long mNativeEncoderHandler = 0;
    private int mDstYUVLen = 0;
    /**
     * Stays I420 unless the first parse reports two bytes per pixel.
     */
    private MediaType mInType = MediaType.YUV420P;
    @Override
    public boolean decode(final byte[] bufferSrc, int width, int height, int size, long timestamp) {
        int src_width = width;
        int src_height = height;
        // Only the width is tested: 1920x1080 becomes 960x540, while 640x480 stays as it is.
        if(width > 640){
            src_width = width/mjpegLevel;
            src_height = height/mjpegLevel;
        }

        if(mNativeEncoderHandler == 0){
            return false;
        }

        // Parsing runs only on the first frame; later frames are assumed to have the same size and
        // sampling.
        if(mDstYUVLen == 0){
            int ret = ParseMJPEG(mNativeEncoderHandler, src_width, src_height, bufferSrc, bufferSrc.length);
            if(ret < 0){
                return false;
            }
            LogUtil.d("Hua Pin len "+ret);
            mDstYUVLen = ret;
            // A length of w*h*2 means 4:2:2 planar. At 640x360 that is 460800 bytes; 4:2:0 would
            // be 345600.
            if(mDstYUVLen == src_width*src_height*2){
                mInType = MediaType.YUV422P;
            }
        }

        // A new buffer is allocated for each frame and handed to the listener, so the listener may
        // keep it.
        byte[] bufferDst = new byte[mDstYUVLen];
        int ret = DecodeMJPEG(mNativeEncoderHandler, src_width, src_height, bufferSrc, bufferSrc.length, bufferDst);

        // A result of 0 or below delivers nothing, yet true is still returned; false is returned
        // only with no handle or a failed parse.
        if (ret > 0 && decodeResultListener != null) {
            LogUtil.d( "Hua Pin DecodeMJPEG "+String.format("decode: output wxh=%dx%d", src_width, src_height));
            LogUtil.d( "Hua Pin DecodeMJPEG mInType="+mInType);
            if(mInType == MediaType.YUV422P) {
                decodeResultListener.onDecodeResult(bufferDst, src_width, src_height, FormatType.I422, timestamp);
            }else if(mInType == MediaType.YUV420P){
                decodeResultListener.onDecodeResult(bufferDst, src_width, src_height, FormatType.I420, timestamp);
            }

        }
        return true;
    }

    @Override
    public void destroy() {
        // Stored state is cleared first, then the native handle is released; mDstYUVLen is reset
        // by the next init, not here.
        onDestroy();
        if(mNativeEncoderHandler != 0) {
            DestroyNative(mNativeEncoderHandler);
            mNativeEncoderHandler = 0;
        }
    }

    @Override
    public int getDecoderOutputWidth() {
        // Uses the width stored by init, under the same rule decode applies to each frame.
        int width1 = width;
        if(width > 640){
            width1 = width/mjpegLevel;
        }
        return width1;
    }

    @Override
    public int getDecoderOutputHeight() {
        int height1 = height;
        if(width > 640){
            height1 = height/mjpegLevel;
        }
        return height1;
    }

    /**
     * Read on every decode and size query; the output length parsed on the first frame stays until
     * init runs again.
     */
    public void setMjpegLevel(int mjpegLevel) {
        this.mjpegLevel = mjpegLevel;
    }

    public native static long CreateDecoderHandler();
    public native static int InitNative(long encoder);
    public native static int ParseMJPEG(long encoder, int width, int height, byte[] bufferMJPG, int inSize);
    public native static int DecodeMJPEG(long encoder, int width, int height, byte[] bufferMJPG, int inSize, byte[] outYuv);
    public native static long DecodeMJPEGPtr(long encoder, int width, int height, byte[] bufferMJPG, int inSize);
    public native static int DestroyNative(long encoder);

}
