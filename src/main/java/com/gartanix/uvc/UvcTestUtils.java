/*
 * Connects to a USB video camera, starts an H264 preview on the first attached camera, and both
 * decodes each frame onto a surface and scans it for start codes. funStart must run first: it
 * stores the context, sets up USB access, and registers a listener that fills mCameras. Only then
 * can startCameraPreview find a camera to open. Each frame goes two ways: putFrameToBufferQueue on
 * a single background thread, and the decoder on the callback thread once surfaceCreated has
 * initialized it. stopPreview stops and closes the camera, and it runs on every device change.
 */
package com.gartanix.uvc;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;
import android.view.Surface;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.vellavio.mvccamera.Camera;
import com.vellavio.mvccamera.CameraControl;
import com.vellavio.mvccamera.StartPreviewParameter;
import com.vellavio.mvccamera.UsbDeviceControl;
import com.vellavio.mvccamera.listener.IDeviceChangedListener;
import com.vellavio.mvccamera.listener.IFrameListener;
import com.vellavio.mvccamerabase.FormatType;
import com.vellavio.mvccamerabase.Frame;
import com.vellavio.mvcdecoder.DecoderControl;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UvcTestUtils {
    private static final String TAG = "UvcUtils";
    private CameraControl cameraControl = null;
    private UsbDeviceControl usbDeviceControl = null;
    /**
     * Latest camera list from the device listener; an empty list is stored as null so
     * startCameraPreview returns early.
     */
    private Camera[] mCameras = null;
    Context context;
    DecoderControl decoderControl;
    /**
     * One worker thread, so frames are scanned one at a time in arrival order, off the camera
     * callback thread.
     */
    ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    File file;
    ByteBuffer byteBuffer;
    FileOutputStream outputStream = null;
    /**
     * Opened by writeBufferToFile and closed in surfaceDestroyed; both close paths check for null
     * first.
     */
    FileChannel fileChannel = null;

    /**
     * Needs both read and write storage permission. On a refusal it asks for both with request
     * code 1 and returns false at once; the user's answer arrives later through the Activity. The
     * cast means context must be an Activity.
     */
    private boolean isStoragePermissionGranted() {
        int readPermissionCheck = ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermissionCheck = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (readPermissionCheck == PackageManager.PERMISSION_GRANTED &&
                writePermissionCheck == PackageManager.PERMISSION_GRANTED) {
            Log.v(TAG, "Permission is granted");
            return true;
        } else {
            Log.v(TAG, "Permission is revoked");
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        }
    }

    public void funStart(Context mContext){
        context = mContext;
        // The permission request is asynchronous, so setup goes on without waiting for the answer.
        isStoragePermissionGranted();
        usbDeviceControl = new UsbDeviceControl();
        usbDeviceControl.initUsbManager(mContext);
        // The target is a "uvc" folder under the shared Documents directory, created with any
        // missing parents.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath(), "uvc");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Log.e("logcat", "dir=" + dir.getAbsolutePath());
        file = new File(dir, "4.log");
        // Capacity is 640 * 360 = 230400 bytes, the same dimensions as the preview.
        byteBuffer = ByteBuffer.allocate(640 * 360);

        usbDeviceControl.registerUsbManager(new IDeviceChangedListener() {
            @Override
            public void onDeviceChanged(Camera[] devices) {
                for (int i = 0, length = devices.length; i < length; i++) {
                    Log.e(TAG, "DeviceName=" + devices[i].getDeviceName());
                }
                // Any running preview is stopped before the camera list is replaced.
                stopPreview();
                if (devices.length == 0) {
                    mCameras = null;
                } else {
                    mCameras = devices;
                }
            }
        });
    }

    /**
     * Each call closes the previous stream and reopens the file in append mode, so writes
     * accumulate across calls. The channel writes from the buffer's position to its limit, so
     * callers must flip after filling. clear() then readies the buffer for reuse. Exceptions are
     * printed and swallowed.
     */
    public void writeBufferToFile(ByteBuffer mByteBuffer,String path) {
        try {
            if (outputStream != null) {
                outputStream.close();
            }
            outputStream = new FileOutputStream(path, true);
            fileChannel = outputStream.getChannel();
            fileChannel.write(mByteBuffer);
            mByteBuffer.clear();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Scans for four-byte start codes, records their offsets in a, and copies the bytes between
     * them into new buffers. Each buffer is left positioned at the end of its copied bytes.
     */
    public void putFrameToBufferQueue(byte[] frameData,int length) {
        int num = 0;
        // Each recorded code is followed by a skip of at least five positions, so length / 4 + 1
        // slots are enough.
        int a[] = new int[length / 4 + 1];
        // The loop stops at length - 4, which keeps the index lookups inside the array.
        for (int i = 0; i < length-4; i++) {
            if (frameData[i] == 0x00 && frameData[i + 1] == 0x00 && frameData[i + 2] == 0x00 && frameData[i + 3] == 0x01) {
                a[num] = i;
                //记录起始码 |0x00|0x00|0x00|0x01| 的位置，之后按这些位置把帧数据切分成各段 data{n}。
                //取到 00 00 00 01 之后跳过这 4 个字节
                i+=4;
                num++;
            }
            // Three-byte start codes are only logged and never recorded as segment boundaries.
            if (frameData[i] == 0x00 && frameData[i + 1] == 0x00 && frameData[i + 2] == 0x01){
                Log.i(TAG, "[Mzuvc] vv+vvvvvvvvvvvvvvvvvv---------------------++++++++++++++++++++++++++++++++++++++");
                Log.i(TAG, "[Mzuvc] vv+vvvvvvvvvvvvvvvvvv---------------------++++++++++++++++++++++++++++++++++++++");
                Log.i(TAG, "[Mzuvc] vv+vvvvvvvvvvvvvvvvvv---------------------++++++++++++++++++++++++++++++++++++++");
                Log.i(TAG, "[Mzuvc] vv+vvvvvvvvvvvvvvvvvv---------------------++++++++++++++++++++++++++++++++++++++");
                Log.i(TAG, "[Mzuvc] vv+vvvvvvvvvvvvvvvvvv---------------------++++++++++++++++++++++++++++++++++++++");

            }
        }
        Log.i(TAG,"[Mzuvc] putToBufferQueue() " + length + " bytes, keys : " + num);
        ByteBuffer buffer;
        // A frame with no start code goes to the else branch, whose loop runs zero times, so
        // nothing is copied.
        if (num == 1){
            // toHexString sign-extends negative bytes; the byte 0x80 prints as ffffff80.
            Log.i(TAG,"[Mzuvc] putToBufferQueue1 " + length + " bytes, "+"datas : " + Integer.toHexString(frameData[0])+" "+
                    Integer.toHexString(frameData[1])+" "+Integer.toHexString(frameData[2])+" "+Integer.toHexString(frameData[3])+" "+
                    Integer.toHexString(frameData[4]));
            buffer = ByteBuffer.allocate(length + 1);
            // This branch copies everything after the four bytes of the single start code. For
            // length 100 with the start code at offset 0 the payload is 96 bytes, in a buffer of
            // capacity 101.
            buffer.put(frameData, a[0] + 4, length - a[0] - 4);
            buffer.position(length - a[0] - 4);
        }else {
            // Take codes at offsets 0, 14 and 22 in a 1000-byte frame. With j = 1 the copy is 10
            // bytes, with j = 2 it is 4 bytes, and the last pass copies 974 bytes.
            for (int j = 1; j <= num; j++) {
                if (num == j) {
                    //最后一段一直取到帧数据末尾
                    buffer = ByteBuffer.allocate(length - a[j -1] + 1);
                    Log.i(TAG,"[Mzuvc] putToBufferQueue3 " + (length - a[j -1]) + " bytes, "+"datas : " + Integer.toHexString(frameData[a[j - 1]])+" "+
                            Integer.toHexString(frameData[a[j - 1]+1])+" "+Integer.toHexString(frameData[a[j - 1]+2])+" "+Integer.toHexString(frameData[a[j - 1]+3])+" "+
                            Integer.toHexString(frameData[a[j - 1]+4]));
                    buffer.put(frameData, a[j - 1] + 4, length - a[j - 1] - 4);
                    buffer.position(length - a[j - 1] - 4);
                } else {
                    buffer = ByteBuffer.allocate(a[j] - a[j - 1] + 1);
                    Log.i(TAG,"[Mzuvc] putToBufferQueue2 " + (a[j] - a[j - 1]) + " bytes, "+"datas : " + Integer.toHexString(frameData[a[j - 1]])+" "+
                            Integer.toHexString(frameData[a[j - 1]+1])+" "+Integer.toHexString(frameData[a[j - 1]+2])+" "+Integer.toHexString(frameData[a[j - 1]+3])+" "+
                            Integer.toHexString(frameData[a[j - 1]+4]));
                    buffer.put(frameData, a[j - 1] + 4, a[j] - a[j - 1] - 4);
                    buffer.position(a[j] - a[j - 1] - 4);
                }
            }
        }
    }

    /**
     * Returns silently when no camera is known.
     */
    public void startCameraPreview(Surface surface) {
        if (mCameras == null || mCameras.length < 1) {
            return;
        }
        StartPreviewParameter[] parameters = new StartPreviewParameter[]{
                new StartPreviewParameter(FormatType.H264, 640, 360, 30, 10, 120, new IFrameListener() {
                    @Override
                    public void onFrameUpdated(Frame frame) {

                        // The lambda reads the frame later, on the executor thread, while the
                        // decoder call below runs right away.
                        singleThreadExecutor.execute(() -> putFrameToBufferQueue(frame.getFrame(),frame.getFrameSize()));
                        if (frame != null) {
                            // Frames that arrive before surfaceCreated has initialized the decoder
                            // are only scanned, not decoded.
                            if (decoderControl != null && decoderControl.isInit()) {
                                decoderControl.decode(frame);
                            }
                        }
                    }

                    @Override
                    public void surfaceCreated() {
                        // The decoder is created once per instance, and a later preview moves it
                        // to that preview's surface. Its 640x360 H264 setup must match the preview
                        // parameter above.
                        if (decoderControl == null) {
                            decoderControl = new DecoderControl();
                            decoderControl.setUseMediaCodec(true);
                            decoderControl.setMJPEGLevel(1);
                            decoderControl.init(FormatType.H264,640,360,surface);
                        } else {
                            decoderControl.resetSurface(surface);
                        }
                    }

                    @Override
                    public void surfaceChanged(int width, int height) {

                    }

                    // Closes the channel and stream left open by writeBufferToFile; the decoder is
                    // kept for reuse.
                    @Override
                    public void surfaceDestroyed() {
                        try {
                            if (fileChannel!=null) {
                                fileChannel.close();
                            }
                            if (outputStream != null) {
                                outputStream.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
        };
        // Always uses the first camera in the list.
        cameraControl = new CameraControl(mCameras[0], usbDeviceControl);
        // Opening is asynchronous, and the preview starts only if opening succeeded; the start
        // result is ignored.
        cameraControl.open(success -> {
            if (success) {
                cameraControl.startPreview(parameters, previewStarted -> {});
            }
        });
    }


    /**
     * Chains stop, then close, through callbacks. The field is cleared only after a successful
     * close, so a failed close leaves it set. The inner null check covers the field being cleared
     * before the stop callback runs.
     */
    public void stopPreview() {
        if (cameraControl != null) {
            cameraControl.stopPreview(stopped -> {
                if (cameraControl != null) {
                    cameraControl.close(success -> {
                        if (success) {
                            cameraControl = null;
                        }
                    });
                }
            });
        }
    }
}
