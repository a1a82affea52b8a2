/*
 * Tests Settings › Account from the Setting tab: each test starts a local provisioning server and
 * the program, opens the account list through openAccounts and then a sub-page through open.
 * Registrar and gatekeeper replies are simulated with FarEnd.answerRegistration, and each is
 * followed by an idle of the main looper so the program's callbacks run before the toast,
 * preferences, Core state and fragment presence are checked. The activity field, set in setUp, is
 * shared by every helper; HomeActivity.activateTime is static and is reset in tearDown.
 */
package com.gartanix.videomeeting.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.BaseGridView;

import com.gartanix.core.LinphoneApplication;
import com.gartanix.servers.ProvisionServer;
import com.gartanix.videomeeting.HomeScreenDriver;
import com.gartanix.videomeeting.ProgramHost;
import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.ui.home.HomeActivity;
import com.gartanix.videomeeting.conference.ui.home.home.HomeFragment;
import com.gartanix.videomeeting.conference.ui.setting.account.AccountListFragment;
import com.gartanix.videomeeting.conference.ui.setting.account.h323.H323ConfigFragment;
import com.gartanix.videomeeting.conference.ui.setting.account.sip.SipConfigFragment;
import com.gartanix.videomeeting.conference.utils.GoProvisionHelper;
import com.gartanix.videomeeting.conference.utils.SharedPreUtils;
import com.gartanix.videomeeting.conference.widget.TvEdit;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Account;
import org.linphone.core.AccountCreator;
import org.linphone.core.Core;
import org.linphone.core.FarEnd;
import org.linphone.core.RegistrationState;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;


