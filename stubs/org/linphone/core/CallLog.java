// Stand-in for the linphone SIP/H.323 engine (org.linphone.core, a custom build that is not served here).
package org.linphone.core;

/** The record of an ended call. */
public class CallLog {
    private final Call.Dir dir;
    private final Address remoteAddress;
    private final long startDate;
    private final int duration;
    private final boolean answered;

    CallLog(Call.Dir dir, Address remoteAddress, long startDate, int duration, boolean answered) {
        this.dir = dir;
        this.remoteAddress = remoteAddress;
        this.startDate = startDate;
        this.duration = duration;
        this.answered = answered;
    }

    public Call.Dir getDir() { return dir; }
    public Address getRemoteAddress() { return remoteAddress; }
    /** Seconds since the epoch. */
    public long getStartDate() { return startDate; }
    /** Seconds the call was connected. */
    public int getDuration() { return duration; }
    public boolean wasAnswered() { return answered; }
}
