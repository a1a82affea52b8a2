/*
 * Renders raw YUV frames onto an Android Surface through a native renderer from the mvcyuvplayer
 * library. It can be built from a Surface the caller owns or from a SurfaceTexture, which it wraps
 * in a Surface of its own. setFillType and drawData forward to the native handle and return false
 * once it is 0. destroy releases the native renderer and then any Surface this class created.
 */
package com.vellavio.nativedecoder;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.vellavio.mvccamerabase.FormatType;

public class YUVRenderer {

    static {
        System.loadLibrary("mvcyuvplayer");
    }

    private final static String TAG = "YUVRenderer";
    long mNativePtr = 0;
    /**
     * Non-null only when the SurfaceTexture constructor built the Surface, so destroy never
     * releases a Surface the caller passed in.
     */
    private Surface mOwnedSurface = null;

    public YUVRenderer(final Surface surface,int w,int h){
        // Both constructors pass 1 as the last native argument.
        mNativePtr = CreateYuvRenderer(surface,w,h,1);
    }

    public YUVRenderer(final SurfaceTexture surfaceTexture,int w,int h){
        // Wraps the texture in a new Surface for the native side; it is released in destroy().
        mOwnedSurface = new Surface(surfaceTexture);
        mNativePtr = CreateYuvRenderer(mOwnedSurface,w,h,1);
    }

    /**
     * Only the ordinal reaches native code, so declaration order is the value: Full is 0,
     * Match_Width is 1, Match_Height is 2. Reordering these constants changes what is sent.
     */
    public enum FillType {
        Full,           //拉伸填充
        Match_Width,    //保持源宽高比例,按窗口宽度适配填充
        Match_Height    //保持源宽高比例,按窗口高度适配填充
    }

    public boolean setFillType(FillType fillType) {
        if (mNativePtr==0)
            return false;
        // Returns true once the call is forwarded; the native call itself reports nothing back.
        SetFillType(mNativePtr, fillType.ordinal());
        return true;
    }

    public boolean drawData(byte[] data,int width,int height, FormatType srcFormat) {
        // Same mapping as the private drawData codes: NV21 1, NV12 2, I422 3, YUY2 4. Any other
        // format stays 0 and is checked with the 1.5 ratio.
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
        if (mNativePtr != 0) {
            ReleaseYuvRenderer(mNativePtr);
        }
        // Runs after the native renderer is released, so the renderer is gone before the Surface
        // it was created with is released.
        if (mOwnedSurface != null) {
            mOwnedSurface.release();
            mOwnedSurface = null;
        }
        mNativePtr = 0;
    }

    //type=1 :NV21
    //type=2 :NV12
    //type=3 :I422
    //type=4 :YUY2
    private boolean drawData(byte[] data,int width,int height,int type) {
        if (mNativePtr==0)
            return false;
        // Expected length is width*height*ratio. For example, 1280x720 NV12 needs 1382400 bytes
        // and I422 needs 1843200; any other length is rejected without drawing.
        float ratio = 1.5f;
        if (type==3 || type==4)
            ratio = 2;
        if (width*height*ratio != data.length)
            return false;
        PutData(mNativePtr,data,width,height,type);
        return true;
    }

    public static native String GetVersion();
    private static native long CreateYuvRenderer(Object surface, int w, int h, int accelerate);
    private static native void SetFillType(long nativePtr, int fillType);
    private static native void PutData(long nativePtr,byte[] data,int width,int height,int type);
    private static native void ReleaseYuvRenderer(long nativePtr);

}
