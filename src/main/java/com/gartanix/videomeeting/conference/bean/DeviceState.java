package com.gartanix.videomeeting.conference.bean;

/**
 * EventBus event for a camera change, for example "USB_CAMERA_CHANGED" or
 * "CAMERA_PREVIEW_STARTED".
 */
public class DeviceState {
    private final String state;

    public DeviceState(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }
}
