// Stand-in for the linphone SIP/H.323 engine (org.linphone.core, a custom build that is not served here).
package org.linphone.core;

/** Statistics of one stream of a call; no media flows in the stand-in, so the figures are zero. */
public class CallStats {
    private final StreamType type;

    CallStats(StreamType type) {
        this.type = type;
    }

    public StreamType getType() {
        return type;
    }

    public float getDownloadBandwidth() { return 0f; }
    public float getUploadBandwidth() { return 0f; }
    public float getEstimatedDownloadBandwidth() { return 0f; }
    public float getSenderLossRate() { return 0f; }
    public float getReceiverLossRate() { return 0f; }
    public float getJitterBufferSizeMs() { return 0f; }
}
