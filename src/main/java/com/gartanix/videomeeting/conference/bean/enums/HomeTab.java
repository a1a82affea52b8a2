/*
 * Declares the home screen tabs, each pairing a title string resource with a selector drawable for
 * its icon; unlike the setting enums it carries no numeric code and no lookup, and values() yields
 * the tabs in the order written here.
 */
package com.gartanix.videomeeting.conference.bean.enums;

import com.gartanix.videomeeting.R;

/**
 * 主页展示Tab
 */
public enum HomeTab {
    DIAL(R.string.dial, R.drawable.ic_call_selector),
    CONTACT(R.string.contact, R.drawable.ic_contact_selector),
    SETTING(R.string.setting, R.drawable.ic_setting_selector),
    CLOUD(R.string.cloud_meeting_app, R.drawable.ic_cloud_meeting_selector);

    private int nameRes;
    private int iconRes;

    HomeTab(int nameRes, int iconRes) {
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
