/*
 * Pairs a call id with a string ch, set by the two-argument constructor or the setters; the
 * no-argument constructor leaves callId 0 and ch null.
 */
package com.gartanix.videomeeting.conference.bean;

public class SecondDailArgs {
    private int callId;
    private String ch;

    public int getCallId() {
        return callId;
    }

    public String getCh() {
        return ch;
    }

    public void setCallId(int callId) {
        this.callId = callId;
    }

    public void setCh(String ch) {
        this.ch = ch;
    }

    public SecondDailArgs(int callId, String ch) {
        this.callId = callId;
        this.ch = ch;
    }

    public SecondDailArgs() {
    }
}
