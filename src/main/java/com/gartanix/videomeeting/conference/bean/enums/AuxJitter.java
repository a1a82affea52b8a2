/*
 * Lists jitter settings in steps of 100 up to 1000, then 1500 and 2000, each with a numeric value
 * and a label resource; getByValue maps a stored value back to its constant.
 */
package com.gartanix.videomeeting.conference.bean.enums;

import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.app.ConferenceApplication;

/**
 * jitter
 */
public enum AuxJitter {
    // 0 100 200 300 400 500 600 700 800 900 1000 1500 2000
    AUTO(R.string.num_jitter_0, 0),
    Jitter_1(R.string.num_100, 100),
    Jitter_2(R.string.num_200, 200),
    Jitter_3(R.string.num_300, 300),
    Jitter_4(R.string.num_400, 400),
    Jitter_5(R.string.num_500, 500),
    Jitter_6(R.string.num_600, 600),
    Jitter_7(R.string.num_700, 700),
    Jitter_8(R.string.num_800, 800),
    Jitter_9(R.string.num_900, 900),
    Jitter_10(R.string.num_1000, 1000),
    Jitter_15(R.string.num_1500, 1500),
    Jitter_20(R.string.num_2000, 2000);


    private int value;

    private int nameRes;

    AuxJitter(int nameRes, int value) {
        this.nameRes = nameRes;
        this.value = value;
    }

    /**
     * Exact-match scan only: a value between steps, such as 250, is not rounded and returns
     * Jitter_2 (200), not AUTO, so the fallback is not the first constant.
     */
    public static AuxJitter getByValue(int value) {
        for (AuxJitter jitter : AuxJitter.values()) {
            if (jitter.getValue() == value) {
                return jitter;
            }
        }
        return Jitter_2;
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
        // The label is fetched from the application instance on each call; nothing is cached in
        // the constant.
        return ConferenceApplication.instance.getString(getNameRes());
    }
}
