// Stand-in for the linphone SIP/H.323 engine (org.linphone.core, a custom build that is not served here).
package org.linphone.core;

/** A conference the Core has joined; the stand-in never makes one (getConference() gives null). */
public class Conference {
    private boolean in;
    private boolean microphoneMuted;

    public boolean isIn() { return in; }
    public boolean getMicrophoneMuted() { return microphoneMuted; }
    public void setMicrophoneMuted(boolean muted) { microphoneMuted = muted; }
}
