// Stand-in for the linphone SIP/H.323 engine (org.linphone.core, a custom build that is not served here).
package org.linphone.core;

public class CallParams {
    private final boolean videoEnabled;

    CallParams(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }
}
