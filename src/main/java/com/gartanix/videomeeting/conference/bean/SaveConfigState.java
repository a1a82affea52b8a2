package com.gartanix.videomeeting.conference.bean;

/**
 * Result of saving an account configuration. code 0 means registered, 3 means the server is
 * disabled, anything else failed; errorMassage is the text shown to the user.
 */
public class SaveConfigState {
    private final int code;
    private final String errorMassage;

    public SaveConfigState(int code, String errorMassage) {
        this.code = code;
        this.errorMassage = errorMassage;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMassage() {
        return errorMassage;
    }
}
