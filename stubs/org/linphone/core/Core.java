// Stand-in for the linphone SIP/H.323 engine (org.linphone.core, a custom build that is not served here).
package org.linphone.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The engine. It keeps what the program sets and runs calls and registrations as state machines
 * without network or media; listeners are told on the main thread, as the engine's iterate()
 * would. The far end and the registrar are played by {@link FarEnd}.
 */
public class Core {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Config config = new Config();
    private final List<CoreListener> listeners = new CopyOnWriteArrayList<>();
    private volatile GlobalState globalState = GlobalState.Off;

    private final List<Account> accounts = new CopyOnWriteArrayList<>();
    private final List<AuthInfo> authInfos = new CopyOnWriteArrayList<>();
    private Account defaultAccount;
    private final FriendList defaultFriendList = new FriendList();

    private final List<Call> calls = new CopyOnWriteArrayList<>();
    private final List<CallLog> callLogs = new CopyOnWriteArrayList<>();

    private final AudioDevice[] audioDevices = {
            new AudioDevice("Unknown", "Android Sound card", EnumSet.allOf(AudioDevice.Capabilities.class)),
            new AudioDevice("AAudio", "Microphone", EnumSet.of(AudioDevice.Capabilities.CapabilityRecord)),
            new AudioDevice("AAudio", "Speaker", EnumSet.of(AudioDevice.Capabilities.CapabilityPlay)),
    };
    private AudioDevice defaultInputAudioDevice = audioDevices[0];
    private AudioDevice defaultOutputAudioDevice = audioDevices[0];
    private final String[] videoDevices = {"StaticImage: Static picture"};
    private String videoDevice = videoDevices[0];
    private VideoActivationPolicy videoActivationPolicy = new VideoActivationPolicy();
    private boolean videoCaptureEnabled = true;
    private boolean videoDisplayEnabled = true;
    private Object nativeVideoWindowId;
    private int audioPort = 7078;
    private int videoPort = 9078;
    private int downloadBandwidth;
    private int uploadBandwidth;
    private int preferredFramerate;
    private String preferredVideoDefinition = "vga";
    private String sipNatAddress;
    private boolean sipNatEnabled;
    private final PayloadType[] audioPayloadTypes = {new PayloadType("opus", 48000), new PayloadType("PCMU", 8000)};
    private final PayloadType[] videoPayloadTypes = {new PayloadType("H264", 90000), new PayloadType("VP8", 90000)};

    // H.323 (this custom build): one call, one gatekeeper registration
    private volatile Call.State h323State = Call.State.Idle;
    private boolean h323Video;
    private boolean h323Outgoing;
    private String h323Remote;
    private String gkIp;
    private int gkPort;
    private String gkId;
    private String gkNumber;
    private String gkUser;
    private String gkPassword;
    private volatile RegistrationState gkState = RegistrationState.None;
    private int h323Width = 1280;
    private int h323Height = 720;
    private int h323Fps;
    private int h323Gop;
    private String h323Codec;
    private int h323TargetBitrateBps = 2048000;
    private int h323Jitter;
    private int h323AuxJitter;
    private int h323MainRtpPort;
    private int h323AuxRtpPort;
    private String h323CallerId;
    private boolean h323NatEnabled;
    private String h323NatAddress;
    private static final long AUTO_ANSWER_RING_MS = 2000;
    private boolean h323AutoAnswer;
    private boolean h323H239 = true; // on until the program turns it off, as its dual-stream switch is
    private boolean h323Mic = true;
    private int h323Speaker = 1;
    private boolean h323SendingAux;
    private boolean h323ReceivingAux;

    Core(Context context) {
        this.context = context;
    }

    // --- life, listeners ---

    public void start() {
        // Goes to On at once and tells no listener, whereas linphone's Core passes through Startup
        // and reports each global state change to its listeners.
        globalState = GlobalState.On;
    }

    public void stop() {
        terminateAllCalls();
        // Goes to Off at once, with no Shutdown step and no listener notice, unlike linphone's
        // Core.
        globalState = GlobalState.Off;
    }

    public GlobalState getGlobalState() {
        return globalState;
    }

    public Context getContext() {
        return context;
    }

    public void addListener(CoreListener listener) {
        listeners.add(listener);
    }

