// Stand-in for the linphone SIP/H.323 engine (org.linphone.core, a custom build that is not served here).
package org.linphone.core;

public class VideoActivationPolicy {
    private boolean automaticallyInitiate;

    public boolean getAutomaticallyInitiate() {
        return automaticallyInitiate;
    }

    public void setAutomaticallyInitiate(boolean automaticallyInitiate) {
        this.automaticallyInitiate = automaticallyInitiate;
    }
}
