/*
 * Callback that receives the whole current audio device list after each change.
 */
package com.vellavio.mvcaudio;

import java.util.List;

public interface MvcAudioDeviceChangeListener {
    void onDeviceChange(List<MvcAudioDeviceInfo> devices);
}
