/*
 * Lists video bitrate choices as integer values ascending from 64 to 7680, each with a label
 * resource; getByValue turns a stored value back into a constant and toString renders its label.
 */
package com.gartanix.videomeeting.conference.bean.enums;

import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.app.ConferenceApplication;

/**
 * 视频动态阀值分辨率对应设置值
 */
public enum VideoBps {
    BPS_64(R.string.bps_64, 64),
    BPS_128(R.string.bps_128, 128),
    BPS_192(R.string.bps_192, 192),
    BPS_256(R.string.bps_256, 256),
    BPS_320(R.string.bps_320, 320),
    BPS_384(R.string.bps_384, 384),
    BPS_512(R.string.bps_512, 512),
    BPS_768(R.string.bps_768, 768),
    BPS_1024(R.string.bps_1024, 1024),
    BPS_1152(R.string.bps_1152, 1152),
    BPS_1472(R.string.bps_1472, 1472),
    BPS_1536(R.string.bps_1536, 1536),
    BPS_1920(R.string.bps_1920, 1920),
    BPS_2048(R.string.bps_2048, 2048),
    BPS_3000(R.string.bps_3m, 3000),
    BPS_4000(R.string.bps_4m, 4000),
    BPS_6000(R.string.bps_6m, 6000),
    BPS_8000(R.string.bps_8m, 7680);


    private int value;

    private int nameRes;

    VideoBps(int nameRes, int value) {
        this.nameRes = nameRes;
        this.value = value;
    }

    /**
     * Matching is exact, so a stored value outside the table, such as 1000, falls back to the
     * lowest entry BPS_64 rather than to a nearby rate.
     */
    public static VideoBps getByValue(int value) {
        for (VideoBps videoBps : VideoBps.values()) {
            if (videoBps.getValue() == value) {
                return videoBps;
            }
        }
        return BPS_64;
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
        // The label is looked up through the application instance on each call; the numeric value
        // is never formatted into the text.
        return ConferenceApplication.instance.getString(getNameRes());
    }
}
