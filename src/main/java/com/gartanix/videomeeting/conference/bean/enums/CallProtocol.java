/*
 * Chooses the call signalling protocol, SIP with code 0 or H323 with code 1, each with a label
 * resource; getByValue decodes the stored code, defaulting to SIP for anything else such as 2.
 */
package com.gartanix.videomeeting.conference.bean.enums;

import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.app.ConferenceApplication;

public enum CallProtocol {
    SIP(R.string.sip, 0),
    H323(R.string.h323, 1);

    private int value;

    private int nameRes;

    CallProtocol(int nameRes, int value) {
        this.nameRes = nameRes;
        this.value = value;
    }

    public static CallProtocol getByValue(int value) {
        for (CallProtocol audioProtocol : CallProtocol.values()) {
            if (audioProtocol.getValue() == value) {
                return audioProtocol;
            }
        }
        return SIP;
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

    /**
     * Changes the code on the shared constant itself, so every later getByValue lookup in the
     * process sees the new code.
     */
    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return ConferenceApplication.instance.getString(getNameRes());
    }
}
