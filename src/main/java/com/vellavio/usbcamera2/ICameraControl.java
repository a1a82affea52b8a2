/*
 * Declares the single camera API the app programs against, and CameraControlSimpleFactory.create
 * supplies its implementation. The calls fall into groups: lifecycle (create, start, stop,
 * destroy), device discovery with open and close, preview either to a Surface or to frame
 * callbacks, per-attribute control keyed by CameraAttributes, image toggles, photo capture and
 * recording, and firmware (DFU) upgrade. Most feature operations have a matching isSupport query.
 * Asynchronous results come back through callback types nested in UsbCameraControl.
 */
package com.vellavio.usbcamera2;

import android.content.Context;
import android.view.Surface;

import com.vellavio.mvccamerabase.CameraAttributes;
import com.vellavio.mvccamerabase.CameraAttributesRangeValue;
import com.vellavio.mvccamerabase.DfuUpgradeCallback;
import com.vellavio.mvccamerabase.UsbCamera;
import com.vellavio.usbcamera.UsbCameraControl;

/*
 * 用来封装 mvc camera sdk 的接口.
 */
public interface ICameraControl {
	public void create(Context parent);
	public void setLog(boolean enable);
	public void start(UsbCameraControl.IDeviceChanged callback);
	public void start();
	public void stop();
	public void destroy();
	public boolean isOpen();
	public boolean isKnown();
	public boolean isPreview();

	UsbCamera[] getDeviceList();
	/**
	 * Opening and closing report their outcome through an ICallBack rather than a return value;
	 * close() with no argument is the variant that takes no callback.
	 */
	public void open(int vid, UsbCameraControl.ICallBack callback);
	public void close(UsbCameraControl.ICallBack callback);
	public void close();
	/**
	 * The three single-stream preview variants differ only in where frames go: a Surface, a frame
	 * callback, or a frame callback for YUV420 data. Each takes an int index first.
	 */
	public void startPreview(int index, Surface surface, UsbCameraControl.ICallBack callback);
	public void startPreviewCallBack(int index, UsbCameraControl.IFrameUpdateCallBack frameCallBack, UsbCameraControl.ICallBack callback);
	public void startPreviewCallBackForYuv420(int index, UsbCameraControl.IFrameUpdateCallBack frameCallBack, UsbCameraControl.ICallBack callback);
	/**
	 * The stream variants take an array of StreamPreviewParameter in place of the single index
	 * used by the methods above.
	 */
	public void startStreamPreview(UsbCameraControl.StreamPreviewParameter[] parameters, UsbCameraControl.ICallBack callback);
	public void startStreamPreviewCallBack(UsbCameraControl.StreamPreviewParameter[] parameters, UsbCameraControl.ICallBack callback);
	public void startStreamPreviewCallBackForYuv420(UsbCameraControl.StreamPreviewParameter[] parameters, UsbCameraControl.ICallBack callback);
	public void stopPreview(UsbCameraControl.ICallBack callback);
	public void stopPreview();
	// ************************************************************************
	// 摄像头相关属性的操作函数
	public boolean   isSupportCameraAttributes(CameraAttributes type);
	/**
	 * Attribute calls are keyed by CameraAttributes. isSupportCameraAttributes answers whether a
	 * given type applies, and getCameraAttributesRange reports its range as a
	 * CameraAttributesRangeValue.
	 */
	public boolean   getCameraAttributesIsAutoOn(CameraAttributes type);
	public boolean   setCameraAttributesAuto(CameraAttributes type, boolean isAutoOn);
	public int       getCameraAttributesValue(CameraAttributes type);
	public int       setCameraAttributesValue(CameraAttributes type, int value);
	public CameraAttributesRangeValue   getCameraAttributesRange(CameraAttributes type);
	/**
	 * getStreamResolutionList takes a stream index, while getResolutionList takes none.
	 */
	int getStreamCount();
	String[] getStreamResolutionList(int streamIndex);
	String[] getResolutionList();
	
	UsbCameraControl.Resolution getResolution(int index);
	void setRotation(int rotation);
	int getRotation();
	
