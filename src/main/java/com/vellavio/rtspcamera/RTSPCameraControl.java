/*
 * Manages network cameras found by a native discovery service, and drives their RTSP preview and
 * AAC-to-PCM decoding. The native helper reports back through one observer. Discovery messages add
 * cameras to devMap, keyed by MAC address, and interval ticks age them out. Frame, stream-state
 * and PCM events are routed to callbacks stored per MAC in previewMap and decodeMap. Preview start
 * and the v4l2 control calls each run on a new thread that makes blocking HTTP requests through
 * RTSPCameraRetrofitHelper, so their callbacks fire on that thread. Discovery must be registered
 * first, because startPreview only accepts cameras present in devMap.
 */
package com.vellavio.rtspcamera;

import com.vellavio.nativecamera.RTSPCameraNativeHelper;
import com.vellavio.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class RTSPCameraControl {
    private static int PCM_FORMAT_MAX = 3;
    private static int PCM_CHANNELS_MAX = 2;

    /**
     * Derived from PCM_FORMAT_MAX of 3, the formats are U8 = 1, S16 = 2 and F32 = 3, which is
     * exactly the range startDecodeAAC accepts.
     */
    public static int PCM_FORMAT_U8 = PCM_FORMAT_MAX - 2;
    public static int PCM_FORMAT_S16 = PCM_FORMAT_MAX - 1;
    public static int PCM_FORMAT_F32 = PCM_FORMAT_MAX;
    public static int PCM_CHANNELS_MONO = 1;
    public static int PCM_CHANNELS_STEREO = 2;

    private static final String TAG = "RTSPCameraControl";
    private DeviceChangeCallback deviceChangeCallback = null;
    /**
     * These maps are shared between observer callbacks and the public methods, which may run on
     * other threads such as the preview worker, hence the concurrent maps.
     */
    private ConcurrentHashMap<String, IRTSPCamera> devMap = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, PreviewCallback> previewMap = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, RTSPCameraControl.DecodeAACCallback> decodeMap = new ConcurrentHashMap<>();
    /**
     * Guards registerDiscover against a second registration until unRegisterDisCover clears it;
     * discoverTimes counts interval ticks since registration.
     */
    private boolean discoverRunning = false;
    private long discoverTimes = 0;
    private RTSPCameraObserver observer = new RTSPCameraObserver() {

        @Override
        public void onRTSPFrame(String devid, byte[] data, int timestamp, int offset, int size, int streamIndex, int frameFlags) {
            PreviewCallback callback = previewMap.get(devid);
            if (callback != null) {
                // Stream index 0 is delivered as video, and any other index as audio.
                callback.onFrame(streamIndex == 0 ? DataType.Video : DataType.Audio, data, offset, size,timestamp);
            }
        }

        @Override
        public void onDiscoverMessage(String msg) {
            // A null result means the message could not be turned into a camera, and it is
            // ignored.
            IRTSPCamera camera = IRTSPCamera.createCamera(msg);
            if (camera == null) {
                return;
            }
            // A repeat announcement only resets the missing count and fires no callback, so
            // onDeviceFound fires once per camera until it is lost.
            if (devMap.containsKey(camera.getMACAddress())) {
                IRTSPCamera c = devMap.get(camera.getMACAddress());
                if (c != null) {
                    c.setMissingTimes(0);
                }
            } else {
                camera.setMissingTimes(0);
                devMap.put(camera.getMACAddress(), camera);
                // The callback is read once into a local, so an unregister that nulls the field
                // between the check and the call cannot cause a null dereference.
                DeviceChangeCallback callback = deviceChangeCallback;
                if (callback != null) {
                    callback.onDeviceFound(camera);
                }
            }
        }

        @Override
        public void onDiscoverInterval() {
            // Each tick raises every camera's missing count, and a discovery message resets it to
            // 0. A camera silent for three ticks goes 1, 2, 3 and is dropped on the third.
            discoverTimes++;
            ArrayList<String> missingList = new ArrayList<>();
            for (IRTSPCamera c : devMap.values()) {
                c.setMissingTimes(c.getMissingTimes() + 1);
                if (c.getMissingTimes() >= 3) {
                    missingList.add(c.getMACAddress());
                }
            }
            DeviceChangeCallback callback = deviceChangeCallback;
            // Removal happens after the scan rather than while iterating values(). remove
            // returning null skips cameras already gone, so onDeviceLost fires once per removal.
            for (String name : missingList) {
                IRTSPCamera camera = devMap.remove(name);
                if (camera != null && callback != null) {
                    callback.onDeviceLost(camera);
                }
            }
            missingList.clear();
        }

        // Codes sent by the native layer; the three negative codes are errors.
        private static final int RTSP_MESSAGE = 0;
        private static final int RTSP_START_RUNNING = 10;
        private static final int RTSP_STOP = 11;
        private static final int RTSP_ERROR = -10;
        private static final int RTSP_ERROR_OPEN_URL = -11;
        private static final int RTSP_ERROR_EOF = -12;

        @Override
        public void onRTSPMessage(String devid, int msgType, String msg) {
            PreviewCallback callback = previewMap.get(devid);
            if (callback != null) {
                switch (msgType) {
                    case RTSP_MESSAGE:
                        break;
                    case RTSP_START_RUNNING:
                        callback.onStateChange(PreviewCallback.State.RUNNING, PreviewCallback.Error.NONE, msg);
                        break;
                    case RTSP_STOP:
                        callback.onStateChange(PreviewCallback.State.STOP, PreviewCallback.Error.NONE, msg);
                        break;
                    case RTSP_ERROR:
                        callback.onStateChange(PreviewCallback.State.ERROR, PreviewCallback.Error.INNER_ERROR, msg);
                        break;
                    case RTSP_ERROR_OPEN_URL:
                        callback.onStateChange(PreviewCallback.State.ERROR, PreviewCallback.Error.CONNECT_ERROR, msg);
                        break;
                    // End of stream is reported as CONNECT_ERROR, the same as a failure to open
                    // the URL.
                    case RTSP_ERROR_EOF:
                        callback.onStateChange(PreviewCallback.State.ERROR, PreviewCallback.Error.CONNECT_ERROR, msg);
                        break;
                    default:
                        break;
                }
            }
            // Any code of -10 or lower stops the stream, even with no preview callback registered.
            // If the camera has already left devMap, get yields null and stopPreview returns
            // without a native call.
            if (msgType <= RTSP_ERROR) {
                stopPreview(devMap.get(devid));
            }
        }

        @Override
        public void onDecodePCMData(String devid, byte[] data, int size) {
            RTSPCameraControl.DecodeAACCallback callback = decodeMap.get(devid);
            if (callback != null) {
                callback.onPCMData(devid, data, size);
            }
        }
    };
    /**
     * The native helper is created with the observer above, so every native event enters through
     * it.
     */
    private RTSPCameraNativeHelper rtspCameraNativeHelper = new RTSPCameraNativeHelper(observer);

    private enum DiscoverType {
        WIFI_P2P,
        WIFI_AP
    }

    /*
     *
     * Discover
     *
     */
    public int registerDiscover(int interval, String ip, DeviceChangeCallback callback) {
        // Public registration fixes port 3455 and the WIFI_AP type.
        return registerDiscover(3455, interval, ip, DiscoverType.WIFI_AP, callback);
    }

    /**
     * The flag and callback are cleared before native discovery stops, so late events find no
     * callback. devMap is kept, so getDeviceList still returns cameras found earlier.
     */
    public int unRegisterDisCover() {
        discoverRunning = false;
        deviceChangeCallback = null;
        return stopDiscover();
    }

    private int registerDiscover(int interval, String ip, DiscoverType type, DeviceChangeCallback callback) {
        return registerDiscover(3455, interval, ip, type, callback);
    }

    /**
     * Synchronized so two callers cannot both pass the running check. A second registration
     * returns -1 without touching the native side; otherwise the native start result is returned.
     */
    private synchronized int registerDiscover(int port, int interval, String ip, DiscoverType type, DeviceChangeCallback callback) {
        if (discoverRunning) {
            return -1;
        }
        discoverRunning = true;
        deviceChangeCallback = callback;
        discoverTimes = 0;

        return startDiscover(port, interval, ip);
    }

    public interface DeviceChangeCallback {
        /**
         * Called from observer callbacks when a camera first appears and after it misses three
         * discovery intervals.
         */
        void onDeviceFound(IRTSPCamera ipcamera);
        void onDeviceLost(IRTSPCamera ipcamera);
    }

    /**
     * Implemented once inside this class and handed to the native helper; implementations receive
     * every native event.
     */
    public interface RTSPCameraObserver {
        void onRTSPFrame(String devId, byte[] data, int timestamp, int offset, int size, int streamIndex, int frameFlags);

        void onDiscoverMessage(String msg);

        void onDiscoverInterval();

        void onRTSPMessage(String devid, int msgtype, String msg);

        void onDecodePCMData(String devid, byte[] data, int size);
    }


    public List<IRTSPCamera> getDeviceList() {
        // Returns a copy, so callers can iterate while discovery keeps changing the map.
        return new ArrayList<>(devMap.values());
    }

    /*
     *
     * Preview
     *
     */
    public void startPreview(IRTSPCamera camera, int width, int height, int fps, PreviewCallback callback) {
        // callback must not be null: every failure path and the worker thread call it.
        if(camera == null){
            callback.onStateChange(PreviewCallback.State.ERROR, PreviewCallback.Error.INVALID_PARAM, "param camera null!");
            return;
        }

        String devId = camera.getMACAddress();
        // The camera is looked up again by MAC, so the stored instance's preview state is used,
        // and a camera not currently discovered is rejected as offline.
        IRTSPCamera mCamera = devMap.get(devId);
        if (mCamera == null) {
            callback.onStateChange(PreviewCallback.State.ERROR, PreviewCallback.Error.CAMERA_OFFLINE, "param camera may offline!");
            return;
        }
        if (mCamera.isRunningPreview()) {
            callback.onStateChange(PreviewCallback.State.ERROR, PreviewCallback.Error.CAMERA_VIEWING, "camera previewing now, can not start again!");
            return;
        }

        mCamera.setPreviewCallback(callback);
        new Thread(() -> {
            String rtspUrl = mCamera.getRTSPUrl();
            RTSPCameraRetrofitHelper retrofitHelper = new RTSPCameraRetrofitHelper(mCamera.getIPAddress());
            // Resolution is configured before bit rate. A failure in either is reported through
            // the callback and returns before previewMap registration, so the native stream is
            // never started.
            if (!setResolution(retrofitHelper, width, height, callback)) {
                return;
            }
            if (!setBitrate(retrofitHelper, fps, callback)) {
                return;
            }

            callback.onStateChange(PreviewCallback.State.STARTING, PreviewCallback.Error.NONE, "starting rtsp stream");
            try {
                // Waits 300 ms after configuring before opening the stream; an interrupt is only
                // logged and the start still goes ahead.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                LogUtil.w(TAG, "startPreview  InterruptedException");
            }

            // Registered before the native start, so the first frames and state messages for this
            // MAC reach this callback.
            previewMap.put(devId, callback);
            rtspCameraNativeHelper.startRtspStream(devId, rtspUrl);
        }).start();
    }

    private boolean setBitrate(RTSPCameraRetrofitHelper retrofitHelper, int fps, PreviewCallback callback) {
        // A value of 0 or less skips this step. Otherwise the device value is read (negative means
        // the read failed) and written only when it differs, so fps 30 against a reported 30 sends
        // no request.
        if(fps > 0){
            int bitRate = retrofitHelper.getBitRate();
            if (bitRate < 0) {
                callback.onStateChange(PreviewCallback.State.ERROR, PreviewCallback.Error.CONNECT_ERROR, "get device bitrate failed");
                return false;
            }

            if(bitRate != fps){
                if(!retrofitHelper.setBitRate(fps)){
                    callback.onStateChange(PreviewCallback.State.ERROR, PreviewCallback.Error.CONNECT_ERROR, "set device bitrate failed");
                    return false;
                }
            }
        }
        return true;
    }

    private boolean setResolution(RTSPCameraRetrofitHelper retrofitHelper, int width, int height, PreviewCallback callback) {
        // If either dimension is 0 or less, the resolution step is skipped entirely.
        if(width > 0 && height > 0){
            // Only four pairs map to device codes: 1920x1080 to 0, 1280x720 to 1, 1024x768 to 3
            // and 3840x2160 to 6. Any other pair, such as 640x480, fails with INVALID_PARAM before
            // any request is made.
            int resolution = -1;
            if(width == 1920 && height == 1080){
                resolution = 0;
            }else if(width == 1280 && height == 720){
                resolution = 1;
            }else if(width == 1024 && height == 768){
                resolution = 3;
            }else if(width == 3840 && height == 2160){
                resolution = 6;
            }

            if(resolution == -1){
                callback.onStateChange(PreviewCallback.State.ERROR, PreviewCallback.Error.INVALID_PARAM, "unsupported width:"+width + " height:"+height);
                return false;
            }

            // A negative reading means the request or parse failed. The code is written only when
            // it differs from the device's current one.
            int mResolution = retrofitHelper.getResolution();
            if (mResolution < 0) {
                callback.onStateChange(PreviewCallback.State.ERROR, PreviewCallback.Error.CONNECT_ERROR, "get device resolution failed");
                return false;
            }

            if(mResolution != resolution){
                if(!retrofitHelper.setResolution(resolution)){
                    callback.onStateChange(PreviewCallback.State.ERROR, PreviewCallback.Error.CONNECT_ERROR, "set device resolution failed");
                    return false;
                }
            }
        }
        return true;
    }

    private void startPreview(IRTSPCamera camera, PreviewCallback callback) {
        // Passing zeros skips both configuration steps, so the device keeps its current settings.
        startPreview(camera, 0, 0, 0, callback);
    }

    public void stopPreview(IRTSPCamera camera) {
        if(camera == null){
            return;
        }

        String devId = camera.getMACAddress();
        // Stops the native stream by MAC with an empty message argument; a null camera is ignored.
        rtspCameraNativeHelper.stopRtspStream(devId, "");
    }

    /**
     * STARTING comes from the preview worker, while RUNNING, STOP and ERROR come through the
     * observer. INVALID_PARAM, CAMERA_OFFLINE and CAMERA_VIEWING come only from startPreview's own
     * checks.
     */
    public interface PreviewCallback {
        enum State {
            STARTING,
            RUNNING,
            STOP,
            ERROR
        }

        enum Error {
            NONE,
            INVALID_PARAM,
            CAMERA_OFFLINE,
            CAMERA_VIEWING,
            INNER_ERROR ,
            CONNECT_ERROR
        }

        void onFrame(DataType dataType, byte[] data, int offset, int size, int timestamp);

        void onStateChange(State state, Error error, String msg);
    }

    private int startDiscover(int port, int interval, String ip) {
        return rtspCameraNativeHelper.startDiscover(port, interval, ip);
    }

    private int stopDiscover() {
        return rtspCameraNativeHelper.stopDiscover();
    }

    /*
     *
     * AAC Decode
     *
     */
    public enum DataType {
        Video,
        Audio;
    }

    /**
     * Channels must be 1 or 2 and format 1 to 3; sampleRate is not checked. For example, channels
     * 2 with format 2 (S16) passes, while channels 3 or format 0 returns -1 without registering
     * anything. The callback is stored before the native start, and the native result is returned.
     */
    public int startDecodeAAC(IRTSPCamera camera, int sampleRate, int channels, int format, RTSPCameraControl.DecodeAACCallback callback) {
        if(camera == null){
            return -1;
        }

        if (channels <= 0 || channels > PCM_CHANNELS_MAX) {
            return -1;
        }
        if (format <= 0 || format > PCM_FORMAT_MAX) {
            return -1;
        }
        decodeMap.put(camera.getMACAddress(), callback);

        return rtspCameraNativeHelper.startDecodeAAC(camera.getMACAddress(), sampleRate, channels, format);
    }

    public int stopDecodeAAC(IRTSPCamera camera) {
        if(camera == null){
            return -1;
        }

        return rtspCameraNativeHelper.stopDecodeAAC(camera.getMACAddress());
    }

    public interface DecodeAACCallback {
        void onPCMData(String devid, byte[] data, int size);
    }


    /*
     *
     * v4l2  adapt
     *
     */

    public void getV4lCtlAllProperty(IRTSPCamera camera, GetV4lCtlAllPropertyCallback callback){
        // A null callback or camera returns silently, with no report to the caller.
        if(callback == null){
            return;
        }
        if(camera == null){
            return;
        }

        new Thread(() -> {
            RTSPCameraRetrofitHelper retrofitHelper = new RTSPCameraRetrofitHelper(camera.getIPAddress());
            List<V4lCtlPropertyItem> propertyList = new ArrayList<>();
            List<RTSPCameraRetrofitHelper.InnerBean> list = retrofitHelper.getV4lCtlAllProperty();
            // An empty list covers both a failed request and a response with no usable lines;
            // either is reported as onFailed(1).
            if (list.isEmpty()) {
                callback.onFailed(1);
                return;
            }

            for (RTSPCameraRetrofitHelper.InnerBean item : list) {
                V4lCtlPropertyItem p = null;
                // A linear search merges entries that share an id, and keeps properties in the
                // order they first appear.
                for (int i = 0; i < propertyList.size(); i++) {
                    V4lCtlPropertyItem x = propertyList.get(i);
                    if (x.PropertyId == (item.key & 0xFFFFFF)) {
                        p = x;
                        break;
                    }
                }
                if (p == null) {
                    p = new V4lCtlPropertyItem();
                    p.PropertyId = item.key & 0xffffff;
                    propertyList.add(p);
                }

                // The low 24 bits of the key give the property id, and the high byte picks the
                // field: 1 is minimum, 2 maximum, 3 current, 4 default. A key of 0x02000005 with
                // value 10 sets property 5's maximum to 10. Other high bytes still create the item
                // but set nothing.
                switch (item.key & 0xff000000) {
                    case 0x01000000:
                        p.Minimum = item.value;
                        break;
                    case 0x02000000:
                        p.Maximum = item.value;
                        break;
                    case 0x03000000:
                        p.Current = item.value;
                        break;
                    case 0x04000000:
                        p.Default = item.value;
                        break;
                    default:
                        break;
                }
            }

            callback.onSuccess(propertyList);
        }).start();
    }

    public void getV4lCtlProperty(IRTSPCamera camera, int property, V4lCtlPropertyCallback callback){
        if(callback == null){
            return;
        }
        if(camera == null){
            return;
        }
        new Thread(() -> {
            RTSPCameraRetrofitHelper retrofitHelper = new RTSPCameraRetrofitHelper(camera.getIPAddress());
            int[] get = retrofitHelper.getV4lCtlProperty(property);
            // An empty array from the helper means the request or parse failed.
            if(get.length == 0){
                callback.onFailed(1);
                return;
            }
            callback.onSuccess(property, get[0]);
        }).start();
    }

    public void setV4lCtlProperty(IRTSPCamera camera, int property, int value, V4lCtlPropertyCallback callback){
        // Unlike the getters, the callback may be null here; the request still runs.
        if(camera == null){
            return;
        }
        new Thread(() -> {
            RTSPCameraRetrofitHelper retrofitHelper = new RTSPCameraRetrofitHelper(camera.getIPAddress());
            boolean set = retrofitHelper.setV4lCtlProperty(property, value);
            if(set){
                if(callback != null){
                    // Reports the requested value rather than reading it back from the camera.
                    callback.onSuccess(property, value);
                }
            }else{
                if(callback != null){
                    callback.onFailed(1);
                }
            }
        }).start();
    }

    public void setAutoFocus(IRTSPCamera camera, RtspConfigCallback callback){
        if(camera == null){
            return;
        }
        new Thread(() -> {
            RTSPCameraRetrofitHelper requestHelper = new RTSPCameraRetrofitHelper(camera.getIPAddress());
            // Succeeds only when the camera answers with the exact success text.
            boolean set = requestHelper.setAutoFocus();
            if(set){
                if(callback != null){
                    callback.onSuccess();
                }
            }else{
                if(callback != null){
                    callback.onFailed(1);
                }
            }
        }).start();
    }
}
