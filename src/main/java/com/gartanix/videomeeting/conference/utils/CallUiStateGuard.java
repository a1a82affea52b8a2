package com.gartanix.videomeeting.conference.utils;

import com.gartanix.core.LinphoneApplication;
import com.gartanix.core.eventeneity.VideoMeetingCall;

import org.linphone.core.Call;

/**
 * Keeps the call screens from closing on a late "end", "Released" or "error" of a SIP call that is
 * over while another SIP call is still up (a new call placed or taken meanwhile).
 */
public class CallUiStateGuard {

    public static boolean shouldIgnoreTerminalEvent(VideoMeetingCall videoMeetingCall) {
        String state = videoMeetingCall.getCallState();
        boolean terminal = "end".equals(state) || "Released".equals(state) || "error".equals(state);
        return terminal && "SIP".equals(videoMeetingCall.getType()) && hasActiveCall();
    }

    /**
     * A SIP call of the engine that has not ended, whatever its state before that.
     */
    public static boolean hasActiveCall() {
        for (Call call : LinphoneApplication.coreContext.getCore().getCalls()) {
            Call.State state = call.getState();
            if (state != Call.State.End && state != Call.State.Released && state != Call.State.Error) {
                return true;
            }
        }
        return false;
    }
}
