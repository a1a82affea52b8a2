/*
 * Declares the entries of the settings tab, each a title string resource paired with a selector
 * drawable icon; values() yields them in the order written here, starting with MEETING_PARAMETER.
 * There is no numeric code or lookup, so constants are told apart by identity or ordinal.
 */
package com.gartanix.videomeeting.conference.bean.enums;

import com.gartanix.videomeeting.R;

/**
 * 设置Tab
 */
public enum SettingItem {
    MEETING_PARAMETER(R.string.meeting_parameter, R.drawable.ic_meeting_parameter_selector),
    ACCOUNT_SET(R.string.account_set, R.drawable.ic_account_set_selector),
    NET(R.string.network, R.drawable.ic_network_selector),
    ABOUT(R.string.about, R.drawable.ic_about_selector),
    CAMERA_SET(R.string.camera_set, R.drawable.ic_camera_set_selector),
    SYSTEM_SET(R.string.system_set, R.drawable.ic_system_set_selector);

    private int nameRes;
    private int iconRes;

    SettingItem(int nameRes, int iconRes) {
        this.nameRes = nameRes;
        this.iconRes = iconRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getNameRes() {
        return nameRes;
    }

    public void setNameRes(int nameRes) {
        this.nameRes = nameRes;
    }
}
