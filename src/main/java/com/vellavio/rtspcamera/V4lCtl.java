/*
 * Names the camera control properties by numeric id, so that V4lCtlPropertyItem can turn an id
 * reported by the camera into a constant. UNKNOWN, with value 0, stands for any id not listed.
 */
package com.vellavio.rtspcamera;

public enum V4lCtl {
    UNKNOWN(0),
    BRIGHTNESS(9963776),
    CONTRAST(9963777),
    SATURATION(9963778),
    HUE(9963779),
    AUTO_WHITE_BALANCE(9963788),
    GAMMA(9963792),
    POWER_LINE_FREQUENCY(9963800),
    SHARPNESS(9963803),
    BACKLIGHT_COMPENSATION(9963804),
    CHROMA_AGC(9963805),
    EXPOSURE_AUTO(10094849),
    EXPOSURE_ABSOLUTE(10094850),
    FOCUS_ABSOLUTE_AF(10094858),
    HANDS_FREE_AF(10094860);

    private int value;

    V4lCtl(int i) {
        value = i;
    }

    /**
     * Lookup goes through this switch, not the value field. A new constant therefore needs both
     * its constructor value and a matching case here. Any value without a case, such as 0 or a
     * negative number, returns UNKNOWN, never null.
     */
    public static V4lCtl getEnumByValue(int v){
        V4lCtl res = UNKNOWN;
        switch (v) {
            case 9963776:
                res = BRIGHTNESS;
                break;
            case 9963777:
                res = CONTRAST;
                break;
            case 9963778:
                res = SATURATION;
                break;
            case 9963779:
                res = HUE;
                break;
            case 9963788:
                res = AUTO_WHITE_BALANCE;
                break;
            case 9963792:
                res = GAMMA;
                break;
            case 9963800:
                res = POWER_LINE_FREQUENCY;
                break;
            case 9963803:
                res = SHARPNESS;
                break;
            case 9963804:
                res = BACKLIGHT_COMPENSATION;
                break;
            case 9963805:
                res = CHROMA_AGC;
                break;
            case 10094849:
                res = EXPOSURE_AUTO;
                break;
            case 10094850:
                res = EXPOSURE_ABSOLUTE;
                break;
            case 10094858:
                res = FOCUS_ABSOLUTE_AF;
                break;
            case 10094860:
                res = HANDS_FREE_AF;
                break;
        }

        return res;
    }
}
