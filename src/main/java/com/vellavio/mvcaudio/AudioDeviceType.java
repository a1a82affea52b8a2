/*
 * Direction of an audio device: input, output, or native.
 */
package com.vellavio.mvcaudio;

enum AudioDeviceType {
    AUDIO_DEVICE_TYPE_INPUT,
    AUDIO_DEVICE_TYPE_OUTPUT,
    AUDIO_DEVICE_TYPE_NATIVE;

    private AudioDeviceType() {
    }
}
