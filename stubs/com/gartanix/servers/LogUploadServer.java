// Stand-in for the server that receives the app's uploaded logs (LogcatHelper.uploadFile, to the
// URL set by LogcatHelper.setUploadUrl): stores what it receives in a folder.
//
// POST /upload?file=<name>  with the file's bytes as the body: saved as <folder>/<name> (the name's
// last path part only); -> {"code": 0, "file", "size"}. 400 without a name.
package com.gartanix.servers;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class LogUploadServer extends LocalServer {
    private final File dir;

    public LogUploadServer(File storeDir) {
        this.dir = storeDir;
    }

    /** The value for LogcatHelper.setUploadUrl. */
    public String uploadUrl() {
        return baseUrl() + "/upload";
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("POST") || !exchange.getRequestURI().getPath().equals("/upload")) {
            notFound(exchange);
            return;
        }
        String name = new File(query(exchange, "file")).getName();
        JsonObject reply = new JsonObject();
        if (name.isEmpty() || name.equals("..")) {
            reply.addProperty("code", 1);
            reply.addProperty("message", "file name missing");
            sendJson(exchange, 400, reply);
            return;
        }
        byte[] body = readBody(exchange);
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), body);
        reply.addProperty("code", 0);
        reply.addProperty("file", name);
        reply.addProperty("size", body.length);
        sendJson(exchange, 200, reply);
    }
}