    public void removeListener(CoreListener listener) {
        listeners.remove(listener);
    }

    void post(Runnable runnable) {
        handler.post(runnable);
    }

    void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public Config getConfig() {
        return config;
    }

    /** The stand-in keeps its settings in memory only. */
    public void configSync() {
    }

    // --- accounts ---

    public AccountCreator createAccountCreator(String xmlRpcUrl) {
        // The XML-RPC URL is ignored in this stub; linphone's account creator uses it to reach the
        // account server.
        return new AccountCreator(this);
    }

    void addAccount(Account account) {
        accounts.add(account);
        if (defaultAccount == null) {
            defaultAccount = account;
        }
        account.refreshRegister();
    }

    public Account[] getAccountList() {
        return accounts.toArray(new Account[0]);
    }

    public void removeAccount(Account account) {
        if (accounts.remove(account)) {
            RegistrationState state = account.getState();
            if (state == RegistrationState.Ok || state == RegistrationState.Progress || state == RegistrationState.Refreshing) {
                // Cleared is set here at once and no unregister is sent, whereas linphone's Core
                // sends an unregister to the registrar before it reports Cleared.
                account.setState(RegistrationState.Cleared, "Registration cleared");
            }
            if (defaultAccount == account) {
                defaultAccount = null;
            }
        }
    }

    public Account getDefaultAccount() {
        return defaultAccount;
    }

    public void setDefaultAccount(Account account) {
        defaultAccount = account;
    }

    public ProxyConfig[] getProxyConfigList() {
        List<ProxyConfig> list = new ArrayList<>();
        for (Account account : accounts) {
            list.add(new ProxyConfig(account));
        }
        return list.toArray(new ProxyConfig[0]);
    }

    public ProxyConfig getDefaultProxyConfig() {
        return defaultAccount == null ? null : new ProxyConfig(defaultAccount);
    }

    public void removeProxyConfig(ProxyConfig proxyConfig) {
        removeAccount(proxyConfig.getAccount());
    }

    public void refreshRegisters() {
        for (Account account : accounts) {
            account.refreshRegister();
        }
    }

    public void addAuthInfo(AuthInfo authInfo) {
        authInfos.add(authInfo);
    }

    public void removeAuthInfo(AuthInfo authInfo) {
        authInfos.remove(authInfo);
    }

    public AuthInfo[] getAuthInfoList() {
        return authInfos.toArray(new AuthInfo[0]);
    }

    /** The auth info for username (and realm or domain when given). */
    public AuthInfo findAuthInfo(String realm, String username, String domain) {
        for (AuthInfo info : authInfos) {
            if (username != null && !username.equals(info.getUsername())) {
                continue;
            }
            if (realm != null && info.getRealm() != null && !realm.equals(info.getRealm())) {
                continue;
            }
            if (domain != null && info.getDomain() != null && !domain.equals(info.getDomain())) {
                continue;
            }
            return info;
        }
        return null;
    }

    public NatPolicy createNatPolicy() {
        return new NatPolicy();
    }

    void notifyRegistration(Account account, RegistrationState state, String message) {
        for (CoreListener listener : listeners) {
            listener.onAccountRegistrationStateChanged(this, account, state, message);
        }
    }

    // --- contacts ---

    public Friend createFriend() {
        return new Friend();
    }

    public FriendList getDefaultFriendList() {
        return defaultFriendList;
    }

    public MagicSearch createMagicSearch() {
        return new MagicSearch(this);
    }

    // --- SIP calls ---

    /** Parses a SIP address; a bare user gets the default account's domain. */
    public Address interpretUrl(String url, boolean applyInternationalPrefix) {
        String domain = null;
        if (defaultAccount != null && defaultAccount.getParams().getIdentityAddress() != null) {
            domain = defaultAccount.getParams().getIdentityAddress().getDomain();
        }
        // applyInternationalPrefix is ignored in this stub, while linphone applies the account's
        // international prefix when the text is a phone number.
        return Address.parse(url, domain);
    }

