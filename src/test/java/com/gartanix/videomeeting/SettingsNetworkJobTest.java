/*
 * Drives the Settings network pages of the running program and checks what each save leaves
 * behind: engine settings on the Linphone Core, the status bar's NAT label, auth infos, ping
 * output, and allocations on a local RelayServer. setUp starts the program through ProgramHost and
 * keeps its HomeActivity, and tearDown stops the host again. openNetworkPage walks from Settings
 * to the network list and then to one page of it. The type and check helpers then fill that page's
 * fields and switches before the save button is clicked. Results are read straight from the engine
 * core, its config sections and the relay's allocation map, not from the screens.
 */
package com.gartanix.videomeeting;

import static com.gartanix.videomeeting.HomeScreenDriver.click;
import static com.gartanix.videomeeting.HomeScreenDriver.lastToast;
import static com.gartanix.videomeeting.HomeScreenDriver.openSettings;
import static com.gartanix.videomeeting.HomeScreenDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gartanix.core.LinphoneApplication;
import com.gartanix.servers.RelayServer;
import com.gartanix.videomeeting.conference.ui.home.HomeActivity;
import com.gartanix.videomeeting.conference.ui.setting.SettingFragment;
import com.gartanix.videomeeting.conference.ui.setting.net.NatConfigFragment;
import com.gartanix.videomeeting.conference.ui.setting.net.NetworkListFragment;
import com.gartanix.videomeeting.conference.ui.setting.net.NetworkTestFragment;
import com.gartanix.videomeeting.conference.ui.setting.net.NetworkTurnFragment;
import com.gartanix.videomeeting.conference.ui.setting.net.ProxyConfigFragment;
import com.gartanix.videomeeting.conference.ui.statusbar.StatusBarFragment;
import com.gartanix.videomeeting.conference.utils.RelayAllocationHelper;
import com.gartanix.videomeeting.conference.widget.TvEdit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.AccountCreator;
import org.linphone.core.AuthInfo;
import org.linphone.core.Core;
import org.linphone.core.NatPolicy;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Settings › Network: NAT address, STUN/TURN/ICE, the network test, the relay proxy. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SettingsNetworkJobTest {
    /**
     * JUnit builds a new instance of the class for each test method, so every test gets its own
     * host.
     */
    private final ProgramHost host = new ProgramHost();
    private HomeActivity activity;

    @Before
    public void setUp() throws Exception {
        // This is the activity that every page helper navigates from and searches for fragments.
        activity = host.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * The row argument is a view id in the network list, such as R.id.layout_turn, and the page
     * argument is the fragment class expected to show after clicking it. waitFor blocks until that
     * fragment appears, which is why InterruptedException is declared.
     */
    private <T extends Fragment> T openNetworkPage(int row, Class<T> page) throws InterruptedException {
        SettingFragment setting = openSettings(activity);
        // The ll_nat row of the settings screen opens the network list, not the NAT page itself.
        click(setting, R.id.ll_nat);
        click(waitFor(activity, NetworkListFragment.class), row);
        return waitFor(activity, page);
    }

    /**
     * The fields are TvEdit widgets, and the text goes into the EditText they wrap. It is set
     * directly rather than typed, so no key events are produced.
     */
    private static void type(Fragment page, int id, String text) {
        ((TvEdit) page.requireView().findViewById(id)).getEditText().setText(text);
    }

    /**
     * This helper only ever turns a switch on. If the switch is already checked, setChecked(true)
     * leaves it unchanged and calls no listener.
     */
    private static void check(Fragment page, int id) {
        ((CompoundButton) page.requireView().findViewById(id)).setChecked(true);
    }

    @Test
    public void natAddressGoesToTheEngineAndTheStatusBar() throws Exception {
        NatConfigFragment nat = openNetworkPage(R.id.layout_nat, NatConfigFragment.class);
        check(nat, R.id.switch_nat_enable);
        type(nat, R.id.et_nat_ip, "127.0.0.1");
        // Saving both applies the address and closes the page, which the final null check
        // confirms.
        click(nat, R.id.btn_save);

        Core core = LinphoneApplication.coreContext.getCore();
        assertTrue(core.isSipNatEnabled());
        assertEquals("127.0.0.1", core.getSipNatAddress());
        // The status bar fragment is looked up anywhere in the activity's fragment tree, and its
        // R.id.nat label must read the saved address.
        TextView natState = HomeScreenDriver.find(activity.getSupportFragmentManager(), StatusBarFragment.class)
                .requireView().findViewById(R.id.nat);
        assertEquals(View.VISIBLE, natState.getVisibility());
        assertEquals("NAT: 127.0.0.1", natState.getText().toString());
        assertNull(HomeScreenDriver.find(activity.getSupportFragmentManager(), NatConfigFragment.class));
    }

    @Test
    public void stunTurnIceAreSetOnTheDefaultAccount() throws Exception {
        Core core = LinphoneApplication.coreContext.getCore();
        AccountCreator creator = core.createAccountCreator(null);
        creator.setUsername("1001");
        creator.setDomain("127.0.0.1");
        creator.createAccountInCore();

        NetworkTurnFragment turn = openNetworkPage(R.id.layout_turn, NetworkTurnFragment.class);
        check(turn, R.id.switch_ice_enable);
        check(turn, R.id.switch_turn_enable);
        // The host and port are entered as one string, and the same string must come back
        // unchanged as the policy's STUN server.
        type(turn, R.id.et_stun_turn, "127.0.0.1:3478");
        type(turn, R.id.et_turn_username, "turnuser");
        type(turn, R.id.et_turn_password, "turnpass");
        click(turn, R.id.btn_save);

        NatPolicy policy = core.getDefaultAccount().getParams().getNatPolicy();
        assertTrue(policy.isIceEnabled());
        // Only the ICE and TURN switches were turned on, yet STUN is expected to be enabled as
        // well, with the one address serving both.
        assertTrue(policy.isStunEnabled());
        assertTrue(policy.isTurnEnabled());
        assertEquals("127.0.0.1:3478", policy.getStunServer());
        assertEquals("turnuser", policy.getStunServerUsername());
        // The TURN password is not kept on the policy. It is found among the core's auth infos by
        // the TURN username, and if several match, the last one wins.
        AuthInfo saved = null;
        for (AuthInfo info : core.getAuthInfoList()) {
            if ("turnuser".equals(info.getUsername())) {
                saved = info;
            }
        }
        assertNotNull(saved);
        assertEquals("turnpass", saved.getPassword());

        // opened again and saved as it stands, the page keeps what was saved
        click(waitFor(activity, NetworkListFragment.class), R.id.layout_turn);
        // Saving without retyping anything only keeps the values if the page loads the stored
        // settings into its fields; empty fields would overwrite them.
        click(waitFor(activity, NetworkTurnFragment.class), R.id.btn_save);
        policy = core.getDefaultAccount().getParams().getNatPolicy();
        assertEquals("127.0.0.1:3478", policy.getStunServer());
        assertEquals("turnuser", policy.getStunServerUsername());
    }

    @Test
    public void networkTestRefusesEmptyAndMalformedAddressesAndPingsALocalOne() throws Exception {
        NetworkTestFragment test = openNetworkPage(R.id.layout_test, NetworkTestFragment.class);
        TextView result = test.requireView().findViewById(R.id.ping_result);

        // An empty field must give the please_input_ip toast. Three octets (127.0.0) must give
        // ip_address_invalid. Neither case may write anything into the result view.
        click(test, R.id.btn_ping);
        assertEquals(activity.getString(R.string.please_input_ip), lastToast());
        type(test, R.id.et_ip, "127.0.0");
        click(test, R.id.btn_ping);
        assertEquals(activity.getString(R.string.ip_address_invalid), lastToast());
        assertEquals("", result.getText().toString());

        type(test, R.id.et_ip, "127.0.0.1");
        long clicked = System.currentTimeMillis();
        click(test, R.id.btn_ping);
        // The click must return within 5 s, while the ten-packet output is given up to 20 s to
        // arrive.
        assertTrue("the ping runs off the main thread", System.currentTimeMillis() - clicked < 5_000);
        assertEquals(activity.getString(R.string.wait_ping_result), lastToast());
        // The output must include a "10 packets transmitted" summary before the next assertions
        // read it.
        assertTrue(ProgramHost.runUntil(() -> result.getText().toString().contains("10 packets transmitted"), 20_000));
        String output = result.getText().toString();
        assertTrue(output, output.contains("PING 127.0.0.1"));
        assertTrue(output, output.contains("10 packets transmitted, 10 received"));
    }

    @Test
    public void proxySaveAllocatesMainAndAuxPortsAndExitReleasesThem() throws Exception {
        // The relay is a local server on its own port, and it is stopped in the finally block
        // whatever happens.
        RelayServer relay = new RelayServer();
        relay.start();
        try {
            ProxyConfigFragment proxy = openNetworkPage(R.id.layout_proxy_main, ProxyConfigFragment.class);
            check(proxy, R.id.switch_proxy_enable);
            // Both the main and the aux switches are on, which is why two allocations are expected
            // further down.
            check(proxy, R.id.switch_proxy_aux_enable);
            type(proxy, R.id.et_proxy_ip, "127.0.0.1");
            // The relay's port goes into the HTTP port field, pointing the program's allocation
            // requests at this server.
            type(proxy, R.id.et_proxy_http_port, String.valueOf(relay.port()));
            click(proxy, R.id.btn_save);

            org.linphone.core.Config config = LinphoneApplication.coreContext.getCore().getConfig();
            // Allocation runs off the clicking thread, so the test waits for two allocations on
            // the relay and a non-empty aux id in the relay_serv config section.
            assertTrue(ProgramHost.runUntil(() -> relay.allocations().size() == 2
                    && !config.getString("relay_serv", "aux_allocation_id", "").isEmpty(), 10_000));
            // The ids stored in the config are keys into the relay's allocation map, so each
            // stored id is tied to one actual allocation.
            RelayServer.Allocation main = relay.allocations().get(config.getString("relay_serv", "main_allocation_id", ""));
            RelayServer.Allocation aux = relay.allocations().get(config.getString("relay_serv", "aux_allocation_id", ""));
            assertEquals("main", main.media);
            assertEquals("aux", aux.media);
            // The main allocation supplies both the video RTP and RTCP ports; for aux only the RTP
            // port is checked.
            assertEquals(main.rtpPort, config.getInt("relay_serv", "video_serv_port", 0));
            assertEquals(main.rtcpPort, config.getInt("relay_serv", "video_serv_rtcp_port", 0));
            assertEquals(aux.rtpPort, config.getInt("relay_serv", "aux_serv_port", 0));
            // the allocation loop the save started keeps them alive
            assertTrue(ProgramHost.runUntil(() -> main.refreshes > 0 && aux.refreshes > 0, 10_000));

            // what the program's exit does
            RelayAllocationHelper.getInstance().stopAndReleaseBlocking();
            assertTrue(relay.allocations().isEmpty());
            // The defaults "x" and -1 are returned only when a key is absent. These checks
            // therefore require the release to write an empty id and a zero port, not remove the
            // keys.
            assertEquals("", config.getString("relay_serv", "main_allocation_id", "x"));
            assertEquals(0, config.getInt("relay_serv", "video_serv_port", -1));
        } finally {
            // The helper is a singleton reached through getInstance. It is stopped again here so
            // that a failed assertion does not leave its loop running against a stopped relay.
            RelayAllocationHelper.getInstance().stopAndReleaseBlocking();
            relay.stop();
        }
    }
}
