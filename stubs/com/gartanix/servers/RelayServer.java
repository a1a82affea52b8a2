// Stand-in for the media relay's HTTP control server (RelayAllocationHelper, MappingSetupHelper, and
// MeetingFragment's remove-addrmapping; its address is the main_proxy_ip / main_proxy_http_port
// settings): allocates and frees relay port pairs. A pair is an even RTP port and the RTCP port
// after it, both held (bound as UDP sockets on 127.0.0.1) while allocated. It relays no media.
//
// POST /alloc {"call_id", "endpoint_id", "media", "ttl_seconds"}  -> {"allocation_id", "relay_ip",
//     "rtp_port", "rtcp_port", "ttl_seconds", "expires_at_ms"}; 503 when no pair is free.
// POST /alloc/refresh {"allocation_id", "ttl_seconds"}  -> {"allocation_id", "expires_at_ms"}
// POST /alloc/release {"allocation_id"}  frees the pair.
// POST /alloc/target {"allocation_id", "target_ip", "target_rtp_port", "target_rtcp_port"}  sets
//     where the allocation's media goes; its mapping key is "target_ip:target_rtp_port".
// POST /remove-addrmapping {"key"}  drops the target of each allocation with that mapping key.
// Unknown allocation ids get 404. An allocation not refreshed within its ttl is freed.
package com.gartanix.servers;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class RelayServer extends LocalServer {
    private static final int FIRST_PORT = 30000;
    private static final int LAST_PORT = 39998;

    public static class Allocation {
        public final String media;
        public final int rtpPort;
        public final int rtcpPort;
        public volatile String target = "";
        public volatile int refreshes;
        long expiresAtMs;
        final DatagramSocket rtp;
        final DatagramSocket rtcp;

        Allocation(String media, DatagramSocket rtp, DatagramSocket rtcp) {
            this.media = media;
            this.rtp = rtp;
            this.rtcp = rtcp;
            this.rtpPort = rtp.getLocalPort();
            this.rtcpPort = rtcp.getLocalPort();
        }
    }

    private final Map<String, Allocation> allocations = new LinkedHashMap<>();
    private int nextPort = FIRST_PORT;

    /** The allocations held now, by id. */
    public synchronized Map<String, Allocation> allocations() {
        expire();
        return new LinkedHashMap<>(allocations);
    }

    @Override
    public synchronized void stop() {
        super.stop();
        for (Allocation a : allocations.values()) {
            free(a);
        }
        allocations.clear();
    }

    @Override
    protected synchronized void handle(HttpExchange exchange) throws IOException {
        expire();
        String path = exchange.getRequestURI().getPath();
        if (!exchange.getRequestMethod().equals("POST")) {
            notFound(exchange);
            return;
        }
        JsonObject request = readJson(exchange);
        if (path.equals("/alloc")) {
            allocate(exchange, request);
            return;
        }
        if (path.equals("/remove-addrmapping")) {
            String key = getString(request, "key");
            int removed = 0;
            for (Allocation a : allocations.values()) {
                if (!key.isEmpty() && a.target.equals(key)) {
                    a.target = "";
                    removed++;
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("key", key);
            reply.addProperty("removed", removed);
            sendJson(exchange, 200, reply);
            return;
        }
        String id = getString(request, "allocation_id");
        Allocation a = allocations.get(id);
        if (a == null || !(path.equals("/alloc/refresh") || path.equals("/alloc/release") || path.equals("/alloc/target"))) {
            notFound(exchange);
            return;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("allocation_id", id);
        if (path.equals("/alloc/refresh")) {
            a.expiresAtMs = System.currentTimeMillis() + getInt(request, "ttl_seconds", 120) * 1000L;
            a.refreshes++;
            reply.addProperty("expires_at_ms", a.expiresAtMs);
        } else if (path.equals("/alloc/release")) {
            allocations.remove(id);
            free(a);
            reply.addProperty("released", true);
        } else {
            a.target = getString(request, "target_ip") + ":" + getInt(request, "target_rtp_port", 0);
            reply.addProperty("target", a.target);
            reply.addProperty("target_rtcp_port", getInt(request, "target_rtcp_port", 0));
        }
        sendJson(exchange, 200, reply);
    }

    private void allocate(HttpExchange exchange, JsonObject request) throws IOException {
        int ttl = getInt(request, "ttl_seconds", 120);
        Allocation a = null;
        for (int tries = 0; a == null && tries < (LAST_PORT - FIRST_PORT) / 2; tries++) {
            int port = nextPort;
            nextPort = port + 2 > LAST_PORT ? FIRST_PORT : port + 2;
            DatagramSocket rtp = bind(port);
            DatagramSocket rtcp = rtp == null ? null : bind(port + 1);
            if (rtcp != null) {
                a = new Allocation(getString(request, "media"), rtp, rtcp);
            } else if (rtp != null) {
                rtp.close();
            }
        }
        if (a == null) {
            JsonObject reply = new JsonObject();
            reply.addProperty("message", "no free relay ports");
            sendJson(exchange, 503, reply);
            return;
        }
        a.expiresAtMs = System.currentTimeMillis() + ttl * 1000L;
        String id = UUID.randomUUID().toString();
        allocations.put(id, a);
        JsonObject reply = new JsonObject();
        reply.addProperty("allocation_id", id);
        reply.addProperty("relay_ip", HOST);
        reply.addProperty("rtp_port", a.rtpPort);
        reply.addProperty("rtcp_port", a.rtcpPort);
        reply.addProperty("ttl_seconds", ttl);
        reply.addProperty("expires_at_ms", a.expiresAtMs);
        sendJson(exchange, 200, reply);
    }

    private static DatagramSocket bind(int port) {
        try {
            return new DatagramSocket(new InetSocketAddress(InetAddress.getByName(HOST), port));
        } catch (SocketException | java.net.UnknownHostException e) {
            return null;
        }
    }

    private static void free(Allocation a) {
        a.rtp.close();
        a.rtcp.close();
    }

    private void expire() {
        long now = System.currentTimeMillis();
        for (Iterator<Allocation> it = allocations.values().iterator(); it.hasNext(); ) {
            Allocation a = it.next();
            if (a.expiresAtMs < now) {
                free(a);
                it.remove();
            }
        }
    }
}
