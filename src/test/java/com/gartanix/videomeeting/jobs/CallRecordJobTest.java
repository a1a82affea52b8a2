/*
 * Exercises the call-record list on the Dial tab through the running home activity. Rows come from
 * calls made with the simulated far end, or from records written straight into the database. Rows
 * are driven by clicks, long-press menus and settings pages. Shared helpers read the activity's
 * top fragment, look views up by id, and wait while the main looper's clock advances so the
 * RecyclerView lays rows out. A test writes any preferences it needs before calling start(), and
 * tearDown stops the hosted program.
 */
package com.gartanix.videomeeting.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gartanix.core.LinphoneApplication;
import com.gartanix.dao.AppDbHelper;
import com.gartanix.dao.CallRecord;
import com.gartanix.videomeeting.HomeScreenDriver;
import com.gartanix.videomeeting.ProgramHost;
import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.ui.call.callin.CallInFragment;
import com.gartanix.videomeeting.conference.ui.call.callout.CallOutFragment;
import com.gartanix.videomeeting.conference.ui.home.HomeActivity;
import com.gartanix.videomeeting.conference.ui.home.contact.add.AddContactFragment;
import com.gartanix.videomeeting.conference.ui.home.dial.DialFragment;
import com.gartanix.videomeeting.conference.ui.home.home.HomeFragment;
import com.gartanix.videomeeting.conference.ui.setting.SettingFragment;
import com.gartanix.videomeeting.conference.ui.setting.account.AccountListFragment;
import com.gartanix.videomeeting.conference.ui.setting.account.sip.SipConfigFragment;
import com.gartanix.videomeeting.conference.ui.setting.parameter.MeetingParameterFragment;
import com.gartanix.videomeeting.conference.utils.SharedPreUtils;
import com.gartanix.videomeeting.conference.widget.TvEdit;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Core;
import org.linphone.core.FarEnd;
import org.linphone.core.Friend;
import org.linphone.core.RegistrationState;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The Dial screen's call records. */
@RunWith(RobolectricTestRunner.class)
// tall enough for every row of the record list below the dial pad of fragment_dial
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class CallRecordJobTest {
    private final ProgramHost host = new ProgramHost();
    /**
     * Set by start(); it stays null until then, so every helper that reads these fields must run
     * after start().
     */
    private HomeActivity activity;
    private Core core;
    private HomeFragment home;
    private DialFragment dial;

    @Before
    public void setUp() {
        // Every media source gets an empty MediaInfo; without one, Robolectric's MediaPlayer
        // rejects sources it knows nothing about.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Granted before any screen opens, so the call and contact screens reached by each test
        // find audio, camera and contact permissions in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    private void start() throws Exception {
        activity = host.start();
        core = LinphoneApplication.coreContext.getCore();
        home = (HomeFragment) activity.getTopFragment();
        // The Dial tab is a child of the home fragment, found by its class-name tag.
        dial = (DialFragment) home.getChildFragmentManager().findFragmentByTag(DialFragment.class.getName());
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private Object top() {
        return activity.getTopFragment();
    }

    private View view(Object fragment, int id) {
        return ((Fragment) fragment).requireView().findViewById(id);
    }

    private RecyclerView list() {
        return (RecyclerView) view(dial, R.id.call_record_list);
    }

    /** Runs the main looper, its clock going on with the time waited (frames lay the list out), until the condition holds. */
    private static boolean until(BooleanSupplier condition) throws InterruptedException {
        return ProgramHost.runUntil(() -> {
            // Before each check the looper clock moves 20 ms, which lets pending frames and
            // delayed posts run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        }, 10_000);
    }

    /**
     * True when the adapter holds count items and the RecyclerView has laid out that many child
     * views; for zero, the list must be GONE instead. For example, rows(2) is false while the
     * adapter has 2 items but only 1 child is laid out.
     */
    private boolean rows(int count) {
        return list().getAdapter().getItemCount() == count
                && (count == 0 ? list().getVisibility() == View.GONE : list().getChildCount() == count);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
     * wait on rows() first.
     */
    private String rowTexts(int position) {
        return ProgramHost.visibleTexts(list().findViewHolderForAdapterPosition(position).itemView).toString();
    }

    @Test
    public void listShowsCallsInAndOutOfTheChosenProtocol() throws Exception {
        start();
        // A SIP call from 1001 rings in, and dropping it on the call-in screen leaves one record.
        FarEnd.callSip(core, "sip:1001@127.0.0.1", true);
        assertTrue(ProgramHost.runUntil(() -> top() instanceof CallInFragment, 5000));
        view(top(), R.id.btn_drop).performClick();
        assertTrue(until(() -> top() instanceof HomeFragment && rows(1)));

        ((TextView) view(dial, R.id.et_call_num)).setText("202");
        // 202 is typed into the number field and placed as a video call; the far end declines it,
        // which adds an outgoing record.
        view(dial, R.id.btn_video_call).performClick();
        assertTrue(ProgramHost.runUntil(() -> top() instanceof CallOutFragment, 5000));
        FarEnd.decline(core);
        assertTrue(until(() -> top() instanceof HomeFragment && rows(2)));
        // The header counts the records of the current protocol.
        assertEquals("Call history (2)", ((TextView) view(dial, R.id.label_call_record)).getText().toString());
        // The outgoing call was made second yet sits at row 0, so rows run newest first.
        assertTrue(rowTexts(0), rowTexts(0).contains("Outgoing") && rowTexts(0).contains("SIP:202"));
        assertTrue(rowTexts(1), rowTexts(1).contains("Incoming") && rowTexts(1).contains("SIP:1001"));

        // Meeting parameters: the call protocol goes to H.323, whose list has no call yet
        SettingFragment setting = (SettingFragment) home.getChildFragmentManager().findFragmentByTag(SettingFragment.class.getName());
        view(setting, R.id.ll_meeting).performClick();
        assertTrue(ProgramHost.runUntil(() -> top() instanceof MeetingParameterFragment, 5000));
        // Clicking the spinner's right arrow moves to the next protocol, and the Dial list reloads
        // for it; rows(0) also requires the list to be hidden.
        view(top(), R.id.spinner_call_protocol).findViewById(R.id.img_right).performClick();
        assertTrue(until(() -> rows(0)));
        assertEquals("Call history (0)", ((TextView) view(dial, R.id.label_call_record)).getText().toString());
    }

    /** A SIP record of a video call in from number, saved the way the call screens save it; the list shows it. */
    private void oneRecord(String number) throws InterruptedException {
        oneRecord(number, null);
    }

    private void oneRecord(String number, String displayName) throws InterruptedException {
        CallRecord record = new CallRecord();
        record.setRemoteNumber(number);
        record.setDisplayName(displayName);
        record.setCallType(1);
        record.setMediaType(1);
        record.setCallDir(0);
        record.setDateTime(System.currentTimeMillis());
        // The count is read before the insert, so the wait needs exactly one more row. The list
        // picks up the database write without any refresh call.
        int before = list().getAdapter().getItemCount();
        AppDbHelper.getInstance().insertCallRecord(record);
        assertTrue(until(() -> rows(before + 1)));
    }

    /**
     * Like rowTexts, this needs the row laid out, or it throws.
     */
    private View row(int position) {
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    /** Long press on a row opens its menu; returns the menu's button. */
    private View menuButton(int position, int id) {
        row(position).performLongClick();
        // The latest popup window shown in the application is taken as this row's menu.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return menu.getContentView().findViewById(id);
    }

    @Test
    public void redialIsRefusedWhileTheSipAccountRegisters() throws Exception {
        // a SIP account saved in an earlier session: its registration has not answered yet
        SharedPreUtils.init(RuntimeEnvironment.getApplication(), "conferenceConfig");
        // These preferences are written before start() opens the home screen.
        SharedPreUtils.getInstance().setBoolean("main_serv_en", true);
        SharedPreUtils.getInstance().setString("spinnerCallProtocol", "SIP");
        SharedPreUtils.getInstance().setString("main_serv_ip", "127.0.0.1");
        SharedPreUtils.getInstance().setString("main_serv_num", "1000");
        start();
        oneRecord("SIP:1001");

        // Clicking a record redials it; while registration is pending, the app refuses with a
        // toast and stays on home.
        row(0).performClick();
        assertEquals("SIP registration in progress, please wait",
                HomeScreenDriver.lastToast());
        assertTrue(top() instanceof HomeFragment);

        // Settings › Account › SIP: save registers the account, the registrar answers ok
        SettingFragment setting = (SettingFragment) home.getChildFragmentManager().findFragmentByTag(SettingFragment.class.getName());
        view(setting, R.id.ll_account).performClick();
        assertTrue(ProgramHost.runUntil(() -> top() instanceof AccountListFragment, 5000));
        view(top(), R.id.layout_sip).performClick();
        assertTrue(ProgramHost.runUntil(() -> top() instanceof SipConfigFragment, 5000));
        view(top(), R.id.btn_save).performClick();
        // Saving registers the account again, which stays in Progress until the far end answers
        // the registration.
        assertTrue(ProgramHost.runUntil(() -> core.getDefaultAccount() != null
                && core.getDefaultAccount().getState() == RegistrationState.Progress, 5000));
        FarEnd.answerRegistration(core, true, "");
        activity.onBackPressed();
        assertTrue(until(() -> top() instanceof HomeFragment));

        Thread.sleep(1000); // the row takes one click a second
        row(0).performClick();
        assertTrue(ProgramHost.runUntil(() -> top() instanceof CallOutFragment, 5000));
        // The SIP: prefix of the stored number becomes the scheme of the dialled URI, so SIP:1001
        // is called as sip:1001.
        assertEquals("sip:1001", core.getCurrentCall().getRemoteAddress().asStringUriOnly());
    }

    @Test
    public void oneRecordAndThenAllAreDeleted() throws Exception {
        start();
        oneRecord("SIP:1001");
        oneRecord("SIP:1002");
        oneRecord("SIP:1003");

        // Position 1 holds 1002 because rows run newest first; deleting it leaves 1003 above 1001.
        menuButton(1, R.id.btn_delete).performClick();
        assertTrue(until(() -> rows(2)));
        assertTrue(row(0).toString(), ProgramHost.visibleTexts(row(0)).contains("SIP:1003"));
        assertTrue(ProgramHost.visibleTexts(row(1)).contains("SIP:1001"));

        // Clearing all records empties the list, which then hides.
        view(dial, R.id.btn_delete_all_record).performClick();
        assertTrue(until(() -> rows(0)));
        // The database is checked too: empty-list filtering skips earlier non-empty emissions, and
        // the 10 s timeout fails the test instead of blocking forever.
        assertTrue(AppDbHelper.getInstance().getAllCallRecord(1).filter(List::isEmpty)
                .timeout(10, TimeUnit.SECONDS).blockingFirst().isEmpty());
    }

    @Test
    public void callerIsAddedToContacts() throws Exception {
        start();
        // a record as the call-in screen writes one: the number with "SIP:", no display name
        oneRecord("SIP:1001@127.0.0.2");

        // The menu's add-to-contact button opens the contact form filled from the record.
        menuButton(0, R.id.btn_add_to_contact).performClick();
        assertTrue(ProgramHost.runUntil(() -> top() instanceof AddContactFragment, 5000));
        assertEquals("the IP field comes filled with the caller's host", "127.0.0.2",
                ((TvEdit) view(top(), R.id.et_ip)).getEditContent());
        ((TvEdit) view(top(), R.id.et_number)).getEditText().setText("1001");
        view(top(), R.id.btn_save).performClick();
        // Half a second of looper time runs delayed work posted by the save.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertTrue(until(() -> top() instanceof HomeFragment));
        // The new contact is expected as the first friend of the default friend list.
        Friend friend = core.getDefaultFriendList().getFriends()[0];
        // The name keeps the record's number unchanged, prefix and host included. The address
        // domain and the phone number come from the form's IP and number fields.
        assertEquals("SIP:1001@127.0.0.2", friend.getName());
        assertEquals("127.0.0.2", friend.getAddress().getDomain());
        assertArrayEquals("the number is saved with the contact", new String[] {"1001"}, friend.getPhoneNumbers());
    }
}
