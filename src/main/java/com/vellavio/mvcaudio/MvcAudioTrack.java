/*
 * Plays PCM audio through one of two back ends, chosen once in the constructor. A platform
 * AudioTrack is used when no device info is given or the device is not USB, and a UsbAudioTrack
 * otherwise. After construction exactly one of the two track fields is non-null, and each public
 * method forwards to whichever one is set. Callers construct the track, call play with an optional
 * listener, write buffers, then stop and release it.
 */
package com.vellavio.mvcaudio;

import android.media.AudioFormat;
import android.media.AudioTrack;

public class MvcAudioTrack {

    public static final int ENCODING_PCM_16BIT = AudioFormat.ENCODING_PCM_16BIT;
    public static final int ENCODING_PCM_8BIT = AudioFormat.ENCODING_PCM_8BIT;
    private static final int PLAYSTATE_PAUSED = 2;
    public static final int PLAYSTATE_PLAYING = 3;
    public static final int PLAYSTATE_STOPPED = 1;
    public static final int STATE_INITIALIZED = 1;
    /**
     * Set only on the platform path; it stays null when the USB track is in use.
     */
    private AudioTrack mNativeAudioTrack = null;
    private UsbAudioTrack mUsbAudioTrack = null;

    public MvcAudioTrack(int sampleRate, int channelCount, int encoding, MvcAudioDeviceInfo mvcAudioDeviceInfo) throws IllegalArgumentException {
        // Only one or two channels are accepted; any count other than 1, including 0, gets the
        // stereo mask below.
        if (channelCount > 2) {
            throw new IllegalArgumentException("MvcAudioRecord invalid param channel");
        }
        if (mvcAudioDeviceInfo == null || !mvcAudioDeviceInfo.isUsbDevice()) {
            // Mono or stereo output channel mask
            int channelConfig = 4;
            if (channelCount != 1) {
                channelConfig = 12;
            }
            // A negative size means the platform rejected this rate, mask and encoding, so
            // construction fails before any track exists.
            int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, encoding);
            if (minBufferSize < 0) {
                throw new IllegalArgumentException("MvcAudioRecord invalid param");
            }
            this.mNativeAudioTrack = new AudioTrack(3, sampleRate, channelConfig, encoding, minBufferSize, 1);
            // A track not yet in the STATE_INITIALIZED state gets one more check after a 10 ms
            // pause, and is released before throwing.
            if (this.mNativeAudioTrack.getState() != 1) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so callers can still see it; the state is
                    // rechecked either way.
                    Thread.currentThread().interrupt();
                }
                if (this.mNativeAudioTrack.getState() != 1) {
                    this.mNativeAudioTrack.release();
                    throw new IllegalArgumentException("MvcAudioRecord init error");
                }
            }
            // Routing is pinned only when device info was given for a non-USB device; a refused
            // route releases the track and fails construction.
            if (mvcAudioDeviceInfo != null && !this.mNativeAudioTrack.setPreferredDevice(mvcAudioDeviceInfo.getNativeDeviceInfo())) {
                this.mNativeAudioTrack.release();
                throw new IllegalArgumentException("MvcAudioRecord setPreferredDevice error");
            }
            return;
        }
        this.mUsbAudioTrack = new UsbAudioTrack(sampleRate, channelCount, encoding, mvcAudioDeviceInfo);
    }

    public void play(MvcResultListener mvcResultListener) {
        try {
            if (this.mUsbAudioTrack != null) {
                this.mUsbAudioTrack.play(mvcResultListener);
                return;
            }
            this.mNativeAudioTrack.play();
            // The listener gets true only if the track reports PLAYSTATE_PLAYING right after
            // play().
            if (this.mNativeAudioTrack.getPlayState() == 3) {
                if (mvcResultListener != null) {
                    mvcResultListener.onResult(true);
                }
            } else if (mvcResultListener != null) {
                mvcResultListener.onResult(false);
            }
        } catch (IllegalStateException e) {
            if (mvcResultListener != null) {
                mvcResultListener.onResult(false);
            }
        }
    }

    public int write(byte[] buffer, int size) {
        return this.mUsbAudioTrack != null ? this.mUsbAudioTrack.write(buffer, size) : this.mNativeAudioTrack.write(buffer, 0, size);
    }

    public void stop() throws IllegalStateException {
        if (this.mUsbAudioTrack != null) {
            this.mUsbAudioTrack.stop();
        } else if (this.mNativeAudioTrack.getState() == 1) {
            this.mNativeAudioTrack.stop();
        }
    }

    public int getPlayState() {
        return this.mUsbAudioTrack != null ? this.mUsbAudioTrack.getPlayState() : this.mNativeAudioTrack.getPlayState();
    }

    private int getState() {
        return this.mUsbAudioTrack != null ? this.mUsbAudioTrack.getState() : this.mNativeAudioTrack.getState();
    }

    public void release() {
        if (this.mUsbAudioTrack != null) {
            this.mUsbAudioTrack.release();
        } else {
            this.mNativeAudioTrack.release();
        }
    }
}
