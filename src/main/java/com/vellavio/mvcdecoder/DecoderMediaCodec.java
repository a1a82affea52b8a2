/*
 * Decodes H.264, H.265 and MJPEG through a MediaCodecDecoderUtil, which either renders to a
 * Surface or hands decoded frames to the result listener. It also serves still-capture requests
 * with a separate one-shot DecoderNative. init only checks the formats and stores the parameters
 * through onInit. The codec itself is created in setSurface, so decode drops frames until
 * setSurface has run. resetSurface stops the codec and rebuilds it on a new surface, and destroy
 * stops it for good. After a resume through setStopDecoder(false), decode skips H.264/H.265 frames
 * until a key frame arrives.
 */
package com.vellavio.mvcdecoder;

import android.media.MediaFormat;
import android.view.Surface;

import com.vellavio.mvccamerabase.FormatType;

class DecoderMediaCodec extends IDecoder {
    private static final String TAG = "DecoderMediaCodec";

    /**
     * MIME strings chosen by codecName for the codec; these fields are public and not final.
     */
    public static String H264 = MediaFormat.MIMETYPE_VIDEO_AVC;
    public static String H265 = MediaFormat.MIMETYPE_VIDEO_HEVC;
    public static String MJPEG = "video/mjpeg";

    /**
     * Passed into the MediaCodecDecoderUtil that setSurface creates, so it must be set before
     * setSurface to take effect for that codec.
     */
    private MediaCodecDecoderUtil.OnCantWorkListener mOnCantWorkListener = null;
    MediaCodecDecoderUtil decoder = null;

