/*
 * Describes SIP bandwidth options with a display text, a string value in kbps, and a label
 * resource set only for the zero option. getByValue decodes a stored string and toString picks the
 * resource label or the plain text.
 */
package com.gartanix.videomeeting.conference.bean.enums;

import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.app.ConferenceApplication;

/**
 * SIP带宽
 */
public enum SipBand {
    BAND_0("0 kbps", "0", R.string.band_rate_unlimit),
    BAND_256("256 kbps", "256", 0),
    BAND_384("384 kbps", "384", 0),
    BAND_512("512 kbps", "512", 0),
    BAND_768("768 kbps", "768", 0),
    BAND_1024("1024 kbps", "1024", 0),
    BAND_1920("1920 kbps", "1920", 0),
    BAND_2560("2560 kbps", "2560", 0);

    private String name;
    private String value;
    private int nameResId;

    SipBand(String name, String value, int nameResId) {
        this.name = name;
        this.value = value;
        this.nameResId = nameResId;
    }

    /**
     * Unknown or null strings, and ones carrying the unit such as "256 kbps", return BAND_0.
     */
    public static SipBand getByValue(String value) {
        for (SipBand band : SipBand.values()) {
            if (band.getValue().equals(value)) {
                return band;
            }
        }
        return BAND_0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // The resource is used only when one is set and the application instance exists, so
        // BAND_256 always shows "256 kbps".
        if (nameResId != 0 && ConferenceApplication.instance != null) {
            return ConferenceApplication.instance.getString(nameResId);
        }
        return name;
    }
}
