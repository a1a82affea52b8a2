package com.gartanix.videomeeting.conference.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;

import com.gartanix.core.LinphoneApplication;
import com.gartanix.servers.RelayServer;
import com.gartanix.videomeeting.ProgramHost;
import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.ui.home.HomeActivity;
import com.gartanix.videomeeting.conference.ui.setting.net.ProxyConfigFragment;
import com.gartanix.videomeeting.conference.widget.TvEdit;

import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Config;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RelayAllocationHelperTest {

    @Test
    public void proxySaveAllocatesMainAndAuxPortsAndExitReleasesThem() throws Exception {
        RelayServer server = new RelayServer();
        server.start();
        ProgramHost host = new ProgramHost();
        try {
            HomeActivity activity = host.start();
            ProxyConfigFragment screen = new ProxyConfigFragment();
            ((SupportFragment) activity.getTopFragment()).start(screen);
            ProgramHost.runUntil(screen::isResumed, 5_000);
            ((TvEdit) screen.requireView().findViewById(R.id.et_proxy_ip)).getEditText().setText("127.0.0.1");
            ((TvEdit) screen.requireView().findViewById(R.id.et_proxy_http_port)).getEditText()
                    .setText(String.valueOf(server.port()));
            ((Switch) screen.requireView().findViewById(R.id.switch_proxy_enable)).setChecked(true);
            ((Switch) screen.requireView().findViewById(R.id.switch_proxy_aux_enable)).setChecked(true);
            screen.requireView().findViewById(R.id.btn_save).performClick();

            Config config = LinphoneApplication.coreContext.getCore().getConfig();
            assertTrue(ProgramHost.runUntil(() -> server.allocations().size() == 2
                    && !config.getString("relay_serv", "aux_allocation_id", "").isEmpty(), 10_000));
            Map<String, RelayServer.Allocation> held = server.allocations();
            RelayServer.Allocation main = held.get(config.getString("relay_serv", "main_allocation_id", ""));
            RelayServer.Allocation aux = held.get(config.getString("relay_serv", "aux_allocation_id", ""));
            assertEquals("main", main.media);
            assertEquals("aux", aux.media);
            assertEquals("127.0.0.1", config.getString("relay_serv", "serv_ip", ""));
            assertEquals(main.rtpPort, config.getInt("relay_serv", "video_serv_port", 0));
            assertEquals(main.rtcpPort, config.getInt("relay_serv", "video_serv_rtcp_port", 0));
            assertEquals(aux.rtpPort, config.getInt("relay_serv", "aux_serv_port", 0));
            // the allocation loop the save started keeps them alive
            assertTrue(ProgramHost.runUntil(() -> main.refreshes > 0 && aux.refreshes > 0, 10_000));

            // what the program's exit does
            RelayAllocationHelper.getInstance().stopAndReleaseBlocking();

            assertTrue(server.allocations().isEmpty());
            assertEquals("", config.getString("relay_serv", "main_allocation_id", "x"));
            assertEquals(0, config.getInt("relay_serv", "video_serv_port", -1));
            assertEquals(0, config.getInt("relay_serv", "aux_serv_port", -1));
        } finally {
            host.stop();
            server.stop();
        }
    }
}
