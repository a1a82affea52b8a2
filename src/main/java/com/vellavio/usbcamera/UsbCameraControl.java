/*
 * Wraps one ICameraControl obtained from CameraControlSimpleFactory and exposes USB camera
 * operations (device listing, open and close, preview, capture and recording, image attributes,
 * feature switches and firmware update) by forwarding every call to it. Most methods pass
 * arguments and results through unchanged. startDfuUpdate adds a support check, the two DFU
 * methods adapt the caller's DfuUpgradeCallback into the underlying callback type, and the
 * callback forms of stopPreview and close wrap the caller's callback so that null may be passed.
 * The nested interfaces and value classes carry device lists, results, frames, resolutions and
 * per-stream preview settings. UvcUpgradeControl drives it in the order create, start, open,
 * queries, close, stop, destroy.
 */
package com.vellavio.usbcamera;

import android.content.Context;
import android.view.Surface;

import com.vellavio.mvccamerabase.CameraAttributes;
import com.vellavio.mvccamerabase.CameraAttributesRangeValue;
import com.vellavio.mvccamerabase.DfuUpgradeCallback;
import com.vellavio.mvccamerabase.FormatType;
import com.vellavio.mvccamerabase.Frame;
import com.vellavio.mvccamerabase.UsbCamera;
import com.vellavio.usbcamera2.CameraControlSimpleFactory;
import com.vellavio.usbcamera2.ICameraControl;

public class UsbCameraControl {
    private static final String TAG = "UsbCameraControl";
    /**
     * Obtained from the factory when the wrapper is constructed. It is package-private because
     * UvcUpgradeControl reads it directly to call getProductName, which this class does not
     * forward.
     */
    ICameraControl mCameraControl = CameraControlSimpleFactory.create();

    public void setLog(boolean isOn){
        mCameraControl.setLog(isOn);
    }
    public void create(Context context) {
        mCameraControl.create(context);
    }

    /**
     * With IDeviceChanged, the underlying control is given a listener that receives a UsbCamera
     * array; the no-argument form below, which UvcUpgradeControl.init uses, passes no listener.
     */
    public void start(IDeviceChanged callBack) {
        mCameraControl.start(callBack);
    }

    public void start() {
        mCameraControl.start();
    }

    /**
     * UvcUpgradeControl.findUsbCamera calls this and treats an IllegalStateException or
     * NullPointerException raised here as no matching device.
     */
    public UsbCamera[] getDeviceList() {
        return mCameraControl.getDeviceList();
    }

    /**
     * In the callers shown, open completes through callBack: UvcUpgradeControl does all its
     * follow-up work inside callBack and checks isOk before touching the device.
     */
    public void open(int deviceId, ICallBack callBack) {
        mCameraControl.open(deviceId, callBack);
    }

    public boolean isOpen() {
        return mCameraControl.isOpen();
    }

    public boolean isKnown(){
        return mCameraControl.isKnown();
    }

    public boolean isSupportGetFWVersion() {
        return mCameraControl.isSupportGetFWVersion();
    }

    public String getFWVersion() {
        return mCameraControl.getFWVersion();
    }

    public boolean isSupportDfuUpdate() {
        return mCameraControl.isSupportDfuUpdate();
    }

    /**
     * dfuUpgradeCallback must not be null, because the forwarding lambda calls it without a check,
     * unlike stopPreview and close, which guard their callbacks.
     */
    public boolean startDfuUpdate(Context context,String path, DfuUpgradeCallback dfuUpgradeCallback) {
        if(mCameraControl==null) return false;
        // Returns false without starting anything when the open device reports no DFU support;
        // UvcUpgradeControl checks isSupportDfuUpdate itself before calling and ignores this
        // result.
        if(!mCameraControl.isSupportDfuUpdate()) return false;
        return mCameraControl.startDfuUpdate(context, path, (dfuState, progress) -> dfuUpgradeCallback.onStateChanged(dfuState,progress));
    }

    /**
     * Has no support check, since it is used with no camera open: vid and pid are the numbers
     * decoded in UvcUpgradeControl.recoveryFwUpgrade, and isDfuType is the flag that
     * UvcUpgradeControl.findDevice set. The result is returned unchanged.
     */
    public boolean startRecoveryDfuUpdate(int vid, int pid, boolean isDfuType, Context context, String path, DfuUpgradeCallback dfuUpgradeCallback) {
        return mCameraControl.startRecoveryDfuUpdate(vid,pid,isDfuType,context,path,(dfuState, progress) -> {
            dfuUpgradeCallback.onStateChanged(dfuState,progress);
        });
    }

    public void stopDfuUpdate() {
        // Guarded by a null test, so a stop request is a no-op rather than an exception if the
        // field is unset.
        if(mCameraControl!=null) mCameraControl.stopDfuUpdate();
    }

    public String[] getResolutionList() {
        return mCameraControl.getResolutionList();
    }

    /**
     * The returned Resolution carries format, width, height and fps; see its toString for the
     * printed form.
     */
    public Resolution getResolution(int index) {
        return mCameraControl.getResolution(index);
    }

