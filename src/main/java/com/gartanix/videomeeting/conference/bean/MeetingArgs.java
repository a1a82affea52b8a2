/*
 * Pairs a meeting id with a call id, set by the two-argument constructor or the setters; the
 * no-argument constructor leaves both 0.
 */
package com.gartanix.videomeeting.conference.bean;

public class MeetingArgs {
    private int meetingId;
    private int callId;

    public int getCallId() {
        return callId;
    }

    public int getMeetingId() {
        return meetingId;
    }

    public void setCallId(int callId) {
        this.callId = callId;
    }

    public void setMeetingId(int meetingId) {
        this.meetingId = meetingId;
    }

    /**
     * Takes meetingId first and then callId; both are ints, so swapped arguments still compile.
     */
    public MeetingArgs(int meetingId, int callId) {
        this.meetingId = meetingId;
        this.callId = callId;
    }

    public MeetingArgs() {
    }
}
