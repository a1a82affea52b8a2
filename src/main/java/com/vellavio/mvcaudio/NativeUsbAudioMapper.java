/*
 * Process-wide registry mapping a string key to a NativeUsbAudioDevice.
 */
package com.vellavio.mvcaudio;

import java.util.concurrent.ConcurrentHashMap;

class NativeUsbAudioMapper {
    static ConcurrentHashMap<String, NativeUsbAudioDevice> mDeviceMap = new ConcurrentHashMap<>();

    /**
     * Returns -1 and keeps the old entry if the key is already mapped, and 0 after storing a new
     * one.
     */
    public static int addDevice(String key, NativeUsbAudioDevice nativeUsbAudioDevice) {
        if (mDeviceMap.get(key) != null) {
            return -1;
        }
        mDeviceMap.put(key, nativeUsbAudioDevice);
        return 0;
    }

    public static NativeUsbAudioDevice getDevice(String key) {
        return mDeviceMap.get(key);
    }

    public static int deleteDevice(String key) {
        if (mDeviceMap.get(key) == null) {
            return -1;
        }
        mDeviceMap.remove(key);
        return 0;
    }
}
