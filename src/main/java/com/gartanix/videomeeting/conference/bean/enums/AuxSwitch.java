/*
 * Two-state on/off setting for the aux stream with codes 1 and 0 and label resources; getByValue
 * decodes a stored code and toString supplies the UI text.
 */
package com.gartanix.videomeeting.conference.bean.enums;

import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.app.ConferenceApplication;

/**
 * Aux流能力开关
 */
public enum AuxSwitch {
    OPEN(R.string.aux_open, 1),
    CLOSE(R.string.aux_close, 0);

    private int value;

    private int nameRes;

    AuxSwitch(int nameRes, int value) {
        this.nameRes = nameRes;
        this.value = value;
    }

    /**
     * Any code other than 0 or 1, for example -1, decodes as OPEN, so an unknown stored value
     * turns the switch on.
     */
    public static AuxSwitch getByValue(int value) {
        for (AuxSwitch audioProtocol : AuxSwitch.values()) {
            if (audioProtocol.getValue() == value) {
                return audioProtocol;
            }
        }
        return OPEN;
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
