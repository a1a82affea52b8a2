package com.gartanix.core.eventeneity

/**
 * A call event on EventBus. callState is one of the states the call screens test ("Connected",
 * "end", "incoming_received_video", ...), type is "SIP" or "H323", message the detail (remote
 * party, "registered", "maxrate:N,maxpixs:N") and error the reason of a failed or refused call.
 */
class VideoMeetingCall(val callState: String, val error: String, val type: String, val message: String) {
    override fun toString(): String = "VideoMeetingCall(callState=$callState, error=$error, type=$type, message=$message)"
}
