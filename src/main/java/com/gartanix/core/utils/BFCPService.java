/*
 * Runs one BFCP floor-control endpoint over a single UDP socket with one configured remote
 * address. Configrue stores the peer and IDs, start opens the socket and launches a receive thread
 * plus a hello thread, and stop tears both down. Each datagram from the peer is parsed by
 * BFCPParser and routed by onReceive to the response or request handler. Those handlers read floor
 * and request IDs from nested attributes, reply with acks or status messages built by
 * BFCPMessageBuilder, and post recv_aux, pause_aux or release_aux events on EventBus. The receive
 * thread, hello thread and outside callers share requestId, AuxRcvActive and the transaction
 * counter.
 */
package com.gartanix.core.utils;

import android.os.Looper;
import android.util.Log;

import com.gartanix.core.eventeneity.VideoMeetingCall;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BFCPService {
    private static final String TAG = "bfcp service";
    /**
     * Created lazily on the first instance() call; every caller then shares this one object, its
     * socket and its threads.
     */
    private static BFCPService singleton = null;
    private String remoteIp;
    private int remotePort;
    private int listenPort;
    private DatagramSocket socket;
    /**
     * Cleared by stop so the receive loop exits instead of reporting the exception raised when the
     * closed socket unblocks receive().
     */
    private volatile boolean running = false;
    private Thread recvThread;

    /**
     * conferenceId and userId go into every outgoing message, and floorid is the fallback floor
     * value; all stay 1 until Configrue overwrites them.
     */
    private int conferenceId = 1;
    private int userId = 1;
    private int floorid = 1;
    /**
     * Incremented by nextTrans before use, so the first locally started transaction is 2; stop
     * does not reset it.
     */
    private int transactionId = 1;
    /**
     * Request ID of the current floor request, used by sendFloorRelease and as the fallback when a
     * FloorRequestRelease carries none; set from incoming FloorRequest transaction IDs and parsed
     * status messages, reset to 0 by stop.
     */
    private int requestId = 0;

    private Thread helloThread;
    
    /**
     * Attribute type codes are compared with the 7-bit type field of nested attribute headers; the
     * status values are compared with the first byte of a REQUEST-STATUS value.
     */
    private static final int ATTR_FLOOR_REQUEST_INFORMATION = 15;
    private static final int ATTR_OVERALL_REQUEST_STATUS = 18;
    private static final int ATTR_REQUEST_STATUS = 5;
    private static final int ATTR_FLOOR_REQUEST_STATUS = 17;
    private static final int REQUEST_STATUS_GRANTED = 3;
    private static final int REQUEST_STATUS_DENIED = 4;
    private static final int REQUEST_STATUS_RELEASE = 6;
    private static final int REQUEST_STATUS_REVOKED = 7;
    private int test = 0;
    private volatile boolean helloRunning = false;
    /**
     * True from the moment recv_aux is posted until a pause or release clears it, so recv_aux is
     * posted only once per share.
     */
    private boolean AuxRcvActive = false;

    public static BFCPService instance() {
        if(singleton == null) {
            singleton = new BFCPService();
        }
        return singleton;
    }

    /**
     * Only stores values; call it before start, because listenPort is read when the socket is
     * bound and remoteIp is resolved on every send and receive.
     */
    public void Configrue(String remoteIp, int remotePort, int listenPort, int conferenceId, int userId, int floorid){
        this.remoteIp = remoteIp;
        this.remotePort = remotePort;
        this.listenPort = listenPort;
        this.conferenceId = conferenceId;
        this.userId = userId;
        this.floorid = floorid;
    }

    /**
     * Binding throws if listenPort is already in use, in which case running stays false and no
     * thread is started.
     */
    public void start() throws Exception {
        socket = new DatagramSocket(listenPort);
        running = true;
        recvThread = new Thread(this::recvLoop);
        recvThread.start();
        startHelloTimer();
        Log.i(TAG, "BFCP service started ...");
    }

    /**
     * Closing the socket unblocks the receive thread, which sees running false and exits quietly;
     * AuxRcvActive and requestId are cleared without posting any pause or release event.
     */
    public void stop() {
        running = false;
        stopHelloTimer();
        if (socket != null) {
            socket.close();
            socket=null;
        }
        AuxRcvActive=false;
        requestId=0;
        Log.i(TAG, "BFCP service stoped ...");
    }

    // ==========================================================
    // HelloTimer: UDP keep-alive for BFCP (every 30s)
    // ==========================================================
    private void startHelloTimer() {
        helloRunning = true;
        // Sends the first Hello immediately, then one every 30 seconds until helloRunning is
        // cleared or the thread is interrupted.
        helloThread = new Thread(() -> {
            while (helloRunning) {
                try {
                    sendHello();
                    Thread.sleep(30_000);
                } catch (InterruptedException ie) {
                    // 线程被 interrupt，退出循环
                    break;
                } catch (Exception e) {
                    // Failures other than an interrupt are printed and the loop carries on with
                    // the next Hello.
                    e.printStackTrace();
                }
            }
        }, "BFCP-Hello-Timer");
        helloThread.start();
    }

    private void stopHelloTimer() {
        // Clearing the flag stops the loop at its next check even if the interrupt arrives while
        // sendHello is running rather than during sleep.
        helloRunning = false;
        if (helloThread != null) {
            helloThread.interrupt();   // 打断 sleep，立即结束线程
            helloThread = null;
        }
    }

    // ==========================================================
    // Receive loop
    // ==========================================================
    private void recvLoop() {
        // One 1500-byte buffer is reused for every receive; a longer datagram is truncated to this
        // size.
        byte[] buf = new byte[1500];
        while (running) {
            try {
                DatagramPacket pkt = new DatagramPacket(buf, buf.length);
                socket.receive(pkt);

                // 只处理来自已配置远端地址的包
                if (!isFromRemotePeer(pkt.getAddress())) {
                    Log.w(TAG, "drop UDP packet from unexpected source "
                            + (pkt.getAddress() != null ? pkt.getAddress().getHostAddress() : "null")
                            + ":" + pkt.getPort());
                    continue;
                }

                // Copy exactly the received bytes, since buf is overwritten by the next receive
                // and the parser must see only this datagram's length.
                byte[] data = new byte[pkt.getLength()];
                System.arraycopy(pkt.getData(), 0, data, 0, pkt.getLength());

                // 无法解析为 BFCP 的包直接丢弃，不进入 onReceive。
                BFCPMessage msg = BFCPParser.parse(data);
                if (msg == null) {
                    Log.w(TAG, "drop non-BFCP/malformed UDP packet from "
                            + pkt.getAddress().getHostAddress() + ":" + pkt.getPort()
                            + " len=" + data.length
                            + " firstBytes=" + bytesToHex(data, 24));
                    continue;
                }
                Log.i(TAG, "recv bfcp msg " + pkt.getAddress().getHostAddress() + ":" + pkt.getPort()
                        + " : " + bytesToHex(data));
                onReceive(msg);
            } catch (Exception e) {
                // After stop the closed socket makes receive throw; that expected exception is not
                // printed because running is already false, while other failures are printed and
                // receiving continues.
                if (running) e.printStackTrace();
            }
        }
    }

    // ==========================================================
    // Dispatch
    // ==========================================================
    public void onReceive(BFCPMessage msg) {
        // Requests and responses are told apart by msg.isResponse, so the same primitive, such as
        // FloorStatus, can reach either handler; unknown primitive codes map to null and are
        // dropped after logging.
        BFCPMessageBuilder.Primitive primitive =
                BFCPMessageBuilder.primitiveOf(msg.primitive);
        Log.i(TAG, "recv BFCP primitive=" + primitive + " isResp=" + msg.isResponse+" trans="+msg.transactionId);

        if (primitive == null) return;

        if (msg.isResponse) {
            handleResponse(msg, primitive);
        } else {
            handleRequest(msg, primitive);
        }
    }

    // ==========================================================
    // Response handling
    // ==========================================================
    private void handleResponse(BFCPMessage msg,
                                BFCPMessageBuilder.Primitive primitive) {
        switch (primitive) {

            case HelloAck:
                Log.i(TAG, "[bfcp] recv HelloAck → BFCP link OK");
                break;

            case FloorStatus: {
                Log.i(TAG, "[bfcp] recv FloorStatus resp");
                //解析收到的FloorStatus，获取floorId、reqId等信息
                int statusValue = handleFloorStatus(msg);
                //回复FloorStatusAck确认收到FloorStatus响应，完成流程闭环
                sendFloorStatusAck(msg.transactionId);
                // Applied after the ack is sent, so any aux event follows the confirmation of the
                // peer's transaction.
                applyAuxStateByRequestStatus(statusValue);
                break;
            }

            case FloorRequestStatus: {
                Log.i(TAG, "[bfcp] recv FloorRequestStatus resp");
                // On this response path the ack goes out before parsing, while the request path
                // below parses first; both echo the peer's transaction ID.
                sendFloorRequestStatusAck(msg.transactionId);
                int statusValue = handleFloorRequestStatus(msg);
                applyAuxStateByRequestStatus(statusValue);
                break;
            }

            case FloorRequestStatusAck:
                Log.i(TAG, "[bfcp] recv FloorRequestStatusAck");
                break;

            default:
                Log.w(TAG, "[bfcp] unhandled BFCP response " + primitive);
                break;
        }
    }

    // ==========================================================
    // Request handling
    // ==========================================================
    private void handleRequest(BFCPMessage msg,
                               BFCPMessageBuilder.Primitive primitive) {
        switch (primitive) {

            case Hello:
                Log.i(TAG, "[bfcp] recv Hello → send HelloAck");
                sendHelloAck(msg.transactionId);
                break;

            case FloorStatus:
                Log.i(TAG, "[bfcp] recv FloorStatus req");
                // As a request, FloorStatus can update requestId on a grant but leaves the aux
                // state untouched.
                handleFloorStatus(msg);
                sendFloorStatusAck(msg.transactionId);
                break;

            case FloorRequestStatus: {
                Log.i(TAG, "[bfcp] recv FloorRequestStatus");
                int statusValue = handleFloorRequestStatus(msg);
                sendFloorRequestStatusAck(msg.transactionId);
                applyAuxStateByRequestStatus(statusValue);
                break;
            }

            case FloorRequest: {
                Log.i(TAG, "[bfcp] recv FloorRequest");
                //创建辅流接收远端窗口
                if(!AuxRcvActive){
                    EventBus.getDefault().post(new VideoMeetingCall("recv_aux", "", "H323", ""));
                    AuxRcvActive=true;
                }
                //回复granted应答
                int transId = msg.transactionId;
                // The peer's transaction ID doubles as the request ID, both in the reply and in
                // requestId, so a later release from either side refers to it.
                this.requestId = transId;
                int fid = extractFloorId(msg);
                if (fid <= 0) {
                    fid = this.floorid;
                }
                // Every FloorRequest is granted at once with queue position 0 in the peer's
                // transaction; for example transaction 7 with floor attribute 3 yields a
                // FloorRequestStatus in transaction 7 with request ID 7, floor 3 and status 3.
                sendFloorRequestStatus(transId, transId, fid, REQUEST_STATUS_GRANTED, 0);
                break;
            }

            case FloorRequestRelease: {
                Log.i(TAG, "[bfcp] recv FloorRequestRelease");
                // The request ID comes from attribute type 3 if present, else from requestId; if
                // both are missing or 0 the peer's transaction ID is used.
                int releaseReqId = extractRequestId(msg);
                if (releaseReqId <= 0) {
                    releaseReqId = this.requestId;
                }
                // 放弃桌面共享权限
                int transId = (releaseReqId > 0) ? releaseReqId : msg.transactionId;
                int fid = extractFloorId(msg);
                if (fid <= 0) {
                    fid = this.floorid;
                }
                // The chosen request ID is sent as the request ID attribute, while the reply
                // travels in the peer's own transaction.
                sendFloorRequestStatus(msg.transactionId, transId, fid, REQUEST_STATUS_RELEASE, 0);
                // release_aux is posted below even when no aux stream was active.
                AuxRcvActive=false;
                //停止辅流接收
                EventBus.getDefault().post(new VideoMeetingCall("release_aux", "", "H323", ""));
                break;
            }

            default:
                Log.w(TAG, "[bfcp] unhandled BFCP request " + primitive);
                break;
        }
    }

    /**
     * Scans attribute 15, whose value starts with a 2-byte request ID followed by nested
     * attributes, each with a 2-byte header whose top 7 bits are the type and low 8 bits the
     * length including the header; header 0x2208, for example, gives type 17 and length 8. Returns
     * the status byte, or -1 when none is found.
     */
    private int handleFloorRequestStatus(BFCPMessage msg) {
        int floorId = -1;
        int reqId = -1;
        int requestStatus = -1;
        int queuePos = -1;

        for (TLVAttribute attr : msg.attributes) {
            if (attr.type == ATTR_FLOOR_REQUEST_INFORMATION) {
                ByteBuffer bb = ByteBuffer.wrap(attr.value)
                        .order(ByteOrder.BIG_ENDIAN);
                reqId = bb.getShort() & 0xFFFF;

                while (bb.remaining() >= 4) {
                    int posStart = bb.position();
                    short h = bb.getShort();
                    // Shifting by 9 drops the length byte and the mandatory bit, leaving only the
                    // 7-bit type.
                    int type = ((h & 0xFFFF) >> 9) & 0x7F;
                    int ln = h & 0xFF;
                    // A length under 2 cannot cover the header and would never advance the
                    // position, so parsing stops here.
                    if (ln < 2) break;
                    int posEnd = posStart + ln;

                    if (type == ATTR_FLOOR_REQUEST_STATUS) {
                        floorId = bb.getShort() & 0xFFFF;
                    } else if (type == ATTR_OVERALL_REQUEST_STATUS) {
                        // Skips the 2-byte request ID at the start of OVERALL-REQUEST-STATUS
                        // before walking its sub-attributes.
                        bb.getShort();
                        while (bb.position() < posEnd) {
                            int sPos = bb.position();
                            short sh = bb.getShort();
                            int sLen = sh & 0xFF;
                            if (sLen < 2) break;
                            int sType = ((sh & 0xFFFF) >> 9) & 0x7F;
                            if (sType == ATTR_REQUEST_STATUS) {
                                // The first value byte is the status and the second the queue
                                // position; header 0x0A04 followed by bytes 03 00 means type 5,
                                // length 4, granted at position 0.
                                requestStatus = bb.get() & 0xFF;
                                queuePos = bb.get() & 0xFF;
                            }
                            ((Buffer) bb).position(sPos + sLen);
                        }
                    }
                    ((Buffer) bb).position(posEnd);
                }
            }
        }

        // Overwritten on every call, becoming -1 when no attribute 15 was present.
        this.requestId = reqId;
        Log.i(TAG, "FloorRequestStatus parsed: floor=" + floorId
                + " requestId=" + reqId + " status=" + requestStatus + " queue=" + queuePos);
        return requestStatus;
    }

    /**
     * Status -1, denied (4) and any other value leave AuxRcvActive unchanged and post nothing.
     */
    private void applyAuxStateByRequestStatus(int requestStatus) {
        if (requestStatus == REQUEST_STATUS_GRANTED) {
            if (!AuxRcvActive) {
                EventBus.getDefault().post(new VideoMeetingCall("recv_aux", "", "H323", ""));
                AuxRcvActive = true;
            }
        } else if (requestStatus == REQUEST_STATUS_RELEASE || requestStatus == REQUEST_STATUS_REVOKED) {
            if (AuxRcvActive) {
                EventBus.getDefault().post(new VideoMeetingCall("pause_aux", "", "H323", ""));
            }
            // Cleared even when already false, so repeated release or revoke statuses post
            // pause_aux only once.
            AuxRcvActive = false;
        }
    }

    /**
     * Returns the first 2 bytes of attribute type 2 as an unsigned big-endian floor ID, or -1 when
     * it is absent or shorter than 2 bytes, so callers fall back to floorid.
     */
    private int extractFloorId(BFCPMessage msg) {
        for (TLVAttribute attr : msg.attributes) {
            if (attr.type == 2 && attr.value != null && attr.value.length >= 2) {
                ByteBuffer bb = ByteBuffer.wrap(attr.value).order(ByteOrder.BIG_ENDIAN);
                return bb.getShort() & 0xFFFF;
            }
        }
        return -1;
    }

    /**
     * Same lookup for attribute type 3; -1 tells callers to use the stored requestId.
     */
    private int extractRequestId(BFCPMessage msg) {
        for (TLVAttribute attr : msg.attributes) {
            // BFCP RFC4582: REQUEST-ID Type = 3
            if (attr.type == 3 && attr.value != null && attr.value.length >= 2) {
                ByteBuffer bb = ByteBuffer.wrap(attr.value).order(ByteOrder.BIG_ENDIAN);
                return bb.getShort() & 0xFFFF;
            }
        }
        return -1;
    }

    /**
     * Unlike handleFloorRequestStatus, this also takes a top-level attribute 2 as the floor ID,
     * and inside FLOOR-REQUEST-STATUS it reads one REQUEST-STATUS placed right after the floor ID;
     * values from later attributes override earlier ones.
     */
    private int handleFloorStatus(BFCPMessage msg) {
        int floorId = -1;
        int requestStatus = -1;
        int queuePos = -1;
        int reqId = -1;

        for (TLVAttribute attr : msg.attributes) {
            if (attr.type == 2 && attr.value.length >= 2) {
                ByteBuffer bb = ByteBuffer.wrap(attr.value)
                        .order(ByteOrder.BIG_ENDIAN);
                floorId = bb.getShort() & 0xFFFF;
            } else if (attr.type == 15) {
                ByteBuffer bb = ByteBuffer.wrap(attr.value)
                        .order(ByteOrder.BIG_ENDIAN);
                reqId = bb.getShort() & 0xFFFF;
                while (bb.remaining() >= 4) {
                    int posStart = bb.position();
                    short h = bb.getShort();
                    int type = ((h & 0xFFFF) >> 9) & 0x7F;
                    int ln = h & 0xFF;
                    if (ln < 2) break;
                    int posEnd = posStart + ln;
                    if (type == ATTR_FLOOR_REQUEST_STATUS) {
                        floorId = bb.getShort() & 0xFFFF;
                        // Only the first nested attribute after the floor ID is checked, and the
                        // position is reset to posEnd afterwards whether or not it matched.
                        if (bb.remaining() >= 4) {
                            short sh = bb.getShort();
                            int sType = ((sh & 0xFFFF) >> 9) & 0x7F;
                            int sLen = sh & 0xFF;
                            if (sType == ATTR_REQUEST_STATUS && sLen >= 4) {
                                requestStatus = bb.get() & 0xFF;
                                queuePos = bb.get() & 0xFF;
                            }
                        }
                    } else if (type == ATTR_OVERALL_REQUEST_STATUS) {
                        bb.getShort();
                        while (bb.position() < posEnd) {
                            int sPos = bb.position();
                            short sh = bb.getShort();
                            int sLen = sh & 0xFF;
                            if (sLen < 2) break;
                            int sType = ((sh & 0xFFFF) >> 9) & 0x7F;
                            // sLen of at least 4 keeps the two status bytes inside this
                            // sub-attribute.
                            if (sType == ATTR_REQUEST_STATUS && sLen >= 4) {
                                requestStatus = bb.get() & 0xFF;
                                queuePos = bb.get() & 0xFF;
                            }
                            ((Buffer) bb).position(sPos + sLen);
                        }
                    }
                    ((Buffer) bb).position(posEnd);
                }
            }
        }

        Log.i(TAG, "FloorStatus parsed: floor=" + floorId
                + " requestId=" + reqId + " status=" + requestStatus + " queue=" + queuePos);
        // requestId changes only on a grant, so a FloorStatus reporting another state keeps the
        // earlier ID for a later release.
        if (requestStatus == REQUEST_STATUS_GRANTED) {
            this.requestId = reqId;
        }
        return requestStatus;
    }

    // ==========================================================
    // Send helpers
    // ==========================================================
    public void sendHello() {
        // Each Hello opens a new transaction; an incoming HelloAck is only logged.
        send(BFCPMessageBuilder.build(
                BFCPMessageBuilder.Primitive.Hello,
                conferenceId,
                nextTrans(),
                userId,
                new ArrayList<>()
        ));
    }

    /**
     * Echoes the peer's transaction ID and advertises the locally supported primitives and
     * attributes.
     */
    private void sendHelloAck(int transactionId) {
        List<TLVAttribute> attrs = new ArrayList<>();
        attrs.add(BFCPMessageBuilder.Attr.supportedPrimitives(
                BFCPMessageBuilder.Attr.LOCAL_SUPPORTED_PRIMITIVES));
        attrs.add(BFCPMessageBuilder.Attr.supportedAttributes(
                BFCPMessageBuilder.Attr.LOCAL_SUPPORTED_ATTRIBUTES));

        send(BFCPMessageBuilder.buildResp(
                BFCPMessageBuilder.Primitive.HelloAck,
                conferenceId,
                transactionId,
                userId,
                attrs
        ));
    }

    /**
     * Echoes the transaction ID of the FloorStatus being acknowledged.
     */
    public void sendFloorStatusAck(int transactionId) {
        send(BFCPMessageBuilder.build(
                BFCPMessageBuilder.Primitive.FloorStatusAck,
                conferenceId,
                transactionId,
                userId,
                new ArrayList<>()
        ));
    }

    public void sendFloorRequest(int priority) {
        Log.i(TAG, "sendFloorRequest");
        // The aux channel mapping event is posted before the request is sent, whether or not the
        // send succeeds.
        EventBus.getDefault().post(new VideoMeetingCall("auxchannel_mappingsetup", "SecondChannelMappingSetup", "SIP", ""));

        List<TLVAttribute> attrs = new ArrayList<>();
        attrs.add(BFCPMessageBuilder.Attr.floorID(floorid));
        attrs.add(BFCPMessageBuilder.Attr.priority(priority));

        send(BFCPMessageBuilder.build(
                BFCPMessageBuilder.Primitive.FloorRequest,
                conferenceId,
                nextTrans(),
                userId,
                attrs
        ));
    }

    public void sendFloorRelease() {
        Log.i(TAG, "[bfcp] sendFloorRelease : " + requestId);
        List<TLVAttribute> attrs = new ArrayList<>();
        attrs.add(BFCPMessageBuilder.Attr.floorID(floorid));
        // Carries the requestId learned from the last grant, status message or incoming
        // FloorRequest; after stop it is 0.
        attrs.add(BFCPMessageBuilder.Attr.requestId(requestId));

        send(BFCPMessageBuilder.build(
                BFCPMessageBuilder.Primitive.FloorRequestRelease,
                conferenceId,
                nextTrans(),
                userId,
                attrs
        ));
    }

    public void sendFloorRequestStatus(int requestId,
                                       int floorId,
                                       int status,
                                       int queuePosition) {
        // Opens a new transaction, whereas the private overload lets replies reuse the peer's
        // transaction ID.
        sendFloorRequestStatus(nextTrans(), requestId, floorId, status, queuePosition);
    }

    private void sendFloorRequestStatus(int transId,
                                        int requestId,
                                        int floorId,
                                        int status,
                                        int queuePosition) {
        Log.i(TAG, "sendFloorRequestStatus requestId=" + requestId
                + " floorId=" + floorId + " status=" + status);
        List<TLVAttribute> attrs = new ArrayList<>();
        attrs.add(BFCPMessageBuilder.Attr.floorID(floorId));
        attrs.add(BFCPMessageBuilder.Attr.requestId(requestId));
        // Request ID, floor ID and status are sent twice: as top-level attributes and again inside
        // FLOOR-REQUEST-INFORMATION.
        attrs.add(BFCPMessageBuilder.Attr.requestStatus(status, queuePosition));
        attrs.add(BFCPMessageBuilder.Attr.floorRequestInformation(
                requestId, floorId, status, queuePosition));

        send(BFCPMessageBuilder.build(
                BFCPMessageBuilder.Primitive.FloorRequestStatus,
                conferenceId,
                transId,
                userId,
                attrs
        ));
    }

    public void sendFloorRequestStatusAck(int transactionId) {
        Log.i(TAG, "send sendFloorRequestStatusAck...");
        // Echoes the transaction ID of the FloorRequestStatus being acknowledged.
        send(BFCPMessageBuilder.build(
                BFCPMessageBuilder.Primitive.FloorRequestStatusAck,
                conferenceId,
                transactionId,
                userId,
                new ArrayList<>()
        ));
    }

    /**
     * Sends the bytes unchanged to the configured peer, with the same closed-socket check as the
     * built messages.
     */
    public void sendRaw(byte[] data) {
        send(data);
    }

    // ==========================================================
    // Low-level
    // ==========================================================
    private void send(byte[] data) {
        // Sends before start or after stop are dropped with a warning rather than throwing.
        if (socket == null || socket.isClosed()) {
            Log.w(TAG, "socket is closed, skip send");
            return;
        }
        try {
            // remoteIp is resolved on every send; a resolution failure is caught below and the
            // message is not sent.
            InetAddress ip = InetAddress.getByName(remoteIp);
            DatagramPacket pkt = new DatagramPacket(
                    data, data.length, ip, remotePort);
            Log.i(TAG, "send bfcp msg to " + remoteIp + ":" + remotePort
                    + " : " + bytesToHex(data));
            // Android 下禁止在主线程执行网络 IO
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                // On the main thread the send moves to a new thread, which re-reads socket when it
                // runs, so a stop in between skips the send; the caller returns before the packet
                // leaves.
                new Thread(() -> {
                    DatagramSocket s = socket;
                    if (s == null || s.isClosed()) {
                        return;
                    }
                    try {
                        s.send(pkt);
                    } catch (IOException e) {
                        Log.e(TAG, "send bfcp msg failed: " + e.getMessage());
                    }
                }).start();
            } else {
                socket.send(pkt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized because the hello thread, the receive thread and outside callers can all
     * allocate transaction IDs.
     */
    private synchronized int nextTrans() {
        return ++transactionId;
    }

    /**
     * Only the address is compared, not the port, and any address remoteIp resolves to is
     * accepted; if resolution fails the packet is dropped.
     */
    private boolean isFromRemotePeer(InetAddress source) {
        if (source == null || remoteIp == null) {
            return false;
        }
        try {
            for (InetAddress addr : InetAddress.getAllByName(remoteIp)) {
                if (addr.equals(source)) {
                    return true;
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "resolve remote ip failed: " + e.getMessage());
        }
        return false;
    }

    private static String bytesToHex(byte[] bytes) {
        return bytesToHex(bytes, bytes.length);
    }

    /**
     * Formats at most maxBytes bytes as spaced uppercase hex and appends "..." when cut short;
     * {0x20, 0x01, 0x00} with maxBytes 2 gives "20 01 ...".
     */
    private static String bytesToHex(byte[] bytes, int maxBytes) {
        StringBuilder sb = new StringBuilder();
        int n = Math.min(bytes.length, maxBytes);
        for (int i = 0; i < n; i++) sb.append(String.format("%02X ", bytes[i]));
        if (bytes.length > n) sb.append("...");
        return sb.toString();
    }
}
