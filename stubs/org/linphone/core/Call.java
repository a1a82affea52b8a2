// Stand-in for the linphone SIP/H.323 engine (org.linphone.core, a custom build that is not served here).
package org.linphone.core;

import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A SIP call of the Core. Its state moves as the engine's would; what a far end does (answer,
 * decline, hang up) comes from {@link FarEnd}.
 */
public class Call {
    public enum State {
        Idle, IncomingReceived, OutgoingInit, OutgoingProgress, OutgoingRinging, OutgoingEarlyMedia,
        Connected, StreamsRunning, Pausing, Paused, Resuming, Referred, Error, End, PausedByRemote,
        UpdatedByRemote, IncomingEarlyMedia, Updating, Released
    }

    public enum Dir { Outgoing, Incoming }

    private final Core core;
    private final Dir dir;
    private final Address remoteAddress;
    private final boolean video;
    private final long startMillis = System.currentTimeMillis();
    private long connectedMillis;
    private volatile State state;
    private volatile boolean ended;
    private Reason reason = Reason.None;
    private boolean microphoneMuted;
    private boolean speakerMuted;
    private final List<CallListener> listeners = new CopyOnWriteArrayList<>();
    // what the call negotiated, read through its CallParams
    PayloadType audioPayloadType;
    PayloadType videoPayloadType;
    String bfcpRemoteAddress;
    int bfcpRemotePort;
    int bfcpLocalPort;
    int bfcpConferenceId;
    int bfcpUserId;
    int bfcpFloorId;

    Call(Core core, Dir dir, Address remoteAddress, boolean video, State initial) {
        this.core = core;
        this.dir = dir;
        this.remoteAddress = remoteAddress;
        this.video = video;
        this.state = initial;
    }

    public State getState() { return state; }
    public Dir getDir() { return dir; }
    public Address getRemoteAddress() { return remoteAddress; }

    /** The media in use: video as offered, once the call is connected; null before. */
    public CallParams getCurrentParams() {
        return connectedMillis > 0 ? core.callParams(this, video) : null;
    }

    /** The media the far end offers or accepted. */
    public CallParams getRemoteParams() {
        return core.callParams(this, video);
    }

    public Conference getConference() { return null; }

    /** No ZRTP in the stand-in. */
    public String getAuthenticationToken() { return null; }

    public boolean getMicrophoneMuted() { return microphoneMuted; }
    public void setMicrophoneMuted(boolean muted) { microphoneMuted = muted; }
    public boolean getSpeakerMuted() { return speakerMuted; }
    public void setSpeakerMuted(boolean muted) { speakerMuted = muted; }

    /** While the media runs, a new listener gets the streams' statistics at the next report. */
    public void addListener(CallListener listener) {
        listeners.add(listener);
        if (connectedMillis > 0 && !ended) {
            AddressFamily family = remoteAddress.getDomain() != null && remoteAddress.getDomain().contains(":")
                    ? AddressFamily.Inet6 : AddressFamily.Inet;
            // each stream reports on its own, the video one right after the audio one
            core.post(() -> {
                listener.onStatsUpdated(this, new CallStats(StreamType.Audio, family));
                if (video) {
                    listener.onStatsUpdated(this, new CallStats(StreamType.Video, family));
                }
            });
        }
    }
    public void removeListener(CallListener listener) { listeners.remove(listener); }

    /** Hangs up (or declines, if still ringing): End then Released. */
    public void terminate() {
        end(Reason.None, "Call terminated");
    }

    /** Accepts an incoming call. */
    public void accept() {
        if (dir == Dir.Incoming && (state == State.IncomingReceived || state == State.IncomingEarlyMedia)) {
            connect();
        }
    }

    /** Why the call ended: None for a plain hang-up. */
    public Reason getReason() { return reason; }

    boolean isActive() {
        return !ended;
    }

    /** The far end answers BFCP from address:port with those ids; the engine takes a free local port for it. */
    void answerBfcp(String address, int port, int conferenceId, int userId, int floorId) {
        try (DatagramSocket socket = new DatagramSocket(0)) {
            bfcpLocalPort = socket.getLocalPort();
        } catch (SocketException e) {
            throw new IllegalStateException(e);
        }
        bfcpRemoteAddress = address;
        bfcpRemotePort = port;
        bfcpConferenceId = conferenceId;
        bfcpUserId = userId;
        bfcpFloorId = floorId;
    }

    /** The far end takes the first codec the Core offers. */
    void connect() {
        audioPayloadType = core.payloadTypes(false)[0];
        videoPayloadType = video ? core.payloadTypes(true)[0] : null;
        connectedMillis = System.currentTimeMillis();
        core.changeState(this, State.Connected, "Connected");
        core.changeState(this, State.StreamsRunning, "Streams running");
    }

    synchronized void end(Reason reason, String message) {
        if (ended) {
            return;
        }
        ended = true;
        this.reason = reason;
        int duration = connectedMillis > 0 ? (int) ((System.currentTimeMillis() - connectedMillis) / 1000) : 0;
        core.addCallLog(new CallLog(dir, remoteAddress, startMillis / 1000, duration, connectedMillis > 0));
        core.changeState(this, State.End, message);
        core.changeState(this, State.Released, "Call released");
    }

    void setState(State state) {
        this.state = state;
    }
}