    public void startPreview(int index, Surface surface, ICallBack callBack)
    {
        mCameraControl.startPreview(index, surface, callBack);
    }

    /**
     * Unlike startPreview, no Surface is given; frames reach frameUpdateCallBack as Frame objects
     * instead.
     */
    public void startPreviewCallBack(int index, IFrameUpdateCallBack frameUpdateCallBack, ICallBack callBack)
    {
        mCameraControl.startPreviewCallBack(index, frameUpdateCallBack, callBack);
    }

    /**
     * Same shape as startPreviewCallBack; the frame format the underlying control delivers is
     * chosen by which of the two is called.
     */
    public void startPreviewCallBackForYuv420(int index, IFrameUpdateCallBack frameUpdateCallBack, ICallBack callBack)
    {
        mCameraControl.startPreviewCallBackForYuv420(index, frameUpdateCallBack, callBack);
    }

    public boolean isPreview() {
        return mCameraControl.isPreview();
    }

    public boolean isSupportSetBps() {
        return mCameraControl.isSupportSetBps();
    }

    public void setBps(int bps) {
        mCameraControl.setBps(bps);
    }

    public boolean isSupportCameraAttributes(CameraAttributes attributes)
    {
        return mCameraControl.isSupportCameraAttributes(attributes);
    }

    public CameraAttributesRangeValue getCameraAttributesRange(CameraAttributes attributes)
    {
        return mCameraControl.getCameraAttributesRange(attributes);
    }

    public int getCameraAttributesValue(CameraAttributes attributes)
    {
        return mCameraControl.getCameraAttributesValue(attributes);
    }

    public int setCameraAttributesValue(CameraAttributes attributes,int value)
    {
        return mCameraControl.setCameraAttributesValue(attributes,value);
    }
    public boolean getCameraAttributesIsAutoOn(CameraAttributes attributes)
    {
        return mCameraControl.getCameraAttributesIsAutoOn(attributes);
    }

    public boolean setCameraAttributesAuto(CameraAttributes attributes, boolean autoOn)
    {
        return mCameraControl.setCameraAttributesAuto(attributes,autoOn);
    }

    /**
     * Capture and recording both report through ICaptureCallBack, which carries isOk and a path;
     * savePath is forwarded as given.
     */
    public void capture(String savePath, ICaptureCallBack iCaptureCallBack) {
        mCameraControl.capture(savePath, iCaptureCallBack);
    }

    public void startRecode(String savePath, ICaptureCallBack iCaptureCallBack) {
        mCameraControl.startRecode(savePath, iCaptureCallBack);
    }

    /**
     * Takes no callback; any completion report for a recording comes through the ICaptureCallBack
     * given to startRecode.
     */
    public void stopRecode() {
        mCameraControl.stopRecode();
    }

    /**
     * callBack may be null: the underlying control always receives a non-null lambda, and isOk is
     * forwarded only when callBack is set.
     */
    public void stopPreview(ICallBack callBack)
    {
        mCameraControl.stopPreview(isOk -> {
            if (callBack != null) {
                callBack.onCallBack(isOk);
            }
        });
    }

    public void stopPreview()
    {
        mCameraControl.stopPreview();
    }

    public boolean isSupportMirror()
    {
        return mCameraControl.isSupportMirror();
    }

    public boolean getMirror()
    {
        return mCameraControl.getMirror();
    }

    public void  setMirror(boolean res)
    {
        mCameraControl.setMirror(res);
    }

    public boolean isSupportFlip()
    {
        return mCameraControl.isSupportFlip();
    }

    public boolean getFlip()
    {
        return mCameraControl.getFlip();
    }

    public void  setFlip(boolean res)
    {
        mCameraControl.setFlip(res);
    }

    public boolean isSupportFaceTracking()
    {
        return mCameraControl.isSupportFaceTracking();
    }

    public boolean getFaceTracking()
    {
        return mCameraControl.getFaceTracking();
    }

    public void  setFaceTracking(boolean res)
    {
        mCameraControl.setFaceTracking(res);
    }

    public boolean isSupportSoundTracking()
    {
        return mCameraControl.isSupportSoundTracking();
    }

    public boolean getSoundTracking()
    {
        return mCameraControl.getSoundTracking();
    }

    public void  setSoundTracking(boolean res)
    {
        mCameraControl.setSoundTracking(res);
    }

    public boolean isSupportRotation()
    {
        return mCameraControl.isSupportRotation();
    }

    public int getRotation()
    {
        return mCameraControl.getRotation();
    }

    public void  setRotation(int res)
    {
        mCameraControl.setRotation(res);
    }

    public boolean isSupportLED() {
        return mCameraControl.isSupportLED();
    }

    /**
     * gpio and isOn are passed through; the boolean result comes from the underlying control.
     */
    public boolean setLED(int gpio, boolean isOn) {
        return mCameraControl.setLED(gpio, isOn);
    }

    public boolean isSupportSensor()
    {
        return mCameraControl.isSupportSensor();
    }

    public boolean setSensor(int gpio)
    {
        return mCameraControl.setSensor(gpio);
    }

    public int getSensor()
    {
        return mCameraControl.getSensor();
    }

