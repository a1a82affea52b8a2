/*
 * Lists menu entries in a fixed declaration order, which values() returns. Type 1 marks the LINE1
 * and LINE2 entries, which carry 0 for both resources, and type 0 marks entries that have a label
 * string and a selector icon.
 */
package com.gartanix.videomeeting.conference.bean.enums;

import com.gartanix.videomeeting.R;

/**
 * 不同顺序的menu对应的资源id
 */
public enum MenuItem {
    LINE1(1, 0, 0),
    SEND_AUX(0, R.string.send_aux, R.drawable.ic_aux_selector),
    CHANGE_LAYOUT(0, R.string.change_layout, R.drawable.ic_layout_selector),
    CLOSE_MIC(0, R.string.close_mic, R.drawable.ic_mic_on_selector),
    CLOSE_SPEAKER(0, R.string.mute, R.drawable.ic_sound_on_selector),
    CLOSE_CAMERA(0, R.string.close_camera, R.drawable.ic_cam_on_selector),
    SEND_SHARE(0, R.string.send_share, R.drawable.ic_screen_on_selector),
    LINE2(1, 0, 0),
    SECOND_DAIL(0, R.string.second_dial, R.drawable.ic_second_dial_selector),
    DROP(0, R.string.drop, R.drawable.ic_endcall),
    INFO(0, R.string.meeting_info_1, R.drawable.ic_info_selector);
    /**
     * Only 0 and 1 occur; a type 1 entry holds 0 as its resources, so code reading nameRes or
     * imgRes needs to check the type first.
     */
    private int type;
    private int nameRes;
    private int imgRes;


    MenuItem(int type, int nameRes, int imgRes) {
        this.type = type;
        this.nameRes = nameRes;
        this.imgRes = imgRes;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNameRes() {
        return nameRes;
    }

    public void setNameRes(int nameRes) {
        this.nameRes = nameRes;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }
}
