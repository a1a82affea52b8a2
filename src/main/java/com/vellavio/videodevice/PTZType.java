package com.vellavio.videodevice;

/**
 * The camera axis a PTZ call addresses: pan, tilt or zoom.
 */
public enum PTZType {
    PAN,
    TILT,
    ZOOM
}
