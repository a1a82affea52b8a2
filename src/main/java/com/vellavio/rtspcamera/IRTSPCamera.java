/*
 * Models a network camera described by a key string made of tagged values. createCamera always
 * builds a P4WCamera from the key, whose constructor fills the fields through parseValue. It then
 * keeps the camera only if its VID and PID match an entry in the supported-device table.
 * Subclasses supply the resolution list and RTSP URL. Package code sets the preview state (missing
 * count, running flag and callback) through the protected accessors.
 */
package com.vellavio.rtspcamera;

import java.util.ArrayList;
import java.util.List;

/**
 * This file contains the model of RTSP Camera/rtsp摄像机模型定义
 *
 * */

public abstract class IRTSPCamera {
    /**
     * Each entry is {VID, PID}; a camera is supported only when both values match the same entry,
     * ignoring case.
     */
    private static List<String[]> SupportDevice = new ArrayList<String[]>();

    static {
        // VID | PID
        SupportDevice.add(new String[]{"2e5a", "0c1c"});
        SupportDevice.add(new String[]{"2e5a", "0c2c"});
        SupportDevice.add(new String[]{"2e5a", "0c3c"});
        SupportDevice.add(new String[]{"2e5a", "0c4c"});
        SupportDevice.add(new String[]{"2e5a", "0c5c"});
        SupportDevice.add(new String[]{"2e5a", "0c6c"});
        SupportDevice.add(new String[]{"2e5a", "0c7c"});
    }

    protected IRTSPCamera() {}

    protected String devName;
    protected String camVid;
    protected String camPid;

    protected String MACAddress;
    protected String IPAddress;

    protected int missingTimes = 0;

    protected boolean runningPreview = false;

    // WLAN mode
    protected String wlanmod;

    // account credentials
    protected String acctName;
    protected String acctPwd;

    /**
     * Returns the trimmed text between the first start tag and the first end tag. For example, key
     * "devname" on "<devname> Cam1 </devname>" gives "Cam1". If either tag is absent it returns
     * "", never null; _paramXml must not be null.
     */
    protected static String parseValue(String _key,String _paramXml) {
        String ret = "";
        String startTag = "<";
        startTag += _key;
        startTag += ">";
        String endTag = "</";
        endTag += _key;
        endTag += ">";
        if (_paramXml.contains(startTag) && _paramXml.contains(endTag)) {
            int startPos = (_paramXml.indexOf(startTag))+startTag.length();
            ret = _paramXml.substring(startPos, _paramXml.indexOf(endTag));
        }
        return ret.trim();
    }

    // 校验摄像机VID/PID是否匹配
    private boolean invalidCheck(String vid, String pid) {
        if (!getCamVid().equalsIgnoreCase(vid)) {
            return false;
        }
        if (!getCamPid().equalsIgnoreCase(pid)) {
            return false;
        }

        return true;
    }

    /**
     * Stops at the first table entry that matches, and returns false for an empty table.
     */
    private static boolean checkDevice(IRTSPCamera dev) {
        for (String[] camInfo : SupportDevice) {
            if (dev.invalidCheck(camInfo[0], camInfo[1])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when the parsed VID/PID pair is not in SupportDevice, so callers must check for
     * null.
     */
    protected static IRTSPCamera createCamera(String key) {
        IRTSPCamera rtspCamera = new P4WCamera(key);
        if (checkDevice(rtspCamera)) {
            return rtspCamera;
        } else {
            return null;
        }
    }

    public String getDevName() {
        return devName;
    }

    public String getCamVid() {
        return camVid;
    }

    public String getCamPid() {
        return camPid;
    }

    public String getMACAddress() {
        return MACAddress;
    }

    public String getIPAddress() {
        return IPAddress;
    }

    protected int getMissingTimes() {
        return missingTimes;
    }

    protected void setMissingTimes(int missing) {
        this.missingTimes = missing;
    }

    protected boolean isRunningPreview() {
        return runningPreview;
    }

    protected void setRunningPreview(boolean run) {
        this.runningPreview = run;
    }

    public String getWlanmod() {
        return wlanmod;
    }

    public String getAcctName() {
        return acctName;
    }

    public String getAcctPwd() {
        return acctPwd;
    }

    public abstract List<Resolution> getResolutions();

    public abstract String getRTSPUrl();

    // 预览相关
    protected RTSPCameraControl.PreviewCallback previewCallback;
    protected void setPreviewCallback(RTSPCameraControl.PreviewCallback callback) {
        previewCallback = callback;
    }
    protected RTSPCameraControl.PreviewCallback getPreviewCallback() {
        return previewCallback;
    }

    /* helper class */

    public class Resolution {
        public int width;
        public int height;
        public int[] fps;

        /**
         * A non-static inner class, so it needs an enclosing camera instance; this form wraps a
         * single rate in a one-element array.
         */
        protected Resolution(int w, int h, int f) {
            width = w;
            height = h;
            fps = new int[1];
            fps[0] = f;
        }

        /**
         * Stores the given array reference itself, so later changes to that array show through
         * fps.
         */
        protected Resolution(int w, int h, int[] f) {
            width = w;
            height = h;
            fps = f;
        }
    }
}
