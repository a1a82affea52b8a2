/*
 * Shared key strings; KEY_SITE_NAME is the property name AppConfig reads and writes for the site
 * name.
 */
package com.gartanix.videomeeting.conference.constants;

public final class Constants {

    public static final String KEY_SITE_NAME = "persist.camera.meetingNameContent";

    public static final String KEY_MANUAL_DISCONNECT_WIFI = "isManualDisconnectWifi";

    public static final String KEY_HDMI_IN_FRAGMENT = "isHdmiInFragment";
}
