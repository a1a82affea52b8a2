/*
 * Receives a loudness level, scaled so that 30 dB maps to 100.
 */
package com.vellavio.audioinput;

public interface AudioVolumeListener {
    void onVolume(int vol);
}
