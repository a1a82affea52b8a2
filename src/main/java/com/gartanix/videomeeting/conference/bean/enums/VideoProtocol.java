/*
 * Pairs each selectable video codec with an integer code (AUTO is 10, the others 2 to 5) and a
 * label resource; getByValue decodes a stored code and toString renders its localized label.
 */
package com.gartanix.videomeeting.conference.bean.enums;

import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.app.ConferenceApplication;

/**
 * 视频协议
 */
public enum VideoProtocol {
    /**
     * AUTO is matched by its code 10 like any other constant; the lookup gives it no special
     * treatment.
     */
    AUTO(R.string.auto, 10),
    H264(R.string.video_h264, 2),
    H265(R.string.video_h265, 3),
    AV1(R.string.video_av1, 4),
    VP8(R.string.video_vp8, 5);

    private int value;

    private int nameRes;

    VideoProtocol(int nameRes, int value) {
        this.nameRes = nameRes;
        this.value = value;
    }

    /**
     * Codes not listed, such as 0 or 1, map to AUTO.
     */
    public static VideoProtocol getByValue(int value) {
        for (VideoProtocol vp : VideoProtocol.values()) {
            if (vp.getValue() == value) {
                return vp;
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
