package com.gartanix.videomeeting.conference.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gartanix.core.LinphoneApplication;
import com.gartanix.servers.RelayServer;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = LinphoneApplication.class)
public class RelayAllocationHelperTest {
    private final RelayServer server = new RelayServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        SharedPreUtils.init(RuntimeEnvironment.getApplication(), "conferenceConfig");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void proxySaveAllocatesMainAndAuxPortsAndExitReleasesThem() throws Exception {
        // What the proxy screen's save writes, then the calls it makes.
        SharedPreUtils.getInstance().setString("main_proxy_ip", "127.0.0.1");
        SharedPreUtils.getInstance().setString("main_proxy_http_port", String.valueOf(server.port()));
        Config config = LinphoneApplication.coreContext.getCore().getConfig();
        config.setBool("relay_serv", "enable", true);
        config.setBool("relay_serv", "enable.aux", true);
        RelayAllocationHelper.getInstance().forceReallocateFromConfigSave();
        RelayAllocationHelper.getInstance().startAllocations();

        waitFor(() -> server.allocations().size() == 2
                && !config.getString("relay_serv", "aux_allocation_id", "").isEmpty());
        Map<String, RelayServer.Allocation> held = server.allocations();
        RelayServer.Allocation main = held.get(config.getString("relay_serv", "main_allocation_id", ""));
        RelayServer.Allocation aux = held.get(config.getString("relay_serv", "aux_allocation_id", ""));
        assertEquals("main", main.media);
        assertEquals("aux", aux.media);
        assertEquals("127.0.0.1", config.getString("relay_serv", "serv_ip", ""));
        assertEquals(main.rtpPort, config.getInt("relay_serv", "video_serv_port", 0));
        assertEquals(main.rtcpPort, config.getInt("relay_serv", "video_serv_rtcp_port", 0));
        assertEquals(aux.rtpPort, config.getInt("relay_serv", "aux_serv_port", 0));

        RelayAllocationHelper.getInstance().stopAndReleaseBlocking();

        assertTrue(server.allocations().isEmpty());
        assertEquals("", config.getString("relay_serv", "main_allocation_id", "x"));
        assertEquals(0, config.getInt("relay_serv", "video_serv_port", -1));
        assertEquals(0, config.getInt("relay_serv", "aux_serv_port", -1));
    }
}
