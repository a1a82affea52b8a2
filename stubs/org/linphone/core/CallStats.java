// Stand-in for the linphone SIP/H.323 engine (org.linphone.core, a custom build that is not served here).
package org.linphone.core;

/** Statistics of one stream of a call; no media flows in the stand-in, so the traffic figures are zero. */
public class CallStats {
    private final StreamType type;
    private final AddressFamily remoteFamily;

    CallStats(StreamType type, AddressFamily remoteFamily) {
        this.type = type;
        this.remoteFamily = remoteFamily;
    }

    public StreamType getType() { return type; }
    public float getDownloadBandwidth() { return 0f; }
    public float getUploadBandwidth() { return 0f; }
    public float getEstimatedDownloadBandwidth() { return 0f; }
    public float getSenderLossRate() { return 0f; }
    public float getReceiverLossRate() { return 0f; }
    public float getJitterBufferSizeMs() { return 0f; }
    /** The stand-in does no ICE. */
    public IceState getIceState() { return IceState.NotActivated; }
    public AddressFamily getIpFamilyOfRemote() { return remoteFamily; }
}
