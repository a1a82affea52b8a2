// Stand-in for the linphone SIP/H.323 engine (org.linphone.core, a custom build that is not served here).
package org.linphone.core;

/** The media of a call as set up: the stand-in sends and receives what the Core's settings ask for, unencrypted. */
public class CallParams {
    private final boolean videoEnabled;
    private final String videoDefinitionName;
    private final int framerate;

    CallParams(boolean videoEnabled, String videoDefinitionName, int framerate) {
        this.videoEnabled = videoEnabled;
        this.videoDefinitionName = videoDefinitionName;
        this.framerate = framerate;
    }

    public boolean isVideoEnabled() { return videoEnabled; }
    public MediaEncryption getMediaEncryption() { return MediaEncryption.None; }
    public String getSentVideoDefinitionName() { return videoEnabled ? videoDefinitionName : null; }
    public String getReceivedVideoDefinitionName() { return videoEnabled ? videoDefinitionName : null; }
    public float getSentFramerate() { return videoEnabled ? framerate : 0f; }
    public float getReceivedFramerate() { return videoEnabled ? framerate : 0f; }
}
