/*
 * Pairs each audio codec choice with an integer setting code and a string resource; getByValue
 * restores a constant from a saved code and toString gives its localized label. The codes are not
 * in declaration order, so lookups go by value, never by ordinal.
 */
package com.gartanix.videomeeting.conference.bean.enums;

import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.app.ConferenceApplication;

/**
 * 音频协议
 */
public enum AudioProtocol {
    AUTO(R.string.auto, 13),
    AAC(R.string.audio_pro_aac, 8),
    AAC_LD(R.string.audio_pro_aac_ld, 15),
    G711A(R.string.audio_pro_g711a, 0),
    G711U(R.string.audio_pro_g711u, 1),
    G722(R.string.audio_pro_g722, 5),
    G7221(R.string.audio_pro_g7221, 9),
    G7221C(R.string.audio_pro_g7221c, 10),
    Opus(R.string.audio_pro_opus, 12);

    private int value;

    private int nameRes;

    AudioProtocol(int nameRes, int value) {
        this.nameRes = nameRes;
        this.value = value;
    }

    /**
     * Unmatched codes fall back to AUTO (code 13); for example 2, which no constant carries,
     * returns AUTO.
     */
    public static AudioProtocol getByValue(int value) {
        for (AudioProtocol audioProtocol : AudioProtocol.values()) {
            if (audioProtocol.getValue() == value) {
                return audioProtocol;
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
