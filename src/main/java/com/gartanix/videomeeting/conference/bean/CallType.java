/*
 * Wraps one call-type string, set by the constructor and changeable later; toString prints it
 * quoted, for example CallType{callType='x'}.
 */
package com.gartanix.videomeeting.conference.bean;

public class CallType {
    private String callType;

    public String getCallType() {
        return callType;
    }

    public CallType(String callType) {
        this.callType = callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    @Override
    public String toString() {
        return "CallType{" +
                "callType='" + callType + '\'' +
                '}';
    }
}
