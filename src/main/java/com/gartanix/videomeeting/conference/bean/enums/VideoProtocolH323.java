/*
 * Offers the H323 video codec choices, AUTO (10), H264 (2) and H264_HP (4), each with a label
 * resource; getByValue decodes a stored code and toString gives the label. Codes 2 and 10 coincide
 * with those in VideoProtocol.
 */
package com.gartanix.videomeeting.conference.bean.enums;

import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.app.ConferenceApplication;

/**
 * 视频协议H323
 */
public enum VideoProtocolH323 {
    AUTO(R.string.auto, 10),
    H264(R.string.video_pro_h264, 2),
    H264_HP(R.string.video_pro_h264hp, 4);

    private int value;

    private int nameRes;

    VideoProtocolH323(int nameRes, int value) {
        this.nameRes = nameRes;
        this.value = value;
    }

    /**
     * Unknown codes, for example 3, fall back to AUTO.
     */
    public static VideoProtocolH323 getByValue(int value) {
        for (VideoProtocolH323 videoProtocol : VideoProtocolH323.values()) {
            if (videoProtocol.getValue() == value) {
                return videoProtocol;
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
