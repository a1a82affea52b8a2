/*
 * Holds the H.264 profile choices, each keyed by a short string code ("HP" or "BP") and a label
 * resource; getByValue maps a stored string back to a constant.
 */
package com.gartanix.videomeeting.conference.bean.enums;

import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.app.ConferenceApplication;

/**
 * H264Profile等级
 */
public enum  H264Profile {
    H264HP(R.string.h264_hp, "HP"),
    H264BP(R.string.h264_bp, "BP");

    private String value;

    private int nameRes;

    H264Profile(int nameRes, String value) {
        this.nameRes = nameRes;
        this.value = value;
    }

    /**
     * Calls equals on the constant's code, so a null argument matches nothing and, like any
     * unknown or differently cased string such as "hp", returns H264HP.
     */
    public static H264Profile getByValue(String value) {
        for (H264Profile topic : H264Profile.values()) {
            if (topic.getValue().equals(value)) {
                return topic;
            }
        }
        return H264HP;
    }
    public int getNameRes() {
        return nameRes;
    }

    public void setNameRes(int nameRes) {
        this.nameRes = nameRes;
    }


    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return ConferenceApplication.instance.getString(getNameRes());
    }
}
