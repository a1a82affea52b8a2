// Stand-in for the linphone SIP/H.323 engine (org.linphone.core, a custom build that is not served here).
package org.linphone.core;

/**
 * The media of a call as set up: the stand-in sends and receives what the Core's settings ask for, unencrypted,
 * with the codecs and the BFCP floor control (content over SIP, this custom build) the call negotiated.
 */
public class CallParams {
    private final Call call;
    private final boolean videoEnabled;
    private final String videoDefinitionName;
    private final int framerate;

    CallParams(Call call, boolean videoEnabled, String videoDefinitionName, int framerate) {
        this.call = call;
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
    public PayloadType getUsedAudioPayloadType() { return call.audioPayloadType; }
    public PayloadType getUsedVideoPayloadType() { return videoEnabled ? call.videoPayloadType : null; }

    /** The far end's BFCP address (the SDP's m=application UDP/BFCP); null when the far end answered none. */
    public String getBfcpRemoteAddress() { return call.bfcpRemoteAddress; }
    public int getBfcpRemotePort() { return call.bfcpRemotePort; }
    public int getBfcpLocalPort() { return call.bfcpLocalPort; }
    public int getBfcpConferenceId() { return call.bfcpConferenceId; }
    public int getBfcpUserId() { return call.bfcpUserId; }
    public int getBfcpFloorId() { return call.bfcpFloorId; }
}
