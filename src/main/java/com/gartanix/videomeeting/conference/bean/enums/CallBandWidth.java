/*
 * Offers the call bandwidth choices as bit-per-second values paired with label resources;
 * getByValue maps a stored rate back to a constant and toString renders its label. The 1M to 6M
 * steps use multiples of 1024000, so 2M is 2048000.
 */
package com.gartanix.videomeeting.conference.bean.enums;

import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.app.ConferenceApplication;

/**
 * 发起呼叫带宽
 */
public enum CallBandWidth {
    BW_128K(R.string.bw_128k, 128000),
    BW_256K(R.string.bw_256k, 256000),
    BW_384K(R.string.bw_384k, 384000),
    BW_512K(R.string.bw_512k, 512000),
    BW_1M(R.string.bw_1M, 1024000),
    BW_2M(R.string.bw_2M, 2048000),
    BW_3M(R.string.bw_3M, 3072000),
    BW_4M(R.string.bw_4M, 4096000),
    BW_6M(R.string.bw_6M, 6144000),
    BW_8M(R.string.bw_8M, 7680000);

    private int value;

    private int nameRes;

    CallBandWidth(int nameRes, int value) {
        this.nameRes = nameRes;
        this.value = value;
    }

    /**
     * Needs an exact rate; a value not in the table, such as 1000000, falls back to BW_1M
     * (1024000).
     */
    public static CallBandWidth getByValue(int value) {
        for (CallBandWidth topic : CallBandWidth.values()) {
            if (topic.getValue() == value) {
                return topic;
            }
        }
        return BW_1M;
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
