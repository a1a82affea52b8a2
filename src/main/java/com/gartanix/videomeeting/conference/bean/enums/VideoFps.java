/*
 * Frame-rate choices 5 to 30 in steps of 5, each with a label resource; getByValue decodes a
 * stored rate and toString renders its label.
 */
package com.gartanix.videomeeting.conference.bean.enums;

import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.app.ConferenceApplication;

public enum VideoFps {
    FPS_5(R.string.num_5, 5),
    FPS_10(R.string.num_10, 10),
    FPS_15(R.string.num_15, 15),
    FPS_20(R.string.num_20, 20),
    FPS_25(R.string.num_25, 25),
    FPS_30(R.string.num_30, 30);

    private int value;

    private int nameRes;

    VideoFps(int nameRes, int value) {
        this.nameRes = nameRes;
        this.value = value;
    }

    /**
     * A rate not in the table, for example 24, falls back to FPS_30, the highest entry, not the
     * nearest one.
     */
    public static VideoFps getByValue(int value) {
        for (VideoFps vf : VideoFps.values()) {
            if (vf.getValue() == value) {
                return vf;
            }
        }
        return FPS_30;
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
