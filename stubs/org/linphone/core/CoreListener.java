// Stand-in for the linphone SIP/H.323 engine (org.linphone.core, a custom build that is not served here).
package org.linphone.core;

/**
 * What the Core tells the program. The H.323 side (this custom build) has one call and one
 * gatekeeper registration, reported with the same states as SIP.
 */
public interface CoreListener {
    void onCallStateChanged(Core core, Call call, Call.State state, String message);

    void onAccountRegistrationStateChanged(Core core, Account account, RegistrationState state, String message);

    /**
     * The H.323 call moved to state. With fast start StreamsRunning comes before Connected.
     * message: the caller for IncomingReceived, "maxrate:KBPS,maxpixs:PIXELS" for a video
     * StreamsRunning, the ooh323 reason for End.
     */
    void onH323cCallStateChanged(Core core, Call.State state, boolean video, String message);

    void onH323cGkRegistrationStateChanged(Core core, RegistrationState state, String message);

    /** The far end opened (true) or closed its content (H.239) channel on the H.323 call. */
    void onH323cAuxStateChanged(Core core, boolean receiving);
}
