// Stand-in for the linphone SIP/H.323 engine (org.linphone.core, a custom build that is not served here).
package org.linphone.core;

/**
 * Plays what no engine here can do by itself: the far end of a call and the registrar or
 * gatekeeper. Tests and tries call it; the Core then tells its listeners as if the network had
 * answered. Without it an outgoing call keeps ringing and a registration stays in progress.
 */
public final class FarEnd {
    private FarEnd() {
    }

    /** The far end picks up the outgoing SIP call (or else the H.323 call) that rings: Connected, StreamsRunning. */
    public static boolean answer(Core core) {
        Call call = ringingOutgoing(core);
        if (call != null) {
            call.connect();
            return true;
        }
        if (core.h323OutgoingRinging()) {
            core.h323Connect();
            return true;
        }
        return false;
    }

    /**
     * The far end picks up the outgoing SIP call that rings and answers its BFCP offer (content over SIP) from
     * address:port with the conference, user and floor ids it gives: Connected, StreamsRunning.
     */
    public static boolean answer(Core core, String bfcpAddress, int bfcpPort, int conferenceId, int userId, int floorId) {
        Call call = ringingOutgoing(core);
        if (call == null) {
            return false;
        }
        call.answerBfcp(bfcpAddress, bfcpPort, conferenceId, userId, floorId);
        call.connect();
        return true;
    }

    /** The far end of the H.323 call opens its content (H.239) channel: onH323cAuxStateChanged(true). */
    public static boolean openContent(Core core) {
        return core.h323RemoteAux(true);
    }

    /** The far end of the H.323 call closes its content channel: onH323cAuxStateChanged(false). */
    public static boolean closeContent(Core core) {
        return core.h323RemoteAux(false);
    }

    /** The far end declines the outgoing call that rings: End (reason Declined), Released. */
    public static boolean decline(Core core) {
        Call call = ringingOutgoing(core);
        if (call != null) {
            call.end(Reason.Declined, "Call declined");
            return true;
        }
        if (core.h323OutgoingRinging()) {
            core.h323End("OO_REASON_REMOTE_REJECTED");
            return true;
        }
        return false;
    }

    /** The far end hangs up the SIP calls (or else the H.323 call), ringing or connected: End, Released. */
    public static boolean hangUp(Core core) {
        Call[] calls = core.getCalls();
        for (Call call : calls) {
            call.end(Reason.None, "Call terminated by remote");
        }
        if (calls.length > 0) {
            return true;
        }
        if (core.h323Active()) {
            core.h323End("OO_REASON_REMOTE_CLEARED");
            return true;
        }
        return false;
    }

    /** An incoming SIP call from address ("sip:user@host"): IncomingReceived; null when from is empty. */
    public static Call callSip(Core core, String from, boolean video) {
        Address address = Address.parse(from, null);
        return address == null ? null : core.receiveCall(address, video);
    }

    /** An incoming H.323 call from a number or alias: IncomingReceived (answered after a short ring with auto-answer on). */
    public static boolean callH323(Core core, String from, boolean video) {
        if (core.h323Active()) {
            return false;
        }
        core.h323Receive(from, video);
        return true;
    }

    /**
     * The registrar answers every SIP account whose registration is in progress or refreshing, and the
     * gatekeeper a registration in progress: Ok, or Failed with reason.
     */
    public static void answerRegistration(Core core, boolean ok, String reason) {
        for (Account account : core.getAccountList()) {
            if (account.getState() == RegistrationState.Progress || account.getState() == RegistrationState.Refreshing) {
                account.setState(ok ? RegistrationState.Ok : RegistrationState.Failed,
                        ok ? "Registration successful" : reason);
            }
        }
        if (core.getGkState() == RegistrationState.Progress) {
            core.gkChange(ok ? RegistrationState.Ok : RegistrationState.Failed, ok ? "registered" : reason);
        }
    }

    private static Call ringingOutgoing(Core core) {
        for (Call call : core.getCalls()) {
            if (call.getDir() == Call.Dir.Outgoing && call.getCurrentParams() == null) {
                return call;
            }
        }
        return null;
    }
}