    public void setOnCantWorkListener(MediaCodecDecoderUtil.OnCantWorkListener l) {
        mOnCantWorkListener = l;
    }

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
        // Clears a stop left over from an earlier run, so a re-initialised decoder accepts frames
        // again.
        mIsStopDecoder = false;
        onInit(_width, _height, inputType, outputType, decodeResultListener);
        return true;
    }

    @Override
    public boolean setSurface(Surface mSurface) {
        // inputType comes from init; before init it is UNKNOWN and codecName returns null.
        String codecName = codecName(inputType);
        // If a codec already exists, it is kept and false is returned; resetSurface nulls it first
        // in order to replace it.
        if (decoder != null) {
            return false;
        }
        decoder = new MediaCodecDecoderUtil(codecName);
        // With a surface, output is rendered there and decodeResultListener is not called from
        // here. Without one, frames come back through OnFrame, sized by the width and height from
        // init.
        if (mSurface != null) {
            decoder.init(width, height, mSurface, mOnCantWorkListener);
        } else {
            decoder.init(width, height, new MediaCodecDecoderUtil.OnFrameListener() {
                @Override
                public void OnFrame(byte[] data, FormatType formatType, long timestamp) {
                    // The field is read at callback time, so after destroy (onDestroy nulls it)
                    // frames are dropped here.
                    if (decodeResultListener != null) {
                        decodeResultListener.onDecodeResult(data, width, height, formatType, timestamp);
                    }
                }
            }, mOnCantWorkListener);
        }
        return true;
    }

    @Override
    public synchronized void resetSurface(Surface mSurface) {
        super.resetSurface(mSurface);
        // A codec is rebuilt only if one existed; if setSurface never ran, the new surface is
        // ignored.
        if (decoder != null) {
            decoder.stop();
            decoder = null;
            setSurface(mSurface);
        }
    }

    @Override
    public boolean decode(final byte[] data, final int width, final int height, final int size, final long timestamp) {
        // A pending capture is served before normal decoding, only for H.264/H.265, and only on a
        // key-frame NAL unit; other frames leave the request waiting.
        if(captureRequest.size() > 0) {
            if(inputType == FormatType.H264){
                // Reads the NAL header at byte 4, which assumes a 4-byte start code before it; the
                // low 5 bits are the H.264 NAL type (5 IDR slice, 7 SPS, 8 PPS). For example, 0x67
                // & 0x1f = 7.
                int type = (data[4]&0x1f);
                if(type == 5 || type == 7 || type == 8){
                    // A one-element array lets the anonymous listener destroy and null the
                    // decoder; the check after decode then sees whether the callback already did
                    // so.
                    final DecoderNative[] decoder = {new DecoderNative()};
                    if (decoder[0].init(width, height, FormatType.H264, FormatType.NV21, new OnDecoderResultListener() {
                        @Override
                        public void onDecodeResult(byte[] data, int width, int height, FormatType formatType, long timestamp) {
                            // onCapture removes the pending request and writes the JPEG on its own
                            // thread.
                            onCapture(data, FormatType.NV21, width, height);
                            decoder[0].destroy();
                            decoder[0] = null;
                        }
                    })) {
                        // If this buffer yields no picture, no callback fires: the temporary
                        // decoder is destroyed and the request stays queued for the next key
                        // frame.
                        decoder[0].decode(data, width, height, size, timestamp);
                        if (decoder[0] != null) {
                            decoder[0].destroy();
                            decoder[0] = null;
                        }
                    }else{
                        // Native init failed, so the request is dropped and a failure is reported
                        // instead of retrying on later frames.
                        captureRequest.remove(0);
                        if(captureResultListener != null){
                            captureResultListener.onCaptureResult(false, null);
                        }
                    }
                }
            }else if(inputType == FormatType.H265){
                // The H.265 NAL type is bits 1–6 of the first header byte. For example, 0x40 gives
                // (0x40 & 0x7e) >> 1 = 32 (VPS), and 0x26 gives 19 (IDR_W_RADL).
                int type = (data[4]&0x7e)>>1;
                if(type == 32 || type == 19){
                   final DecoderNative[] decoder = {new DecoderNative()};
                    if (decoder[0].init(width, height, FormatType.H265, FormatType.NV21, new OnDecoderResultListener() {
                        @Override
                        public void onDecodeResult(byte[] data, int width, int height, FormatType formatType, long timestamp) {
                            onCapture(data, FormatType.NV21, width, height);
                            decoder[0].destroy();
                            decoder[0] = null;
                        }
                    })) {
                        decoder[0].decode(data, width, height, size, timestamp);
                        if (decoder[0] != null) {
                            decoder[0].destroy();
                            decoder[0] = null;
                        }
                    }else{
                        captureRequest.remove(0);
                        if(captureResultListener != null){
                            captureResultListener.onCaptureResult(false, null);
                        }
                    }
                }
            }
        }
        // Frames are dropped while no codec exists or the decoder is stopped; true is still
        // returned.
        if (decoder != null && mIsStopDecoder == false) {
            // After a resume, feeding starts again only at a key frame, so the codec never gets
            // frames that depend on ones dropped while stopped; MJPEG clears the flag on its first
            // frame.
            if(mIsResetDecoder){
                if(inputType == FormatType.H264){
                    int type = (data[4]&0x1f);
                    if(type == 5 || type == 7 || type == 8){
                        mIsResetDecoder = false;
                    }else{
                        return true;
                    }
                }else if(inputType == FormatType.H265) {
                    int type = (data[4]&0x7e)>>1;
                    if(type == 32|| type == 19){
                        mIsResetDecoder = false;
                    }else{
                        return true;
                    }
                }else{
                    mIsResetDecoder = false;
                }
            }
            // Only the buffer, size and timestamp are passed; the codec keeps the size it was
            // given in setSurface.
            decoder.decode(data, size, timestamp);
        }
        return true;
    }

    @Override
    public synchronized void destroy() {
        // onDestroy clears size, types and the result listener; pending capture requests and the
        // capture listener are left as they were.
        super.onDestroy();
        if (decoder != null) {
            decoder.stop();
            decoder = null;
        }
    }

    /**
     * Returns null for any type other than H264, H265 and MJPG.
     */
    private String codecName(FormatType type) {
        switch (type) {
            case H264: {
                return H264;
            }
            case H265: {
                return H265;
            }
            case MJPG: {
                return MJPEG;
            }
        }
        return null;
    }

}
