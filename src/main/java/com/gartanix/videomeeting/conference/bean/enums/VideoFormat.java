/*
 * Maps video resolution choices to integer codes (AUTO is 22, the rest run 7 to 12) and label
 * resources. Two lookups decode a stored code, one defaulting and one returning null.
 */
package com.gartanix.videomeeting.conference.bean.enums;

import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.app.ConferenceApplication;

/**
 * 视频格式
 */
public enum VideoFormat {
    AUTO(R.string.auto, 22),
    FORMAT_360P(R.string.video_format_360p, 7),
    FORMAT_720P(R.string.video_format_720p, 8),
    FORMAT_1080P(R.string.video_format_1080p, 9),
    FORMAT_2k(R.string.video_format_2k, 10),
    FORMAT_4K(R.string.video_format_4k, 11),
    FORMAT_MAIN(R.string.video_format_main, 12);

    private int value;

    private int nameRes;

    VideoFormat(int nameRes, int value) {
        this.nameRes = nameRes;
        this.value = value;
    }

    /**
     * Any code without a constant, such as 0, yields AUTO.
     */
    public static VideoFormat getByValue(int value) {
        for (VideoFormat vf : VideoFormat.values()) {
            if (vf.getValue() == value) {
                return vf;
            }
        }
        return AUTO;
    }
    /**
     * Same scan, but returns null on no match so a caller can detect a code this enum does not
     * know; check the result for null before calling methods on it.
     */
    public static VideoFormat getByValueNull(int value) {
        for (VideoFormat vf : VideoFormat.values()) {
            if (vf.getValue() == value) {
                return vf;
            }
        }
        return null;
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
