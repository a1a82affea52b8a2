// Stand-in for the auto-provisioning server GoProvisionHelper talks to (its PROVISION_BASE_URL):
// hands out the account settings it holds to devices and keeps their endpoints.
//
// It is given a pool of accounts, each {"sip": {...}, "h323": {...}} in the form GoProvisionHelper
// reads, and the relays every device gets ({"type", "host", "port", ...}).
// POST /api/v1/provision {"endpoint_id", ...}  gives the endpoint the account it already holds, or
//     the first free one; {"code": 0, "data": {"endpoint_id", "sip", "h323", "relays"}}, or code 1
//     when every account is taken.
// POST /api/v1/provision/keepalive {"endpoint_id"}  renews the endpoint for ttl_seconds; 404 when
//     the endpoint is unknown or has expired (its account is then free again).
// DELETE /api/v1/endpoints/{id}  frees the endpoint's account; 404 when unknown.
package com.gartanix.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ProvisionServer extends LocalServer {
    public static final int TTL_SECONDS = 150;

    private final JsonArray accounts;
    private final JsonArray relays;
    /** endpoint id -> index of its account in the pool */
    private final Map<String, Integer> endpoints = new HashMap<>();
    /** endpoint id -> time (ms) its lease ends */
    private final Map<String, Long> expiries = new HashMap<>();
    /** endpoint id -> keepalives received since it was provisioned */
    private final Map<String, Integer> keepalives = new HashMap<>();

    public ProvisionServer(JsonArray accounts, JsonArray relays) {
        this.accounts = accounts;
        this.relays = relays;
    }

    /** The endpoint ids that hold an account now. */
    public synchronized Map<String, Integer> endpoints() {
        expire();
        return new HashMap<>(endpoints);
    }

    public synchronized int keepalives(String endpointId) {
        return keepalives.getOrDefault(endpointId, 0);
    }

    @Override
    protected synchronized void handle(HttpExchange exchange) throws IOException {
        expire();
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (method.equals("POST") && path.equals("/api/v1/provision")) {
            provision(exchange, getString(readJson(exchange), "endpoint_id"));
        } else if (method.equals("POST") && path.equals("/api/v1/provision/keepalive")) {
            String id = getString(readJson(exchange), "endpoint_id");
            if (!endpoints.containsKey(id)) {
                notFound(exchange);
                return;
            }
            expiries.put(id, System.currentTimeMillis() + TTL_SECONDS * 1000L);
            keepalives.merge(id, 1, Integer::sum);
            JsonObject data = new JsonObject();
            data.addProperty("endpoint_id", id);
            data.addProperty("ttl_seconds", TTL_SECONDS);
            sendJson(exchange, 200, reply(0, "ok", data));
        } else if (method.equals("DELETE") && path.startsWith("/api/v1/endpoints/")) {
            String id = URLDecoder.decode(path.substring("/api/v1/endpoints/".length()), StandardCharsets.UTF_8);
            if (endpoints.remove(id) == null) {
                notFound(exchange);
                return;
            }
            expiries.remove(id);
            sendJson(exchange, 200, reply(0, "released", null));
        } else {
            notFound(exchange);
        }
    }

    private void provision(HttpExchange exchange, String id) throws IOException {
        if (id.isEmpty()) {
            sendJson(exchange, 400, reply(2, "endpoint_id missing", null));
            return;
        }
        Integer index = endpoints.get(id);
        for (int i = 0; index == null && i < accounts.size(); i++) {
            if (!endpoints.containsValue(i)) {
                index = i;
            }
        }
        if (index == null) {
            sendJson(exchange, 200, reply(1, "no free account", null));
            return;
        }
        if (endpoints.put(id, index) == null) {
            keepalives.put(id, 0);
        }
        expiries.put(id, System.currentTimeMillis() + TTL_SECONDS * 1000L);
        JsonObject account = accounts.get(index).getAsJsonObject();
        JsonObject data = new JsonObject();
        data.addProperty("endpoint_id", id);
        data.add("sip", account.get("sip"));
        data.add("h323", account.get("h323"));
        data.add("relays", relays);
        sendJson(exchange, 200, reply(0, "ok", data));
    }

    private void expire() {
        long now = System.currentTimeMillis();
        for (Iterator<Map.Entry<String, Long>> it = expiries.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Long> e = it.next();
            if (e.getValue() < now) {
                endpoints.remove(e.getKey());
                it.remove();
            }
        }
    }

    private static JsonObject reply(int code, String message, JsonObject data) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("message", message);
        if (data != null) {
            body.add("data", data);
        }
        return body;
    }
}