    /** Places an outgoing call: OutgoingInit, OutgoingProgress, OutgoingRinging. */
    public Call inviteAddress(Address address, boolean video) {
        if (address == null) {
            return null;
        }
        Call call = new Call(this, Call.Dir.Outgoing, address, video, Call.State.OutgoingInit);
        calls.add(call);
        changeState(call, Call.State.OutgoingInit, "Starting outgoing call");
        changeState(call, Call.State.OutgoingProgress, "Outgoing call in progress");
        changeState(call, Call.State.OutgoingRinging, "Remote ringing");
        return call;
    }

    /** A call from the far end: IncomingReceived. */
    Call receiveCall(Address from, boolean video) {
        Call call = new Call(this, Call.Dir.Incoming, from, video, Call.State.IncomingReceived);
        calls.add(call);
        changeState(call, Call.State.IncomingReceived, "Incoming call");
        return call;
    }

    void changeState(Call call, Call.State state, String message) {
        post(() -> {
            call.setState(state);
            if (state == Call.State.Released) {
                calls.remove(call);
            }
            for (CoreListener listener : listeners) {
                listener.onCallStateChanged(this, call, state, message);
            }
        });
    }

    void addCallLog(CallLog log) {
        callLogs.add(log);
    }

    public CallLog[] getCallLogs() {
        // Logs live in memory for this Core only; linphone's Core keeps them in its database, so
        // they outlast a restart.
        return callLogs.toArray(new CallLog[0]);
    }

    public Call[] getCalls() {
        List<Call> list = new ArrayList<>();
        for (Call call : calls) {
            if (call.isActive()) {
                list.add(call);
            }
        }
        return list.toArray(new Call[0]);
    }

    public int getCallsNb() {
        return getCalls().length;
    }

    /** The call in progress; when there is none, the call that is ringing in. */
    public Call getCurrentCall() {
        Call ringing = null;
        for (Call call : getCalls()) {
            if (call.getState() != Call.State.IncomingReceived && call.getState() != Call.State.IncomingEarlyMedia) {
                return call;
            }
            if (ringing == null) {
                ringing = call;
            }
        }
        return ringing;
    }

    public void terminateAllCalls() {
        for (Call call : getCalls()) {
            call.terminate();
        }
    }

    /** The stand-in holds no conference. */
    public Conference getConference() {
        return null;
    }

    public void terminateConference() {
    }

    /** No media flows in the stand-in: silence. */
    public int sipGetAudioLevel() {
        return 0;
    }

    public int sipGetRemoteAudioLevel() {
        return 0;
    }

    public void setSipNatAddress(String address) { sipNatAddress = address; }
    public String getSipNatAddress() { return sipNatAddress; }
    public void setSipNatEnable(boolean enable) { sipNatEnabled = enable; }
    public boolean isSipNatEnabled() { return sipNatEnabled; }

    // --- devices, media settings ---

    public AudioDevice[] getExtendedAudioDevices() {
        // A fixed list of three devices; linphone's Core lists the devices the platform reports.
        return audioDevices.clone();
    }

    public AudioDevice getDefaultInputAudioDevice() { return defaultInputAudioDevice; }
    public void setDefaultInputAudioDevice(AudioDevice device) { defaultInputAudioDevice = device; }
    public AudioDevice getDefaultOutputAudioDevice() { return defaultOutputAudioDevice; }
    public void setDefaultOutputAudioDevice(AudioDevice device) { defaultOutputAudioDevice = device; }

    public AudioDevice getOutputAudioDevice() {
        return getCurrentCall() != null ? defaultOutputAudioDevice : null;
    }

