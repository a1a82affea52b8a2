/*
 * Defines the common operations of a video device: opening and closing, previewing onto a Surface,
 * and for each camera feature a support query, a getter and a setter. Open, close and the preview
 * calls report their outcome through IOperateListener, while feature methods answer directly with
 * a boolean, an int or PTZParams. StreamParams carries the format, size and frame rate a subclass
 * chooses for preview.
 */
package com.vellavio.videodevice;

import android.view.Surface;

import com.vellavio.mvccamera.listener.IOperateListener;

public abstract class IVideoDeviceControl {
    public abstract void open(IOperateListener operateListener);//打开设备
    public abstract void close(IOperateListener operateListener);//关闭设备

    public abstract boolean isOpen();

    /**
     * 开始预览
     * @param surface 预览区域
     * @param iOperateListener 事件回调监听 可空
     */
    public abstract void startPreView(Surface surface, IOperateListener iOperateListener);//开始预览
    public abstract void stopPreView(IOperateListener iOperateListener);//停止预览

    protected abstract StreamParams getStreamParams();//获取预览参数
    public abstract boolean isSupportPTZ();//是否支持pan tilt zoom中的任一个
    public abstract PTZParams getPTZParams(PTZType ptzType);//获取pan tilt zoom中的任一个的参数
    public abstract boolean setPTZValue(PTZType ptzType, int value);//设置pan tilt zoom中的任一个的参数
    public abstract boolean isSupportFaceTracking();
    public abstract boolean getFaceTracking();
    public abstract boolean setFaceTracking(boolean enable);
    public abstract boolean isSupportSoundTracking();
    public abstract boolean getSoundTracking();
    public abstract boolean setSoundTracking(boolean enable);

    public abstract boolean isSupportFlip();
    public abstract boolean getFlip();
    public abstract boolean setFlip(boolean enable);
    public abstract boolean isSupportMirror();
    public abstract boolean getMirror();
    public abstract boolean setMirror(boolean enable);

    public abstract boolean isSupportPowerLineFrequency();
    public abstract int getPowerLineFrequency();
    public abstract boolean setPowerLineFrequency(int value);
    public abstract boolean isSupportSensor();
    public abstract int getSensor();
    public abstract boolean setSensor(int value);
    public abstract int getSupportAfModeType();//获取支持的对焦方式
    public abstract boolean setAFocus(int afType);//设置对焦

    /**
     * The hide mode and PIP setters return an int status instead of a boolean, unlike the other
     * setters.
     */
    public abstract boolean isSupportHideMode();
    public abstract int getHideMode();
    public abstract int setHideMode(int hideMode);
    public abstract boolean isSupportHandGesture();
    public abstract int getHandGesture();
    public abstract boolean setHandGesture(int handGesture);
    public abstract boolean isSupportPipMode();
    public abstract int getPipMode();
    public abstract int setPipMode(int pipMode);

    /**
     * Immutable holder for one preview configuration; as a non-static inner class it needs an
     * enclosing IVideoDeviceControl instance.
     */
    protected class StreamParams{
        public StreamParams(int mediaType, int width, int height, int fps){

            this.mediaType = mediaType;
            this.width = width;
            this.height = height;
            this.fps = fps;
        }

        private int mediaType;//FormatType的序号
        private int width;
        private int height;
        private int fps;

        public int getMediaType() {
            return mediaType;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getFps() {
            return fps;
        }
    }
}
