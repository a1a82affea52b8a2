// Stand-in for the linphone SIP/H.323 engine (org.linphone.core, a custom build that is not served here).
package org.linphone.core;

/** A codec as the SDP names it: its MIME type and clock rate. */
public class PayloadType {
    private final String mimeType;
    private final int clockRate;

    PayloadType(String mimeType, int clockRate) {
        this.mimeType = mimeType;
        this.clockRate = clockRate;
    }

    public String getMimeType() { return mimeType; }
    public int getClockRate() { return clockRate; }
}