    public String[] getVideoDevicesList() { return videoDevices.clone(); }
    public void setVideoDevice(String device) { videoDevice = device; }
    public String getVideoDevice() { return videoDevice; }
    public VideoActivationPolicy getVideoActivationPolicy() { return videoActivationPolicy; }
    public void setVideoActivationPolicy(VideoActivationPolicy policy) { videoActivationPolicy = policy; }
    public void setVideoCaptureEnabled(boolean enabled) { videoCaptureEnabled = enabled; }
    public boolean isVideoCaptureEnabled() { return videoCaptureEnabled; }
    public void setVideoDisplayEnabled(boolean enabled) { videoDisplayEnabled = enabled; }
    public boolean isVideoDisplayEnabled() { return videoDisplayEnabled; }
    /**
     * The window id is only kept and nothing is drawn, unlike linphone's Core, which renders video
     * into that window.
     */
    public void setNativeVideoWindowId(Object windowId) { nativeVideoWindowId = windowId; }
    public void setAudioPort(int port) { audioPort = port; }
    public int getAudioPort() { return audioPort; }
    public void setVideoPort(int port) { videoPort = port; }
    public int getVideoPort() { return videoPort; }
    public void setDownloadBandwidth(int kbps) { downloadBandwidth = kbps; }
    public int getDownloadBandwidth() { return downloadBandwidth; }
    public void setUploadBandwidth(int kbps) { uploadBandwidth = kbps; }
    public int getUploadBandwidth() { return uploadBandwidth; }
    public void setPreferredFramerate(int fps) { preferredFramerate = fps; }
    public int getPreferredFramerate() { return preferredFramerate; }
    public void setPreferredVideoDefinitionByName(String name) { preferredVideoDefinition = name; }

    CallParams callParams(Call call, boolean video) {
        return new CallParams(call, video, preferredVideoDefinition, preferredFramerate > 0 ? preferredFramerate : 25);
    }
    public String getPreferredVideoDefinitionName() { return preferredVideoDefinition; }

    /** The codecs the Core offers, in its order of preference. */
    PayloadType[] payloadTypes(boolean video) {
        return video ? videoPayloadTypes : audioPayloadTypes;
    }

    // --- H.323 calls ---

    public void h323cCallAddress(String address) {
        h323Dial(address, true);
    }

    public void h323cAudioCallAddress(String address) {
        h323Dial(address, false);
    }

    private synchronized void h323Dial(String address, boolean video) {
        if (h323Active()) {
            return;
        }
        h323Outgoing = true;
        h323Video = video;
        h323Remote = address;
        h323Change(Call.State.OutgoingInit, address);
        h323Change(Call.State.OutgoingProgress, address);
        h323Change(Call.State.OutgoingRinging, address);
    }

    /** Answers the ringing incoming H.323 call. */
    public synchronized void h323cAnswerCall() {
        if (!h323Outgoing && h323State == Call.State.IncomingReceived) {
            h323Connect();
        }
    }

    public synchronized void h323cRejectCall() {
        if (!h323Outgoing && h323State == Call.State.IncomingReceived) {
            h323End("OO_REASON_LOCAL_REJECTED");
        }
    }

    public synchronized void h323cHangCall() {
        if (h323Active()) {
            h323End("OO_REASON_LOCAL_CLEARED");
        }
    }

    synchronized boolean h323Active() {
        return h323State != Call.State.Idle && h323State != Call.State.End && h323State != Call.State.Released;
    }

    synchronized boolean h323OutgoingRinging() {
        return h323Outgoing && h323State == Call.State.OutgoingRinging;
    }

    synchronized void h323Receive(String from, boolean video) {
        h323Outgoing = false;
        h323Video = video;
        h323Remote = from;
        h323Change(Call.State.IncomingReceived, from);
        if (h323AutoAnswer) {
            // Signalled first, then answered after a short ring, unless the program has answered already.
            handler.postDelayed(this::h323cAnswerCall, AUTO_ANSWER_RING_MS);
        }
    }

    /** Fast start: the media channels open with the call setup, before the connect. */
    synchronized void h323Connect() {
        h323Change(Call.State.StreamsRunning, h323Video
                ? "maxrate:" + h323TargetBitrateBps / 1000 + ",maxpixs:" + h323Width * h323Height : "");
        h323Change(Call.State.Connected, h323Remote);
    }

    synchronized void h323End(String reason) {
        h323Change(Call.State.End, reason);
        h323Change(Call.State.Released, reason);
        h323SendingAux = false;
        h323ReceivingAux = false;
    }

    private void h323Change(Call.State state, String message) {
        h323State = state;
        boolean video = h323Video;
        post(() -> {
            for (CoreListener listener : listeners) {
                listener.onH323cCallStateChanged(this, state, video, message);
            }
        });
    }

    public int h323cGetAudioLevel() { return 0; }
    public int h323cGetRemoteAudioLevel() { return 0; }

