/*
 * Maps audio byte-order choices to numeric setting codes and localized labels; getByValue turns a
 * stored code back into a constant and toString supplies the text shown for it.
 */
package com.gartanix.videomeeting.conference.bean.enums;

import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.app.ConferenceApplication;

/**
 * 音频端序
 */
public enum AudioEndian {
    AUTO(R.string.auto, 2),
    BIG_ENDIAN(R.string.big_endian, 0),
    LITTLE_ENDIAN(R.string.little_endian, 1);

    private int value;

    private int nameRes;

    AudioEndian(int nameRes, int value) {
        this.nameRes = nameRes;
        this.value = value;
    }

    /**
     * Linear scan over the three constants; any code without a match, such as 5, yields AUTO,
     * whose own code is 2.
     */
    public static AudioEndian getByValue(int value) {
        for (AudioEndian audioEndian : AudioEndian.values()) {
            if (audioEndian.getValue() == value) {
                return audioEndian;
            }
        }
        return AUTO;
    }
    public int getNameRes() {
        return nameRes;
    }

    public void setNameRes(int nameRes) {
        this.nameRes = nameRes;
    }


    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return ConferenceApplication.instance.getString(getNameRes());
    }
}
