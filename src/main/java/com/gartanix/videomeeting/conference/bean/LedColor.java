/*
 * Maps five colors to a string resource for the name and an int code, with lookup by code and a
 * toString that returns the localized name.
 */
package com.gartanix.videomeeting.conference.bean;

import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.app.ConferenceApplication;

public enum LedColor implements NameValue {
    LEDCOLOR_RED(R.string.font_color_3, 2),
    LEDCOLOR_GREEN(R.string.font_color_4, 3),
    LEDCOLOR_BLUE(R.string.font_color_5, 4),
    LEDCOLOR_WHITE(R.string.font_color_1, 0),
    LEDCOLOR_BLACK(R.string.font_color_2, 1),;
    private int nameRes;
    private int value;

    LedColor(int nameRes, int value) {
        this.nameRes = nameRes;
        this.value = value;
    }

    /**
     * Scans the five constants in order and returns the first whose code matches; any code outside
     * 0 to 4 falls back to red, for example getByValue(7) returns LEDCOLOR_RED.
     */
    public static LedColor getByValue(int value) {
        for (LedColor videoBitRate : LedColor.values()) {
            if (videoBitRate.value == value) {
                return videoBitRate;
            }
        }
        return LEDCOLOR_RED;
    }

    /**
     * 颜色名称资源id
     */
    public int getNameRes() {
        return nameRes;
    }

    public int getValue() {
        return value;
    }

    /**
     * These setters change the shared enum constant itself, so every user of that constant sees
     * the change and getByValue may then match a different color.
     */
    public void setNameRes(int nameRes) {
        this.nameRes = nameRes;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Reads the name through ConferenceApplication.instance, so that instance must be set
        // before toString is called.
        return ConferenceApplication.instance.getString(getNameRes());
    }
}