    public boolean isSupportGesture()
    {
        return mCameraControl.isSupportGesture();
    }

    public boolean getHandGesture()
    {
        return mCameraControl.getHandGesture();
    }

    public boolean setHandGesture(boolean isOn)
    {
        return mCameraControl.setHandGesture(isOn);
    }

    public boolean isSupportGestureSoundTracking()
    {
        return mCameraControl.isSupportGestureSoundTracking();
    }

    public boolean getHandGestureSoundTracking()
    {
        return mCameraControl.getHandGestureSoundTracking();
    }

    public boolean setHandGestureSoundTracking(boolean isOn)
    {
        return mCameraControl.setHandGestureSoundTracking(isOn);
    }

    public boolean isSupportHideMode()
    {
        return mCameraControl.isSupportHideMode();
    }

    public boolean getHideMode()
    {
        return mCameraControl.getHideMode();
    }

    public boolean setHideMode(boolean isOn)
    {
        return mCameraControl.setHideMode(isOn);
    }

    public boolean isSupportPip()
    {
        return mCameraControl.isSupportPip();
    }

    public boolean getPip()
    {
        return mCameraControl.getPip();
    }

    public boolean setPip(boolean isOn)
    {
        return mCameraControl.setPip(isOn);
    }

    public boolean isSupportPipFace()
    {
        return mCameraControl.isSupportPipFace();
    }

    public boolean getPipFace()
    {
        return mCameraControl.getPipFace();
    }

    public boolean setPipFace(boolean isOn)
    {
        return mCameraControl.setPipFace(isOn);
    }

    /**
     * Same null-tolerant wrapping as stopPreview(ICallBack). UvcUpgradeControl uses the
     * no-argument close instead and does not wait for completion.
     */
    public void close(ICallBack callBack) {
        mCameraControl.close(isOk -> {
            if (callBack != null) {
                callBack.onCallBack(isOk);
            }
        });
    }

    public void close() {
        mCameraControl.close();
    }

    /**
     * stop and destroy are called in that order by UvcUpgradeControl.destroy, after close when the
     * device is open.
     */
    public void stop() {
        mCameraControl.stop();
    }

    public void destroy() {
        mCameraControl.destroy();
    }

    /**
     * Multi-stream preview: getStreamCount gives the number of streams, getStreamResolutionList
     * lists the choices for one streamId, and startStreamPreview takes an array of
     * StreamPreviewParameter.
     */
    public int getStreamCount() {
        return mCameraControl.getStreamCount();
    }

    public String[] getStreamResolutionList(int streamId) {
        return mCameraControl.getStreamResolutionList(streamId);
    }

    public void startStreamPreview(StreamPreviewParameter[] streamPreviewParameters, ICallBack callBack)
    {
        mCameraControl.startStreamPreview(streamPreviewParameters, callBack);
    }

    /**
     * Receives a UsbCamera array from the underlying control when the form of start that takes a
     * listener was used.
     */
    public interface IDeviceChanged {
        void onDeviceChanged(UsbCamera[] cameras);
    }

    /**
     * Single success flag shared by open, the preview starts and the callback forms of stopPreview
     * and close.
     */
    public interface ICallBack {
        void onCallBack(boolean isOk);
    }

    /**
     * Adds the path of the saved file to the success flag for capture and recording.
     */
    public interface ICaptureCallBack {
        void onCallBack(boolean isOk, String path);
    }

    /**
     * Mutable value holder; its fields are public and are not validated.
     */
    public static class Resolution{
        public FormatType type;
        public int width;
        public int height;
        public int fps;

        public Resolution(FormatType type, int width, int height, int fps) {
            this.type = type;
            this.width = width;
            this.height = height;
            this.fps = fps;
        }

        /**
         * Type, size and rate joined with spaces; for example, width 1920, height 1080 and fps 30
         * print as the type followed by "1920x1080 30FPS".
         */
        public String toString() {
            return type + " " + width + "x" + height + " " + fps + "FPS";
        }
    }

    public interface IFrameUpdateCallBack {
        void onFrameUpdated(Frame frame);
    }

    /**
     * Bundles a resolution choice with either a Surface or a frame callback for one stream; its
     * fields are set only by the constructor and read through getters.
     */
    public static class StreamPreviewParameter {
        int resolutionId;
        Surface surface;
        IStreamFrameUpdateCallBack frameUpdateCallBack;

        public int getResolutionId() {
            return resolutionId;
        }

        public Surface getSurface() {
            return surface;
        }

        public IStreamFrameUpdateCallBack getFrameUpdateCallBack() {
            return frameUpdateCallBack;
        }

        public StreamPreviewParameter(int resolutionId, Surface surface, IStreamFrameUpdateCallBack frameUpdateCallBack) {
            this.resolutionId = resolutionId;
            this.surface = surface;
            this.frameUpdateCallBack = frameUpdateCallBack;
        }
    }

    /**
     * Like IFrameUpdateCallBack, but it also passes streamId so one listener can serve several
     * streams.
     */
    public interface IStreamFrameUpdateCallBack {
        void onFrameUpdated(int streamId, Frame frame);
    }
}
