/*
 * Stands up local replacements for the relay, provisioning, upgrade and log-upload servers over
 * one folder, then points the program's static URLs and saved proxy settings at them. The
 * constructor only builds the upgrade and log servers over packages/ and logs/. start() reads the
 * accounts, starts the relay first because provisioning is given its port, starts the rest, and
 * then rewrites the program's settings. Call start() before stop(); stop() shuts the servers down
 * and skips provisioning if it was never built.
 */
package com.gartanix.videomeeting;

import com.gartanix.servers.LogUploadServer;
import com.gartanix.servers.ProvisionServer;
import com.gartanix.servers.RelayServer;
import com.gartanix.servers.UpgradeServer;
import com.gartanix.videomeeting.conference.service.UpgradeService;
import com.gartanix.videomeeting.conference.upgrade.UpgradeManager;
import com.gartanix.videomeeting.conference.utils.GoProvisionHelper;
import com.gartanix.videomeeting.conference.utils.LogcatHelper;
import com.gartanix.videomeeting.conference.utils.SharedPreUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The server replacements (stubs/com/gartanix/servers) on this machine, over one folder: packages/
 * (upgrade packages), accounts.json (the accounts provisioning hands out, a JSON array; none when
 * absent), logs/ (uploaded logs). start() points the program's settings at them.
 */
public class LocalServers {
    public final UpgradeServer upgrade;
    public final RelayServer relay = new RelayServer();
    public final LogUploadServer logs;
    /**
     * Not final: it is built in start(), because it needs the relay's port and the accounts read
     * there, so it stays null until then.
     */
    public ProvisionServer provision;
    private final File dir;

    public LocalServers(File dir) {
        this.dir = dir;
        upgrade = new UpgradeServer(new File(dir, "packages"));
        logs = new LogUploadServer(new File(dir, "logs"));
    }

    public void start() throws IOException {
        new File(dir, "packages").mkdirs();
        File accountsFile = new File(dir, "accounts.json");
        // With no accounts.json, provisioning hands out an empty array; a file whose top level is
        // not a JSON array makes getAsJsonArray throw.
        JsonArray accounts = accountsFile.isFile()
                ? JsonParser.parseString(new String(Files.readAllBytes(accountsFile.toPath()), StandardCharsets.UTF_8)).getAsJsonArray()
                : new JsonArray();
        // Started before the entry below is built, since the entry takes relay.port().
        relay.start();
        JsonObject relayEntry = new JsonObject();
        relayEntry.addProperty("type", "general");
        relayEntry.addProperty("host", RelayServer.HOST);
        relayEntry.addProperty("port", relay.port());
        JsonArray relays = new JsonArray();
        relays.add(relayEntry);
        provision = new ProvisionServer(accounts, relays);
        provision.start();
        upgrade.start();
        logs.start();

        // These static fields are overwritten for the whole process, so every later request from
        // the program goes to these local servers.
        UpgradeManager.setCheckNewUrlPrefix(upgrade.checkNewUrl());
        UpgradeService.URL_QUERY_MYINFO = upgrade.myInfoUrl();
        GoProvisionHelper.PROVISION_BASE_URL = provision.baseUrl();
        LogcatHelper.setUploadUrl(logs.uploadUrl());
        // what a person types in the proxy screen (the relay is used once it is switched on there)
        SharedPreUtils.getInstance().setString("main_proxy_ip", RelayServer.HOST);
        SharedPreUtils.getInstance().setString("main_proxy_http_port", String.valueOf(relay.port()));
    }

    /**
     * The null check covers a stop() after a start() that failed before provisioning was created.
     */
    public void stop() {
        upgrade.stop();
        logs.stop();
        if (provision != null) {
            provision.stop();
        }
        relay.stop();
    }
}
