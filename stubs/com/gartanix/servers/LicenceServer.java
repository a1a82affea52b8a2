// Stand-in for the licence server that ApiService's two licence requests go to
// (POST restapi/v1/lac/sipH323CheckLac and restapi/v1/lac/sipH323BindLac, at ApiUrl.BASE_URL).
// It always refuses: 403 with a BaseResponse that holds no licence data. No device, key or date
// passes it.
package com.gartanix.servers;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

public class LicenceServer extends LocalServer {

    /** The value for ApiUrl.BASE_URL (Retrofit wants the slash at the end). */
    public String apiBaseUrl() {
        return baseUrl() + "/";
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!exchange.getRequestMethod().equals("POST")
                || !(path.equals("/restapi/v1/lac/sipH323CheckLac") || path.equals("/restapi/v1/lac/sipH323BindLac"))) {
            notFound(exchange);
            return;
        }
        readBody(exchange);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 403);
        reply.addProperty("message", "licence refused");
        reply.add("data", JsonNull.INSTANCE);
        reply.addProperty("time", System.currentTimeMillis());
        sendJson(exchange, 403, reply);
    }
}
