/*
 * Draws raw YUV frames onto a surface through a native player from the mvcyuvplayer library. The
 * constructor creates the native handle. The public drawData maps a FormatType to an integer code,
 * and the private drawData checks the buffer size before handing the frame to PutData. destroy
 * releases the handle and zeroes it, after which drawData returns false.
 */
package com.vellavio.nativedecoder;

import com.vellavio.mvccamerabase.FormatType;

public class YUVPlayer {

    static {
        System.loadLibrary("mvcyuvplayer");
    }

    private final static String TAG = "YUVPlayer";
    long mNativePtr = 0;
    Object mSurface;
    int mWidth,mHeight;

    public YUVPlayer(final Object surface, int w, int h, boolean accelerate){
        // The boolean is passed to native code as 1 or 0, and the surface reference is kept in
        // this object alongside the handle.
        mNativePtr = CreateYuvPlayer(surface,w,h,accelerate?1:0);
        mSurface = surface;
        mWidth = w;
        mHeight = h;
    }
    public boolean drawData(byte[] data,int width,int height, FormatType srcFormat) {
        // A format not listed below keeps code 0; the private drawData then checks its length with
        // the 1.5 ratio.
        int type = 0;
        switch (srcFormat) {
            case NV12:
                type = 2;
                break;
            case NV21:
                type = 1;
                break;
            case YUY2:
                type = 4;
                break;
            case I422:
                type = 3;
                break;
            default:
                break;
        }
        return drawData(data,width,height,type);
    }

    public void destroy() {
        // Skipping release when the handle is 0 makes a second destroy call, or a destroy after a
        // failed create that returned 0, a no-op.
        if (mNativePtr != 0) {
            ReleaseYuvPlayer(mNativePtr);
        }
        mNativePtr = 0;
        mSurface = null;
        mWidth = 0;
        mHeight = 0;
    }

    //type=1 :NV21
    //type=2 :NV12
    //type=3 :I422
    //type=4 :YUY2
    private boolean drawData(byte[] data,int width,int height,int type) {
        if (mNativePtr==0)
            return false;
        // 4:2:0 formats use 1.5 bytes per pixel and 4:2:2 formats use 2, so a 640x480 NV21 frame
        // must be 460800 bytes and a YUY2 frame 614400.
        float ratio = 1.5f;
        if (type==3 || type==4)
            ratio = 2;
        if (width*height*ratio != data.length)
            return false;
        PutData(mNativePtr,data,width,height,type);
        return true;
    }

    public static native String GetVersion();
    private static native long CreateYuvPlayer(Object surface, int w, int h, int accelerate);
    private static native void PutData(long nativePtr,byte[] data,int width,int height,int type);
    private static native void ReleaseYuvPlayer(long nativePtr);

}
