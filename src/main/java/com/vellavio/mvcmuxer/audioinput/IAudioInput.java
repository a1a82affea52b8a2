/*
 * Common contract for the capture backends. Callers pick a device, optionally set a volume
 * listener, start capture with a format and callbacks, and stop it later, while getStatus tracks
 * progress. There are two device routes: AndroidAudioInput uses AudioDeviceInfo and
 * AndroidMVCAudioInput uses MvcAudioDeviceInfo.
 */
package com.vellavio.mvcmuxer.audioinput;

import android.media.AudioDeviceInfo;

import com.vellavio.mvcaudio.MvcAudioDeviceInfo;
import com.vellavio.mvcmuxer.base.AudioFormat;
import com.vellavio.mvcmuxer.base.IAVDataUpdateListener;
import com.vellavio.mvcmuxer.base.IStatusChangedListener;
import com.vellavio.mvcmuxer.base.Status;

public abstract class IAudioInput {

    /**
     * In both implementations here, true means the capture thread was launched; later setup
     * failures arrive only through the status listener.
     */
    public abstract boolean start(int channels, int sampleSize, AudioFormat format, IAVDataUpdateListener dataUpdateListener, IStatusChangedListener statusListener);

    public abstract boolean stop();

    public abstract Status getStatus();

    /**
     * 需要在start之前调用
     *
     * @param deviceInfo 输入设备信息
     */
    public abstract void setPreferredDevice(AudioDeviceInfo deviceInfo);

    /**
     * 设置音频声音大小监听
     *
     * @param volumeListener
     */
    public abstract void setAudioVolumeListener(AudioVolumeListener volumeListener);

    /**
     * 是否支持启动前 设置指定数据来源
     *
     * @return
     */
    public abstract boolean isSupportSetPreferredDevice();

    public abstract void setMvcAudioDeviceInfo(MvcAudioDeviceInfo deviceInfo);
}
