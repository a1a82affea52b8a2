/*
 * Base class for all decoders. It holds the size, formats and result listener set by onInit and
 * cleared by onDestroy, plus a one-slot capture queue and the stop/reset flags that subclasses
 * read in decode. Subclasses override init, decode and destroy; the defaults here return false or
 * do nothing. capture queues one CaptureRequest, and a subclass that has a decoded frame passes it
 * to onCapture. onCapture takes the request and, on a new thread, converts the frame to a Bitmap,
 * draws the watermark, optionally rescales, writes a JPEG under mSavePath and reports the path.
 */
package com.vellavio.mvcdecoder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.Surface;

import com.vellavio.mvccamerabase.FormatType;
import com.vellavio.mvccapture.CaptureRequest;
import com.vellavio.mvccapture.OnCaptureResultListener;
import com.vellavio.mvccapture.WaterMarkInfo;
import com.vellavio.mvcmuxer.convert.LibYUVConverter;
import com.vellavio.utils.BitmapUtil;
import com.vellavio.utils.DateTimeUtil;
import com.vellavio.utils.PathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class IDecoder {
    private static final String TAG = "DecoderBase";
    protected int width = 0;
    protected int height = 0;
    protected FormatType inputType = FormatType.UNKNOWN;
    protected FormatType outputType = FormatType.UNKNOWN;

    /**
     * A null array returns false; otherwise the type matches by identity against each entry.
     */
    protected static boolean findFormatTypes(FormatType[] inputTypes, FormatType type) {
        if (inputTypes == null) {
            return false;
        }
        for (FormatType item : inputTypes) {
            if (item == type) {
                return true;
            }
        }
        return false;
    }

    protected OnDecoderResultListener decodeResultListener = null;
    /**
     * Holds at most one request, because both capture methods add only when the list is empty.
     */
    protected List<CaptureRequest> captureRequest  = new ArrayList<>();
    protected OnCaptureResultListener captureResultListener = null;
    protected boolean mIsStopDecoder = false;
    /**
     * Set by setStopDecoder when decoding resumes; subclasses clear it once they accept a frame to
     * restart from.
     */
    protected boolean mIsResetDecoder = false;
    /**
     * Paths are built by plain string concatenation, so a directory set through
     * setCaptureDirectory needs a trailing separator.
     */
    protected String mSavePath = PathUtil.getDCIM() + "ViiCam" + File.separator;

    protected boolean isSupportCapture() {
        return true;
    }

    protected boolean isSupportRecord() {
        return true;
    }

    /**
     * Stores the parameters but returns false, so an unspecialised decoder reports init failure.
     */
    public boolean init(int _width, int _height, FormatType inputType, FormatType outputType, OnDecoderResultListener decodeResultListener) {
        onInit(_width, _height, inputType, outputType, decodeResultListener);
        return false;
    }

    public void setStopDecoder(boolean isStopDecoder){
        // Only a change from stopped to running raises the reset flag; repeated calls with the
        // same value leave it alone.
        if(isStopDecoder == false && mIsStopDecoder == true){
            mIsResetDecoder = true;
        }
        mIsStopDecoder = isStopDecoder;
    }

    public void setCaptureResultListener(OnCaptureResultListener captureResultListener) {
        this.captureResultListener = captureResultListener;
    }

    public void setCaptureDirectory(String dir){
        mSavePath = dir;
    }

    /**
     * Ignored while a request is pending, and no result is reported for the ignored call.
     */
    public void capture(WaterMarkInfo waterMarkInfo) {
        if(captureRequest.size() == 0) {
            captureRequest.add(new CaptureRequest(waterMarkInfo));
        }
    }

    /**
     * dstWidth and dstHeight become the saved image size through scaling in onCapture.
     */
    public void captureWithVirtualResolution(int dstWidth, int dstHeight, WaterMarkInfo waterMarkInfo) {
        if(captureRequest.size() == 0) {
            captureRequest.add(new CaptureRequest(true, dstWidth, dstHeight, waterMarkInfo));
        }
    }

    public boolean setSurface(Surface mSurface) {
        return false;
    }

    public void resetSurface(Surface mSurface) {
    }

    public boolean decode(byte[] data, int width, int height, int size, long timestamp) {
        return false;
    }

    public void destroy() {
    }

    public int getDecoderOutputWidth() {
        return width;
    }

    public int getDecoderOutputHeight() {
        return height;
    }

    protected void onInit(int _width, int _height, FormatType inputType, FormatType outputType, OnDecoderResultListener decodeResultListener) {
        this.width = _width;
        this.height = _height;
        this.inputType = inputType;
        this.outputType = outputType;
        this.decodeResultListener = decodeResultListener;
    }

    protected void onDestroy() {
        this.width = 0;
        this.height = 0;
        this.inputType = FormatType.UNKNOWN;
        this.outputType = FormatType.UNKNOWN;
        this.decodeResultListener = null;
    }

    /**
     * Converts and saves a JPEG off the calling thread, then reports the path. The request is
     * taken from the list when the frame arrives, before the thread starts.
     */
    protected void onCapture(final byte[] data, final FormatType formatType, final int width, final int height) {
        // The request is removed on the calling thread before the save thread starts, so a new
        // capture can queue while the save is still running.
        if(captureRequest.size() > 0){
            final CaptureRequest request = captureRequest.remove(0);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] dst = null;
                    Bitmap bitmap = null;
                    String path =  mSavePath + DateTimeUtil.getCurrentDateTime2()+".jpg";
                    switch(formatType){
                        case NV21:
                            bitmap = BitmapUtil.nv21ToBitmap(data, width, height);
                            break;
                        case NV12:
                            bitmap = BitmapUtil.nv12ToBitmap(data, width, height);
                            break;
                        // Planar and packed inputs are converted to NV21 first; the buffer is
                        // w*h*3/2, e.g. 460800 bytes for 640x480.
                        case I420:
                            dst = new byte[width * height * 3 / 2];
                            LibYUVConverter.I420ToNV21(data, dst, width, height);
                            bitmap = BitmapUtil.nv21ToBitmap(dst, width, height);
                            break;
                        case I422:
                            dst = new byte[width * height * 3 / 2];
                            LibYUVConverter.I422ToNV21(data, dst, width, height);
                            bitmap = BitmapUtil.nv21ToBitmap(dst, width, height);
                            break;
                        case YUY2:
                            dst = new byte[width * height * 3 / 2];
                            LibYUVConverter.YUY2ToNV21(data, dst, width, height);
                            bitmap = BitmapUtil.nv21ToBitmap(dst, width, height);
                            break;
                    }

                    //save video frame(image) with watermark
                    WaterMarkInfo waterMarkInfo = request.getWaterMarkInfo();
                    if(waterMarkInfo != null) {
                        // add text into watermark
                        Canvas canvas = new Canvas(bitmap);
                        // Text is drawn straight onto the bitmap before any scaling, so it scales
                        // with the image. top − ascent puts the top of the glyphs at getTop(),
                        // because ascent is negative.
                        Paint textPaint = new Paint();
                        textPaint.setColor(waterMarkInfo.getTextColor());
                        textPaint.setTextSize(waterMarkInfo.getTextSize());
                        textPaint.setTextAlign(Paint.Align.LEFT);
                        //set text location
                        canvas.drawText(waterMarkInfo.getText(), waterMarkInfo.getLeft(),
                                waterMarkInfo.getTop() - textPaint.ascent(), textPaint);
                    }
                    if (request.isVirtualResolution()) {
                        // Independent x and y factors, so the aspect ratio can change; a 640x480
                        // bitmap with a 1280x720 target gives 2.0 and 1.5.
                        float scaleWidth = (float) request.getDstW() / (float) bitmap.getWidth();
                        float scaleHeight = (float) request.getDstH() / (float) bitmap.getHeight();
                        Matrix matrix = new Matrix();
                        matrix.postScale(scaleWidth, scaleHeight);
                        Bitmap newbitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                bitmap.getHeight(), matrix, true);
                        BitmapUtil.savebitmap(newbitmap, path, 0, 100);
                    }else{
                        BitmapUtil.savebitmap(bitmap, path, 0, 100);
                    }

                    // Success is reported from the save thread, using the listener set at that
                    // moment.
                    if(captureResultListener != null){
                        captureResultListener.onCaptureResult(true, path);
                    }
                }
            }).start();
        }
    }

}
