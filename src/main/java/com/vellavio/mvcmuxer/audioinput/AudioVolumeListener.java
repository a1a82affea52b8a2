/*
 * Receives a loudness level derived from each captured PCM chunk.
 */
package com.vellavio.mvcmuxer.audioinput;

public interface AudioVolumeListener {
    void onVolume(int volume);
}