/** Settings › Account, from the Setting tab: SIP account, H.323 gatekeeper, device name, licence row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SettingsAccountJobsTest {
    private final ProgramHost host = new ProgramHost();
    /**
     * With both pools empty, every provision request to this server gets code 1, "no free
     * account".
     */
    private final ProvisionServer provision = new ProvisionServer(new JsonArray(), new JsonArray());
    private HomeActivity activity;

    @Before
    public void setUp() throws Exception {
        // the screen's GoProvision switch must never reach the code's default address
        provision.start();
        // This must come after start, because baseUrl reads the bound port and the server is null
        // before start; it is set before host.start so the program sees the local address from its
        // first screen.
        GoProvisionHelper.PROVISION_BASE_URL = provision.baseUrl();
        activity = host.start();
    }

    @After
    public void tearDown() {
        // Static, so a value left by one test would carry into the next; the licence test expects
        // it to be null.
        HomeActivity.activateTime = null;
        host.stop();
        provision.stop();
    }

    @Test
    public void sipAccountIsSavedAndRegistered() throws Exception {
        openAccounts();
        open(find(AccountListFragment.class).requireView().findViewById(R.id.layout_sip), SipConfigFragment.class);
        SipConfigFragment sip = find(SipConfigFragment.class);
        View page = sip.requireView();
        ((android.widget.Switch) page.findViewById(R.id.switch_sip_enable)).setChecked(true);
        edit(page, R.id.et_ip).setEditContent("127.0.0.1");
        edit(page, R.id.et_account).setEditContent("1001");
        edit(page, R.id.et_pwd).setEditContent("secret");
        Core core = LinphoneApplication.coreContext.getCore();

        // the registrar refuses: the code's message shows, the account is dropped, the page stays
        page.findViewById(R.id.btn_save).performClick();
        // Save creates the account asynchronously, so this polls for up to 5 s until the Core
        // holds exactly one account before any registration is answered.
        assertTrue(ProgramHost.runUntil(() -> core.getAccountList().length == 1, 5_000));
        // A refusal with a reason; the reason is what the toast is expected to show.
        FarEnd.answerRegistration(core, false, "Unauthorized");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Unauthorized", HomeScreenDriver.lastToast());
        assertEquals(0, core.getAccountList().length);
        // The default of true means only a stored false passes.
        assertFalse(SharedPreUtils.getInstance().getBoolean("main_serv_en", true));
        assertTrue(sip.isAdded());

        // save again: the registrar answers ok, SIP becomes the protocol and the page closes
        Thread.sleep(1100); // the save button refuses a second click within a second of wall time
        page.findViewById(R.id.btn_save).performClick();
        assertTrue(ProgramHost.runUntil(() -> core.getAccountList().length == 1, 5_000));
        FarEnd.answerRegistration(core, true, null);
        shadowOf(Looper.getMainLooper()).idle();
        FarEnd.answerRegistration(core, true, null);
        shadowOf(Looper.getMainLooper()).idle();
        Account account = core.getDefaultAccount();
        assertNotNull(account);
        assertEquals("1001", account.getParams().getIdentityAddress().getUsername());
        assertEquals(RegistrationState.Ok, account.getState());
        assertEquals("SIP", SharedPreUtils.getInstance().getString("spinnerCallProtocol", ""));
        // The default of false means only a stored true passes.
        assertTrue(SharedPreUtils.getInstance().getBoolean("main_serv_en", false));
        assertFalse(sip.isAdded());
    }

    @Test
    public void h323GatekeeperIsSavedAndRegistered() throws Exception {
        openAccounts();
        // The same row view is reused to reopen the page once the first visit has closed.
        View h323Row = find(AccountListFragment.class).requireView().findViewById(R.id.layout_h323);
        open(h323Row, H323ConfigFragment.class);
        // with the gatekeeper off, Save closes the page and shows no registration failure
        find(H323ConfigFragment.class).requireView().findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This only rules out a toast reading "unregistered"; no toast at all also passes.
        assertNotEquals("unregistered", HomeScreenDriver.lastToast());
        assertTrue(ProgramHost.runUntil(() -> HomeScreenDriver.find(activity.getSupportFragmentManager(), H323ConfigFragment.class) == null, 3_000));

        open(h323Row, H323ConfigFragment.class);
        H323ConfigFragment h323 = find(H323ConfigFragment.class);
        View page = h323.requireView();
        ((android.widget.Switch) page.findViewById(R.id.switch_gk_enable)).setChecked(true);
        edit(page, R.id.et_ip).setEditContent("127.0.0.1");
        edit(page, R.id.et_num).setEditContent("1002");
        edit(page, R.id.et_h323id).setEditContent("1002");
        Core core = LinphoneApplication.coreContext.getCore();

        // the gatekeeper refuses: its reason shows, the page stays with Save enabled again
        page.findViewById(R.id.btn_save).performClick();
        // The idle lets the save's posted work start the registration before FarEnd answers it.
        shadowOf(Looper.getMainLooper()).idle();
        FarEnd.answerRegistration(core, false, "gatekeeper rejected");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("gatekeeper rejected", HomeScreenDriver.lastToast());
        assertTrue(h323.isAdded());
        // Save is enabled again after a refusal, so the second click below needs no wait, unlike
        // the SIP test, whose button guard needs the one-second sleep.
        assertTrue(page.findViewById(R.id.btn_save).isEnabled());

        // save again: registered, H.323 becomes the call protocol and the page closes
        page.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FarEnd.answerRegistration(core, true, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("registered success", HomeScreenDriver.lastToast());
        assertEquals("H323", SharedPreUtils.getInstance().getString("spinnerCallProtocol", ""));
        assertTrue(SharedPreUtils.getInstance().getBoolean("main_h323_serv_en", false));
        assertFalse(h323.isAdded());
    }

    @Test
    public void deviceNameGoesToBothProtocols() throws Exception {
        openAccounts();
        View page = find(AccountListFragment.class).requireView();
        // The text is set on the TvEdit's inner EditText, and the looper idle lets the resulting
        // work run before the preference and engine value are read.
        edit(page, R.id.et_name).getEditText().setText("Room 5");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Room 5", SharedPreUtils.getInstance().getString("main_h323_id", ""));
        assertEquals("Room 5", engineField("h323CallerId"));
        // the SIP page shows it as the account's name
        open(page.findViewById(R.id.layout_sip), SipConfigFragment.class);
        assertEquals("Room 5", edit(find(SipConfigFragment.class).requireView(), R.id.et_name).getEditContent());

        // with a SIP account in place the page shows it as well, and leaving it keeps the name
        activity.onBackPressed();
        assertTrue(ProgramHost.runUntil(() -> HomeScreenDriver.find(activity.getSupportFragmentManager(), SipConfigFragment.class) == null, 3_000));
        AccountCreator creator = LinphoneApplication.coreContext.getCore().createAccountCreator(null);
        creator.setUsername("1001");
        creator.setDomain("127.0.0.1");
        creator.createAccountInCore();
        open(page.findViewById(R.id.layout_sip), SipConfigFragment.class);
        assertEquals("Room 5", edit(find(SipConfigFragment.class).requireView(), R.id.et_name).getEditContent());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The name is written under main_sip_nickname when the page is left.
        assertEquals("Room 5", SharedPreUtils.getInstance().getString("main_sip_nickname", ""));
    }

    @Test
    public void licenceRowShowsNoValidityAndOpensTheKeyDialog() throws Exception {
        // the licence check was refused: no validity to show
        openAccounts();
        AccountListFragment accounts = find(AccountListFragment.class);
        TextView expiry = accounts.requireView().findViewById(R.id.tv_expired_data);
        // With the licence check refused there is no expiry to show, so the text stays empty.
        assertEquals("", expiry.getText().toString());

        // the row opens the product-key dialog; a key the server refuses shows the error, quit closes it
        accounts.requireView().findViewById(R.id.layout_license_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ProgramHost.shownDialog();
        assertNotNull(dialog);
        ((EditText) dialog.findViewById(R.id.et_code)).setText("AAAA-BBBB-CCCC");
        dialog.findViewById(R.id.tv_next).performClick();
        TextView error = dialog.findViewById(R.id.product_error);
        // The key check runs asynchronously, so this polls for up to 10 s for the error text to
        // become visible.
        assertTrue(ProgramHost.runUntil(() -> error.getVisibility() == View.VISIBLE, 10_000));
        assertFalse(error.getText().toString().isEmpty());
        // A refused key sets no activation time.
        assertNull(HomeActivity.activateTime);
        dialog.findViewById(R.id.tv_quit).performClick();
        assertFalse(dialog.isShowing());
        // Quit closes only the dialog, not the activity.
        assertFalse(activity.isFinishing());
    }

    /**
     * Position 1 of the home tab list is the Setting tab; the idle lets the selection show that
     * tab's content before ll_account is looked up in the activity.
     */
    private void openAccounts() throws Exception {
        HomeFragment home = find(HomeFragment.class);
        ((BaseGridView) home.requireView().findViewById(R.id.tab_list)).setSelectedPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        open(activity.findViewById(R.id.ll_account), AccountListFragment.class);
    }

    /** Clicks the row until its page shows: the row's guard drops a click within a second of the last one on it. */
    private void open(View row, Class<? extends Fragment> page) throws Exception {
        assertTrue(ProgramHost.runUntil(() -> {
            // The row is clicked only while its page is missing, so a page that is still opening
            // is not clicked a second time.
            if (HomeScreenDriver.find(activity.getSupportFragmentManager(), page) == null) {
                row.performClick();
            }
            return HomeScreenDriver.find(activity.getSupportFragmentManager(), page) != null;
        }, 3_000));
    }

    /**
     * Generic findViewById inference casts to TvEdit at the caller, so an id that names another
     * view type throws ClassCastException there.
     */
    private static TvEdit edit(View page, int id) {
        return page.findViewById(id);
    }

    /**
     * Reads a private Core field by reflection; it fails the test with NoSuchFieldException when
     * Core declares no field of that name.
     */
    private static Object engineField(String name) throws Exception {
        Field field = Core.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(LinphoneApplication.coreContext.getCore());
    }

    /**
     * Fails the test with "<SimpleName> not shown" instead of returning null, so callers can use
     * the result directly.
     */
    private <T extends Fragment> T find(Class<T> type) {
        T found = HomeScreenDriver.find(activity.getSupportFragmentManager(), type);
        assertNotNull(type.getSimpleName() + " not shown", found);
        return found;
    }
}
