/*
 * Defines the capture contract shared by both audio inputs. start launches capture and reports
 * data and status through listeners, and stop ends it. Device choice comes either as a platform
 * AudioDeviceInfo or as an MvcAudioDeviceInfo, depending on the implementation.
 */
package com.vellavio.audioinput;

import android.media.AudioDeviceInfo;

import com.vellavio.base.AudioFormat;
import com.vellavio.base.IAVDataUpdateListener;
import com.vellavio.base.IStatusChangedListener;
import com.vellavio.base.Status;
import com.vellavio.mvcaudio.MvcAudioDeviceInfo;

public abstract class IAudioInput {

    /**
     * Returns false when a capture is already running, or for the MVC input when no device is set.
     * Errors on the capture thread arrive later as a Failed status.
     */
    public abstract boolean start(int channels,int sampleSize,
                                  AudioFormat format,
                                   IAVDataUpdateListener dataUpdateListener,
                                  IStatusChangedListener statusChangedListener);

    public abstract void setAudioVolumeListener(AudioVolumeListener listener);

    public abstract boolean stop();

    public abstract Status getStatus();

    public abstract void setPreferredDevice(AudioDeviceInfo deviceInfo);

    public abstract boolean isSupportSetPreferredDevice();

    public abstract void setMvcAudioDeviceInfo(MvcAudioDeviceInfo deviceInfo);
}
