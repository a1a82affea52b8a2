/*
 * Tests GoProvisionHelper end to end against a local ProvisionServer, which serves one account
 * with SIP and H.323 settings, and a RelayServer listed as its only relay. requestAndApply fetches
 * from PROVISION_BASE_URL and reports through the callback. The test then reads the applied values
 * from SharedPreUtils, waits for the registered endpoint's keepalive, releases the configuration
 * and checks that the endpoint is gone and main_serv_en is cleared. waitFor idles the main looper
 * while it polls, so work posted there can run while the test thread waits.
 */
package com.gartanix.videomeeting.conference.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.gartanix.servers.ProvisionServer;
import com.gartanix.servers.RelayServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoProvisionHelperTest {

    private static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        // Polls every 100 ms for seconds × 10 rounds (for example, 40 gives about 40 s), and the
        // assertion below fails if the condition never becomes true.
        for (int i = 0; i < seconds * 10 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void provisionKeepaliveAndReleaseFillTheAccountSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RelayServer relay = new RelayServer();
        relay.start();
        JsonArray accounts = JsonParser.parseString("[{\"sip\": {\"username\": \"8001\", \"password\": \"pw1\","
                + " \"server\": \"127.0.0.1\", \"port\": 5060, \"transport\": \"tcp\"}, \"h323\": {\"h323_id\": \"room1\","
                + " \"e164\": \"9001\", \"auth_password\": \"hpw\", \"gatekeeper\": \"127.0.0.1\"}}]").getAsJsonArray();
        JsonArray relays = JsonParser.parseString("[{\"type\": \"general\", \"host\": \"127.0.0.1\", \"port\": "
                + relay.port() + "}]").getAsJsonArray();
        ProvisionServer server = new ProvisionServer(accounts, relays);
        server.start();
        try {
            // This static field must be set before requestAndApply so that the helper contacts the
            // local server.
            GoProvisionHelper.PROVISION_BASE_URL = server.baseUrl();
            // Lets the anonymous callback hand its result back to the waiting test thread.
            AtomicReference<GoProvisionHelper.ProvisionData> done = new AtomicReference<>();
            GoProvisionHelper.getInstance().requestAndApply(app, new GoProvisionHelper.Callback() {
                @Override
                public void onSuccess(GoProvisionHelper.ProvisionData data) {
                    done.set(data);
                }

                // A failure leaves done null, so the first waitFor times out after 10 s and fails
                // the test.
                @Override
                public void onFailure(String message) {
                }
            });
            waitFor(() -> done.get() != null, 10);

            SharedPreUtils prefs = SharedPreUtils.getInstance();
            assertTrue(prefs.getBoolean("main_serv_en", false));
            assertEquals("8001", prefs.getString("main_serv_num", ""));
            assertEquals("127.0.0.1", prefs.getString("main_serv_ip", ""));
            // The provisioned "tcp" transport is stored as 1.
            assertEquals(1, prefs.getInt("main_sip_transfermode", 0));
            assertEquals("9001", prefs.getString("main_h323_serv_num", ""));
            assertEquals("127.0.0.1", prefs.getString("main_h323_serv_ip", ""));
            assertEquals("room1", prefs.getString("main_h323_id", ""));
            // The relay's port is stored as a string.
            assertEquals(String.valueOf(relay.port()), prefs.getString("main_proxy_http_port", ""));
            String id = done.get().endpointId;
            // The endpointId returned to the callback must match an endpoint the server
            // registered.
            assertTrue(server.endpoints().containsKey(id));

            // The keepalive runs every 30 s.
            waitFor(() -> server.keepalives(id) > 0, 40);

            GoProvisionHelper.getInstance().disableLocalConfigAndRelease(app);
            waitFor(() -> server.endpoints().isEmpty(), 10);
            // The default is true, so the test passes only if false was actually written.
            assertFalse(prefs.getBoolean("main_serv_en", true));
        } finally {
            // the program's exit stops the relay allocation loop that provisioning started
            RelayAllocationHelper.getInstance().stopAndReleaseBlocking();
            // These run even when an assertion above fails, so both servers are stopped after the
            // test.
            server.stop();
            relay.stop();
        }
    }
}
