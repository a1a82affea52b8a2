/*
 * String names for intent actions and intent extras. Each value must equal the string used
 * wherever the matching intent is built or filtered, so changing a value breaks that match.
 */
package com.gartanix.videomeeting.conference.constants;

public final class IntentExtraKey {

    public static final String ACTION_POWER_KEY_PRESS = "com.yuerin.key.power";
    public static final String EXTRA_KEY_EVENT = "key_event";

    public static final String CALL_TYPE = "call_type";

    // 录制
    public static final String CALL_RECORD = "call_record";
    // 投屏
    public static final String SCREEN_CASTING = "screen_casting";

    // 开启hdmi in
    public static final String EXTRA_OPEN_HDMI_IN = "open_hdmi_in";

    public static final String ACTION_RECOVER = "com.yuerin.recover.action";
    // 相机
    public static final String ACTION_CAMERA_MODE = "com.yuerin.camera.action";
    //升级
    public static final String ACTION_UPGRATE = "com.yuerin.upgrate.action";
    // 重启
    public static final String ACTION_REBOOT = "com.yuerin.power.reboot";
}
