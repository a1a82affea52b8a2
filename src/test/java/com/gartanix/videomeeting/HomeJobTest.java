/*
 * Runs HomeActivity through ProgramHost in a landscape configuration. It checks the status bar's
 * address line and its SIP and gatekeeper indicators as the Wi-Fi address, SIP registration and
 * H.323 gatekeeper registration change, and then the back-key quit flow. Network state is faked
 * through Robolectric shadows before the activity starts, and server settings are written through
 * SharedPreUtils. Delayed work runs when the main looper is idled for a second or through
 * ProgramHost.runUntil. Fragments are reached through HomeScreenDriver.waitFor.
 */
package com.gartanix.videomeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.gartanix.core.LinphoneApplication;
import com.gartanix.core.eventeneity.AccountLoginState;
import com.gartanix.videomeeting.conference.bean.NetStatus;
import com.gartanix.videomeeting.conference.ui.home.HomeActivity;
import com.gartanix.videomeeting.conference.ui.home.dial.DialFragment;
import com.gartanix.videomeeting.conference.ui.statusbar.StatusBarFragment;
import com.gartanix.videomeeting.conference.utils.SharedPreUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.AccountCreator;
import org.linphone.core.Core;
import org.linphone.core.FarEnd;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.time.Duration;

/** Home: the status bar follows the network, SIP and gatekeeper events; back twice asks to quit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class HomeJobTest {
    /**
     * Starts and stops the activity. A test may stop it and start it again, and tearDown stops
     * whatever is running.
     */
    private final ProgramHost host = new ProgramHost();
    private HomeActivity activity;

    @Before
    public void setUp() throws Exception {
        // the device is on Wi-Fi from the start, so the status bar's first look finds it
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The first address lookup reports the address ending in 20.
        setWifiAddress(20);
        activity = host.start();
    }

    private static void setWifiAddress(int last) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // The last part is cast to byte so that values above 127 would also fit. The tests use 20
        // and 21.
        shadowOf(wifi).setInetAddress(InetAddress.getByAddress(new byte[]{(byte) 192, (byte) 168, 1, (byte) last}));
        // Replaces the connection info WifiManager returns, so the next address lookup sees the
        // new value.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void statusBarShowsIpSipAndGatekeeperState() throws Exception {
        // The server address, the enabled flag and the H.323 number are stored before the status
        // bar is fetched.
        SharedPreUtils.getInstance().setString("main_serv_ip", "127.0.0.1");
        SharedPreUtils.getInstance().setBoolean("main_serv_en", true);
        SharedPreUtils.getInstance().setString("main_h323_serv_num", "1002");
        View bar = HomeScreenDriver.waitFor(activity, StatusBarFragment.class).requireView();
        TextView ip = bar.findViewById(R.id.ip);
        CompoundButton sip = bar.findViewById(R.id.sip);
        CompoundButton gk = bar.findViewById(R.id.gk);
        // Advancing the main looper by a second lets the delayed address lookup run before the
        // text is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("WLAN: 192.168.1.20", ip.getText().toString());

        // Wi-Fi moves to another address: the system tells the registered network callbacks
        setWifiAddress(21);
        NetworkCapabilities onWifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(onWifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every registered callback gets the change, as the system would deliver it, and the bar
        // then looks the address up again.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(connectivity.getActiveNetwork(), onWifi);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("WLAN: 192.168.1.21", ip.getText().toString());

        Core core = registerSipAccount();
        // The result of runUntil is not checked here. If the two seconds pass, the assertions
        // below report it.
        ProgramHost.runUntil(sip::isChecked, 2_000);
        assertEquals(View.VISIBLE, sip.getVisibility());
        assertTrue(sip.isChecked());
        // Once SIP is registered, the account number is added to the address line.
        assertEquals("WLAN: 192.168.1.21 (SIP:1001)", ip.getText().toString());

        // Gatekeeper registration with number 1002, which the far end then accepts.
        core.h323cGkRegister("127.0.0.1", 1719, "", "1002", "", "");
        core.h323cGkEnable();
        FarEnd.answerRegistration(core, true, null);
        ProgramHost.runUntil(gk::isChecked, 2_000);
        assertEquals(View.VISIBLE, gk.getVisibility());
        assertTrue(gk.isChecked());
        // With the gatekeeper registered, the SIP indicator is hidden and the line shows the H.323
        // number instead.
        assertEquals(View.GONE, sip.getVisibility());
        assertEquals("WLAN: 192.168.1.21 (H323:1002)", ip.getText().toString());
        // The number is also kept in the fragment's static field.
        assertEquals("1002", StatusBarFragment.H323_NUM);
    }

    /**
     * The home screen closes within the second of an address lookup, and the SIP account registers
     * before it opens again: the address shows with the registration.
     */
    @Test
    public void registrationMadeBeforeTheStatusBarShowsWithTheAddress() throws Exception {
        SharedPreUtils.getInstance().setString("main_serv_ip", "127.0.0.1");
        SharedPreUtils.getInstance().setBoolean("main_serv_en", true);
        // The bar is up before NetStatus is posted, so a subscriber is present to receive it.
        HomeScreenDriver.waitFor(activity, StatusBarFragment.class);
        EventBus.getDefault().post(new NetStatus()); // the network changed: the address is looked up a second later
        // Stopping here and then idling a second lets the pending lookup come due after the screen
        // has closed.
        host.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        registerSipAccount();
        // No status bar is showing, so the test waits for the sticky AccountLoginState, which the
        // reopened bar must then pick up.
        assertTrue(ProgramHost.runUntil(() -> EventBus.getDefault().getStickyEvent(AccountLoginState.class) != null, 2_000));
        activity = host.start();
        TextView ip = HomeScreenDriver.waitFor(activity, StatusBarFragment.class).requireView().findViewById(R.id.ip);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The address still ends in 20 because this test never changes the Wi-Fi info. The
        // registration is read when the bar starts.
        assertEquals("WLAN: 192.168.1.20 (SIP:1001)", ip.getText().toString());
    }

    /** SIP account 1001 at 127.0.0.1, which the registrar accepts. */
    private static Core registerSipAccount() {
        Core core = LinphoneApplication.coreContext.getCore();
        AccountCreator creator = core.createAccountCreator(null);
        creator.setUsername("1001");
        creator.setDomain("127.0.0.1");
        creator.createAccountInCore();
        // The registration is answered before returning, so callers only wait for the UI to
        // follow.
        FarEnd.answerRegistration(core, true, null);
        return core;
    }

    private void back() throws InterruptedException {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The condition is never true, so runUntil just runs for 100 ms and lets the key handling
        // settle.
        ProgramHost.runUntil(() -> false, 100);
    }

    @Test
    public void backTwiceAsksToQuitAndQuitEndsTheTask() throws Exception {
        // the person is on the dial pad: the first back goes to the tab list, the second asks
        HomeScreenDriver.waitFor(activity, DialFragment.class).requireView().findViewById(R.id.btn_num1).requestFocus();
        back();
        // After the first back, no quit dialog with the tag "exitApp" exists yet.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("exitApp"));
        back();
        DialogFragment ask = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("exitApp");
        assertNotNull(ask);
        View dialog = ask.requireView();
        assertEquals(activity.getString(R.string.exit_tips), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // Showing the dialog does not finish the activity. Only the OK click does.
        assertFalse(activity.isFinishing());

        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(activity.isFinishing());
    }
}
