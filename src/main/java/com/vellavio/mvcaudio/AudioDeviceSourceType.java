/*
 * Tells whether an audio device is reached over USB or natively.
 */
package com.vellavio.mvcaudio;

enum AudioDeviceSourceType {
    AUDIO_DEVICE_SOURCE_TYPE_USB,
    AUDIO_DEVICE_SOURCE_TYPE_NATIVE;

    private AudioDeviceSourceType() {
    }
}
