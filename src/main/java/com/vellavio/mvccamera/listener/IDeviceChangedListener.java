/*
 * Callback receiving the Camera array after a device is plugged in or pulled out.
 */
package com.vellavio.mvccamera.listener;

import com.vellavio.mvccamera.Camera;

/**
 * 设备插入|拔出事件回调
 */
public interface IDeviceChangedListener {
    void onDeviceChanged(Camera[] cameras);
}