	public boolean getFlip();
	public void setFlip(boolean enable);
	public boolean getFaceTracking();
	public void setFaceTracking(boolean enable);
	public boolean getMirror();
	public void setMirror(boolean enable);
	public boolean getPip();
	/**
	 * setFlip, setFaceTracking, setMirror and setSoundTracking return nothing, while the other
	 * toggle setters here return boolean, so only the latter hand an outcome back to the caller.
	 */
	public boolean setPip(boolean enable);
	public boolean getPipFace();
	public boolean setPipFace(boolean enable);
	public boolean getHandGesture();
	public boolean setHandGesture(boolean enable);
	public boolean getHandGestureSoundTracking();
	public boolean setHandGestureSoundTracking(boolean enable);
	public boolean getHideMode();
	public boolean setHideMode(boolean enable);
	public boolean getSoundTracking();
	public void setSoundTracking(boolean enable);
	/**
	 * The bitrate is passed in kilobits per second; isSupportSetBps is its capability query.
	 */
	public void setBps(int kbps);

	/**
	 * Capture and recording both take a destination path and report through ICaptureCallBack;
	 * stopRecode takes no callback.
	 */
	public void capture(String path, UsbCameraControl.ICaptureCallBack callback);

	public void startRecode(String path, UsbCameraControl.ICaptureCallBack callback);

	public void stopRecode();

	public boolean setSensor(int index);

	public int getSensor();

	public boolean setLED(int index, boolean turnOn);

	/**
	 * 获取设备的固件版本号.
	 * @return 固件版本号 "1.2.3.4"
	 */
	public String getFWVersion();

	/**
	 * 获取设备的产品名称.
	 * @return 产品名称
	 */
	public String getProductName();

	/**
	 * 启动DFU升级
	 * @param soc_dfu_path  文件路径
	 * @param cb 回调函数
	 */
	boolean startDfuUpdate(Context context, String soc_dfu_path, DfuUpgradeCallback cb);

	/**
	 * 产品恢复模式下，启动DFU升级
	 * @param vid vendor id(设备恢复模式下的id)
	 * @param pid product id(设备恢复模式下的id)
	 * @param is_old_ota  是否旧版ota
	 * @param soc_dfu_path 文件路径
	 * @param cb 回调函数
	 * @return 结果
	 */
	boolean startRecoveryDfuUpdate(int vid, int pid, boolean is_old_ota, Context context, String soc_dfu_path, DfuUpgradeCallback cb);

	/**
	 * 停止升级
	 */
	void stopDfuUpdate();
	
	/**
	 * 是否支持固件升级
	 * @return true：支持
	 */
	boolean isSupportDfuUpdate();

	/**
	 * 是否支持人脸跟踪
	 */
	boolean isSupportFaceTracking();

	/**
	 * 是否支持上下翻
	 */
	boolean isSupportFlip();

	/**
	 * 是否支持设置码率
	 */
	boolean isSupportSetBps();

	/**
	 * Capability query for setSensor and getSensor.
	 */
	boolean isSupportSensor();

	/**
	 * 是否支持LED
	 */
	boolean isSupportLED();

	/**
	 * Capability query for getFWVersion.
	 */
	boolean isSupportGetFWVersion();

	/**
	 * 是否支持设备旋转
	 */
	boolean isSupportRotation();

	/**
	 * 是否支持左右镜像
	 */
	boolean isSupportMirror();

	/**
	 * 是否支持画中画功能
	 */
	boolean isSupportPip();

	/**
	 * 是否支持画中画人脸功能
	 */
	boolean isSupportPipFace();

	/**
	 * 是否支持手势功能
	 */
	boolean isSupportGesture();

	/**
	 * 是否支持声源追踪手势识别
	 */
	boolean isSupportGestureSoundTracking();

	/**
	 * 是否支持隐私模式
	 */
	boolean isSupportHideMode();

	/**
	 * 是否支持声源跟踪功能
	 */
	boolean isSupportSoundTracking();


}
