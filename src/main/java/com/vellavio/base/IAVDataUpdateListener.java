/*
 * Callback taking a buffer, its MediaType, a no-clone flag and pts.
 */
package com.vellavio.base;

public interface IAVDataUpdateListener {
    //音视频数据处理回调接口
    void onAVDataUpdate(MediaType type, byte[] data, boolean notNeedClone, long pts);
}