    /** The far end opens or closes its content channel on the H.323 call, as H.239 lets it. */
    synchronized boolean h323RemoteAux(boolean open) {
        if (h323State != Call.State.Connected || !h323H239 || h323ReceivingAux == open) {
            return false;
        }
        h323ReceivingAux = open;
        post(() -> {
            for (CoreListener listener : listeners) {
                listener.onH323cAuxStateChanged(this, open);
            }
        });
        return true;
    }

    /**
     * The H.323 call's main and content streams as the program set them (resolution, frame rate, target
     * bitrate, jitter buffer, RTP port; content on while sent or received). No media flows: no packets.
     */
    public synchronized String h323cGetMainAuxVideoStatsJson() {
        try {
            boolean streaming = h323State == Call.State.StreamsRunning || h323State == Call.State.Connected;
            return new JSONObject().put("updated_at_s", System.currentTimeMillis() / 1000)
                    .put("main_stream", h323Stream(streaming && h323Video, h323MainRtpPort, h323Jitter))
                    .put("auxiliary_stream", h323Stream(h323SendingAux || h323ReceivingAux, h323AuxRtpPort, h323AuxJitter))
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject h323Stream(boolean active, int rtpPort, int jitter) throws JSONException {
        JSONObject stream = new JSONObject().put("active", active).put("rtp_port", rtpPort);
        if (active) {
            stream.put("sending", new JSONObject().put("resolution", h323Width + "x" + h323Height).put("fps", h323Fps)
                    .put("bitrate_kbps", h323TargetBitrateBps / 1000).put("packet_sent", 0));
            stream.put("receiving", new JSONObject().put("bitrate_kbps", 0).put("packet_recv", 0)
                    .put("incoming_loss_rate_pct", 0).put("jitter_ms", jitter));
        }
        return stream;
    }

    public void h323cEnableAutoanswer() { h323AutoAnswer = true; }
    public void h323cDisableAutoanswer() { h323AutoAnswer = false; }
    public void h323cEnableH239(boolean enable) { h323H239 = enable; }
    public void h323cEnableMic(boolean enable) { h323Mic = enable; }
    public void h323cEnableSpeaker(int enable) { h323Speaker = enable; }
    public void h323cSendAux() { h323SendingAux = h323H239 && h323Active(); }
    public void h323cReleaseAux() { h323SendingAux = false; }
    public void h323cRequestKeyframe() { }
    public void h323cSetCallerid(String callerId) { h323CallerId = callerId; }
    public void h323cSetJitter(int jitter) { h323Jitter = jitter; }
    public void h323cSetAuxjitter(int jitter) { h323AuxJitter = jitter; }
    public void h323cSetMainStreamRtpPort(int port) { h323MainRtpPort = port; }
    public void h323cSetAuxStreamRtpPort(int port) { h323AuxRtpPort = port; }
    public void h323cSetTargetBitrateBps(int bps) { h323TargetBitrateBps = bps; }
    public void h323cNatEnable(boolean enable) { h323NatEnabled = enable; }
    public void h323cSetNatAddress(String address) { h323NatAddress = address; }

    public void h323cSetMediaParams(int width, int height, int fps, int gop, String codec) {
        h323Width = width;
        h323Height = height;
        h323Fps = fps;
        h323Gop = gop;
        h323Codec = codec;
    }

    // --- H.323 gatekeeper ---

    public synchronized void h323cGkRegister(String ip, int port, String id, String number, String user, String password) {
        gkIp = ip;
        gkPort = port;
        gkId = id;
        gkNumber = number;
        gkUser = user;
        gkPassword = password;
    }

    /** Starts registering with the gatekeeper set by h323cGkRegister: Progress. */
    public synchronized void h323cGkEnable() {
        if (gkIp != null && !gkIp.isEmpty()) {
            gkChange(RegistrationState.Progress, "registering");
        }
    }

    public synchronized void h323cGkDisable() {
        if (gkState != RegistrationState.None && gkState != RegistrationState.Cleared) {
            gkChange(RegistrationState.Cleared, "unregistered");
        }
    }

    synchronized RegistrationState getGkState() {
        return gkState;
    }

    synchronized void gkChange(RegistrationState state, String message) {
        gkState = state;
        post(() -> {
            for (CoreListener listener : listeners) {
                listener.onH323cGkRegistrationStateChanged(this, state, message);
            }
        });
    }
}
