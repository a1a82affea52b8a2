/*
 * Holds one call's id, its state as one of the six int constants below, a status code and the
 * remote party's address, all read and written through plain getters and setters. callId and
 * callState are also public, so other code can change them without going through the setters.
 */
package com.gartanix.videomeeting.conference.bean;

public class CallState {
    /**
     * States are plain ints from 0 to 5 rather than an enum, so callState accepts any int and
     * nothing checks it against this range.
     */
    public static final int CALL_OUT = 0;
    public static final int CALL_IN = 1;
    public static final int CALL_RING = 2;
    public static final int CALL_RING_BACK = 3;
    public static final int CALL_CONNECTED = 4;
    public static final int CALL_DISCONNECTED = 5;

    public int callId;
    /**
     * code is private and starts at 0; only its getter and setter reach it.
     */
    private int code;
    public int callState;
    public String remoteName ; //对方地址

    public int getCallId() {
        return callId;
    }

    public int getCallState() {
        return callState;
    }

    public int getCode() {
        return code;
    }

    /**
     * 对方地址。如果对方在Isdn中，则格式为：区号-本地部分号码，
     * 其中区号域的一个例外是由一个“0”加上本地号码组成的，此种情况下字段的格式为“0-本地号码”
     */
    public String getRemoteName() {
        return remoteName;
    }

    public void setCallId(int callId) {
        this.callId = callId;
    }

    public void setCallState(int callState) {
        this.callState = callState;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * 对方地址。如果对方在Isdn中，则格式为：区号-本地部分号码，
     * 其中区号域的一个例外是由一个“0”加上本地号码组成的，此种情况下字段的格式为“0-本地号码”
     */
    public void setRemoteName(String remoteName) {
        this.remoteName = remoteName;
    }
}
