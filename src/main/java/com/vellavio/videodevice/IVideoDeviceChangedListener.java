/*
 * Callback that receives the current list of video devices when it changes.
 */
package com.vellavio.videodevice;

import java.util.ArrayList;

public interface IVideoDeviceChangedListener {
    /**
     * 视频设备状态发生变化
     * @param videoDevices 当前视频设备列表
     */
    void onDeviceChanged(ArrayList<VideoDevice> videoDevices);
}
