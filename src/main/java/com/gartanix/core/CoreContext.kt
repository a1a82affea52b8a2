/*
 * Events reach the screens through the `listener` object, which `start()` registers on a new Core
 * before starting it. Each engine callback becomes a `post()` call, or a sticky post for account
 * registration, with a state string, an error text, the protocol and a detail message. SIP calls
 * share two pieces of state. `streamingCalls` holds calls whose streams have started, so BFCP
 * starts and stops with them. `answerTimeoutCall` is set by `markCurrentCallAsAnswerTimeout()`,
 * read when that call ends and cleared when it is released. `start()` must run before any other
 * member touches `core`, including the first use of `contactsManager`.
 */
package com.gartanix.core

import android.content.Context
import com.gartanix.core.contact.ContactsManager
import com.gartanix.core.eventeneity.AccountLoginState
import com.gartanix.core.eventeneity.VideoMeetingCall
import com.gartanix.core.utils.BFCPService
import com.gartanix.core.utils.ConstantUtil
import com.gartanix.core.utils.ConstantUtil.Companion.ERROR
import com.gartanix.core.utils.ConstantUtil.Companion.H323
import com.gartanix.core.utils.ConstantUtil.Companion.INCOMING_RECEIVED_AUDIO
import com.gartanix.core.utils.ConstantUtil.Companion.INCOMING_RECEIVED_VIDEO
import com.gartanix.core.utils.ConstantUtil.Companion.REGISTER
import com.gartanix.core.utils.ConstantUtil.Companion.SIP
import com.gartanix.core.utils.LinphoneUtils
import com.gartanix.videomeeting.conference.bean.InitCore
import org.greenrobot.eventbus.EventBus
import org.linphone.core.Account
import org.linphone.core.Call
import org.linphone.core.Core
import org.linphone.core.CoreListenerStub
import org.linphone.core.Factory
import org.linphone.core.Reason
import org.linphone.core.RegistrationState
import org.linphone.core.tools.Log

/**
 * Creates and runs the Core, and turns its call and registration changes into the events the
 * screens consume: VideoMeetingCall for SIP and H.323 calls and the gatekeeper, AccountLoginState
 * (sticky) for the SIP account, InitCore (sticky) once the core runs.
 */
class CoreContext(val context: Context) {
    /**
     * Reading this before `start()` throws `UninitializedPropertyAccessException`. The setter is
     * private, so only `start()` assigns it.
     */
    lateinit var core: Core
        private set

    /**
     * Built on first access with the `core` of that moment, so that first access must come after
     * `start()`.
     */
    val contactsManager by lazy { ContactsManager(context, core) }

    /** Calls that have reached StreamsRunning once: a later StreamsRunning is a stream change. */
    private val streamingCalls = HashSet<Call>()
    /**
     * The call whose end is reported as NotAnswered. It is null when no call is marked.
     */
    private var answerTimeoutCall: Call? = null

    /**
     * States with no branch fall to the empty else and post nothing.
     */
    private val listener = object : CoreListenerStub() {
        override fun onCallStateChanged(core: Core, call: Call, state: Call.State, message: String?) {
            Log.i("[Context] Call state changed [$state]")
            when (state) {
                // The caller's offered video picks the video or audio incoming state. The message
                // is the caller as user@domain.
                Call.State.IncomingReceived -> post(
                    if (call.remoteParams.isVideoEnabled) INCOMING_RECEIVED_VIDEO else INCOMING_RECEIVED_AUDIO, "", SIP,
                    LinphoneUtils.getDisplayableAddress(call.remoteAddress)
                )
                Call.State.Connected -> post(ConstantUtil.CONNECTED, "", SIP, "")
                // `HashSet.add` returns true only when the call is new to the set. For example,
                // StreamsRunning, then Paused, then StreamsRunning again posts a stream-created
                // event and starts BFCP the first time, and posts CHANGE_STREAM the second time.
                Call.State.StreamsRunning -> if (streamingCalls.add(call)) {
                    // Missing current params count as an audio stream.
                    val video = call.currentParams?.isVideoEnabled == true
                    post(if (video) ConstantUtil.VIDEO_STREAM_CREATED else ConstantUtil.AUDIO_STREAM_CREATED, "", SIP, "")
                    startBfcp(call)
                } else {
                    post(ConstantUtil.CHANGE_STREAM, "", SIP, "")
                }
                Call.State.Error -> {
                    // Only a call that reached StreamsRunning stops BFCP and posts END_STREAM, and
                    // that happens before ERROR. A call that fails while ringing posts ERROR
                    // alone.
                    if (streamingCalls.remove(call)) {
                        BFCPService.instance().stop()
                        post(ConstantUtil.END_STREAM, "", SIP, "")
                    }
                    post(ERROR, message ?: "", SIP, "")
                }
                Call.State.End -> {
                    if (streamingCalls.remove(call)) {
                        BFCPService.instance().stop()
                        post(ConstantUtil.END_STREAM, "", SIP, "")
                    }
                    // A marked call reports "NotAnswered" whatever reason the engine gives.
                    // Reason.None becomes an empty error, and any other reason becomes its enum
                    // name, such as "Busy".
                    val reason = if (call == answerTimeoutCall) Reason.NotAnswered else call.reason
                    post(ConstantUtil.END, if (reason == Reason.None) "" else reason.name, SIP, "")
                }
                Call.State.Released -> {
                    // Drops the mark when the engine releases the marked call, so the Call object
                    // is not kept.
                    if (call == answerTimeoutCall) answerTimeoutCall = null
                    post(ConstantUtil.RELEASED, "", SIP, "")
                }
                else -> {}
            }
        }

        // The H.323 callbacks get no Call object, so nothing is tracked in `streamingCalls`. The
        // engine's message, or "" when null, goes through as the detail.
        override fun onH323cCallStateChanged(core: Core, state: Call.State, video: Boolean, message: String?) {
            Log.i("[Context] H.323 call state changed [$state]")
            when (state) {
                Call.State.IncomingReceived -> post(if (video) INCOMING_RECEIVED_VIDEO else INCOMING_RECEIVED_AUDIO, "", H323, message ?: "")
                // Unlike SIP, every StreamsRunning here posts a stream-created event.
                Call.State.StreamsRunning ->
                    post(if (video) ConstantUtil.VIDEO_STREAM_CREATED else ConstantUtil.AUDIO_STREAM_CREATED, "", H323, message ?: "")
                Call.State.Connected -> post(ConstantUtil.CONNECTED, "", H323, "")
                Call.State.Error -> post(ERROR, message ?: "", H323, "")
                Call.State.End -> post(ConstantUtil.END, message ?: "", H323, "")
                Call.State.Released -> post(ConstantUtil.RELEASED, "", H323, "")
                else -> {}
            }
        }

        /** The far end's H.323 content (H.239), posted as BFCP's floor is for SIP. */
        override fun onH323cAuxStateChanged(core: Core, receiving: Boolean) {
            Log.i("[Context] H.323 content received [$receiving]")
            // Content arriving posts RECV_AUX; content stopping posts RELEASE_AUX.
            post(if (receiving) ConstantUtil.RECV_AUX else ConstantUtil.RELEASE_AUX, "", H323, "")
        }

        override fun onAccountRegistrationStateChanged(core: Core, account: Account, state: RegistrationState, message: String?) {
            Log.i("[Context] Account registration state changed [$state] $message")
            val username = account.params.identityAddress?.username ?: ""
            // Sticky, so a screen that subscribes later still gets the last state. The username is
            // "" when the identity address or its user part is missing.
            EventBus.getDefault().postSticky(AccountLoginState(state.toInt(), username))
        }

        override fun onH323cGkRegistrationStateChanged(core: Core, state: RegistrationState, message: String?) {
            Log.i("[Context] Gatekeeper registration state changed [$state] $message")
            when (state) {
                // Success posts the REGISTERED constant as the message. Failed and Cleared pass
                // the engine's message. Progress and the other states post nothing.
                RegistrationState.Ok -> post(REGISTER, "", H323, REGISTERED)
                RegistrationState.Failed, RegistrationState.Cleared -> post(REGISTER, "", H323, message ?: "")
                else -> {}
            }
        }
    }

    fun start() {
        core = Factory.instance().createCore(context)
        // The listener is added before `core.start()`, so states raised while starting are caught.
        core.addListener(listener)
        core.start()
        EventBus.getDefault().postSticky(InitCore())
    }

    /** Calls a SIP address, with video when video capture and display are on. */
    fun startCall(to: String) {
        // `applyInternationalPrefix()` returns false, so the text is parsed as typed. An
        // unparseable text gives null.
        val address = core.interpretUrl(to, LinphoneUtils.applyInternationalPrefix())
        if (address == null) {
            Log.e("[Context] Failed to parse $to, abort outgoing call")
            // No call is placed. The raw input goes back as the message so the screen can show
            // what failed.
            post(ERROR, "Invalid address", SIP, to)
            return
        }
        // Video is requested only when capture and display are both on. With either off, the call
        // is audio.
        core.inviteAddress(address, core.isVideoCaptureEnabled && core.isVideoDisplayEnabled)
    }

    /**
     * Content over SIP: with BFCP on (Settings › Meeting parameters › dual stream) and answered by the far end,
     * the BFCP service takes the call's floor control until the call ends.
     */
    private fun startBfcp(call: Call) {
        // Without current params there is no BFCP data, so nothing starts.
        val params = call.currentParams ?: return
        val address = params.bfcpRemoteAddress
        // The config default is true, so an absent setting counts as on.
        if (address == null || !core.config.getBool(ConstantUtil.AUX_SWITCH_SIP, ConstantUtil.AUX_SWITCH_ENABLE, true)) return
        // The far end's address and port, the local port and the conference, user and floor ids
        // are set before `start()`.
        BFCPService.instance().Configrue(address, params.bfcpRemotePort, params.bfcpLocalPort,
            params.bfcpConferenceId, params.bfcpUserId, params.bfcpFloorId)
        try {
            BFCPService.instance().start()
        } catch (e: Exception) {
            Log.e("[Context] BFCP not started: $e")
        }
    }

    fun answerCall(call: Call) {
        Log.i("[Context] Answering call $call")
        call.accept()
    }

    /** Makes the newly registered account the default one and saves the configuration. */
    fun newAccountConfigured(isDefaultDomainAccount: Boolean) {
        Log.i("[Context] A new account was configured, default domain: $isDefaultDomainAccount")
        // The last account in `accountList` becomes the default. An empty list leaves the default
        // as it is. The flag is only written to the log.
        core.accountList.lastOrNull()?.let { core.defaultAccount = it }
        // Writes the changed configuration to storage.
        core.configSync()
    }

    /** The current call is being dropped because nobody answered: its end reports NotAnswered. */
    fun markCurrentCallAsAnswerTimeout() {
        // With no current call this stores null, which also clears any earlier mark.
        answerTimeoutCall = core.currentCall
    }

    fun fetchContacts() {
        // The first call here creates the ContactsManager.
        contactsManager.fetchContacts()
    }

    private fun post(state: String, error: String, type: String, message: String) {
        // Not sticky: only subscribers registered at this moment receive it.
        EventBus.getDefault().post(VideoMeetingCall(state, error, type, message))
    }

    companion object {
        /**
         * The detail posted with REGISTER when the gatekeeper accepts the registration.
         */
        const val REGISTERED = "registered"
    }
}
