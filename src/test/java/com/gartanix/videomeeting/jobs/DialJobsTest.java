/*
 * Drives the Dial tab of the hosted home screen to place video calls. It checks what the far end's
 * answer, refusal or silence leads to. Numbers are entered as hardware key events through the
 * activity or as clicks on dial-pad buttons. The protocol is chosen by writing the
 * spinnerCallProtocol preference before dialling. Each test waits on the home fragment's top child
 * fragment through home() and top(), and reads toasts through HomeScreenDriver.
 */
package com.gartanix.videomeeting.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.gartanix.core.LinphoneApplication;
import com.gartanix.videomeeting.HomeScreenDriver;
import com.gartanix.videomeeting.ProgramHost;
import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.ui.call.callout.CallOutFragment;
import com.gartanix.videomeeting.conference.ui.home.HomeActivity;
import com.gartanix.videomeeting.conference.ui.home.home.HomeFragment;
import com.gartanix.videomeeting.conference.ui.meeting.MeetingFragment;
import com.gartanix.videomeeting.conference.utils.SharedPreUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Core;
import org.linphone.core.FarEnd;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Dial a number on the Dial tab and place a video call, over SIP and over H.323. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class DialJobsTest {
    private final ProgramHost host = new ProgramHost();
    private HomeActivity activity;
    private Core core;

    @Before
    public void setUp() throws Exception {
        activity = host.start();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // The result is not asserted; if the home fragment never appears, top() and press() throw
        // NullPointerException later.
        ProgramHost.runUntil(() -> home() != null, 5000);
        core = LinphoneApplication.coreContext.getCore();
        // the device plays the H.323 ring tone (assets/audio_call.wav)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // the call buttons take no second press within a second (NoDoubleClickUtil, wall clock)
        Thread.sleep(1000);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void sipVideoCallTypedOnKeysIsAnsweredIntoTheMeeting() throws Exception {
        // Digits 1002 are sent, then KEYCODE_BOOKMARK, which places the call; it goes out as
        // sip:1002.
        keys(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_BOOKMARK);
        assertTrue(ProgramHost.runUntil(() -> top() instanceof CallOutFragment, 3000));
        assertTrue(ProgramHost.visibleTexts(top().getView()).contains("1002"));
        assertEquals("sip:1002", core.getCurrentCall().getRemoteAddress().asStringUriOnly());

        assertTrue(FarEnd.answer(core));
        assertTrue(ProgramHost.runUntil(() -> top() instanceof MeetingFragment && top().isResumed(), 3000));
    }

    @Test
    public void h323VideoCallOnThePadIsAnsweredIntoTheMeeting() throws Exception {
        // The preference is written after setUp but before dialling, and the call then shows with
        // the H323: prefix.
        SharedPreUtils.getInstance().setString("spinnerCallProtocol", "H323");
        press(R.id.btn_num2, R.id.btn_num0, R.id.btn_num0, R.id.btn_num3, R.id.btn_video_call);
        assertTrue(ProgramHost.runUntil(() -> top() instanceof CallOutFragment, 3000));
        assertTrue(ProgramHost.visibleTexts(top().getView()).contains("H323:2003"));
        // For an H.323 call, the core has no current call.
        assertTrue(core.getCurrentCall() == null);

        assertTrue(FarEnd.answer(core));
        assertTrue(ProgramHost.runUntil(() -> top() instanceof MeetingFragment && top().isResumed(), 3000));
    }

    @Test
    public void declinedCallGoesBackToDialWithTheReason() throws Exception {
        SharedPreUtils.getInstance().setString("spinnerCallProtocol", "H323");
        press(R.id.btn_num2, R.id.btn_num0, R.id.btn_video_call);
        assertTrue(ProgramHost.runUntil(() -> top() instanceof CallOutFragment, 3000));

        // The declined call returns to the resumed home fragment, and the remote-rejected reason
        // shows as a toast.
        assertTrue(FarEnd.decline(core));
        assertTrue(ProgramHost.runUntil(() -> top() instanceof HomeFragment && top().isResumed(), 3000));
        assertEquals(activity.getString(R.string.oo_reason_remote_rejected), HomeScreenDriver.lastToast());
    }

    @Test
    public void unansweredCallIsDroppedAfterTheTimeout() throws Exception {
        press(R.id.btn_num3, R.id.btn_num0, R.id.btn_video_call);
        assertTrue(ProgramHost.runUntil(() -> top() instanceof CallOutFragment, 3000));
        // The call-out screen must still be up after 25 000 ms, so the drop comes later than that;
        // the next wait allows another 10 000 ms.
        assertFalse(ProgramHost.runUntil(() -> !(top() instanceof CallOutFragment), 25_000));

        assertTrue(ProgramHost.runUntil(() -> top() instanceof HomeFragment && core.getCallsNb() == 0, 10_000));
        assertEquals(activity.getString(R.string.call_no_answer), HomeScreenDriver.lastToast());
    }

    @Test
    public void callingTheOwnGatekeeperNumberIsRefused() throws Exception {
        SharedPreUtils.getInstance().setString("spinnerCallProtocol", "H323");
        SharedPreUtils.getInstance().setString("main_h323_serv_num", "4004");
        // 4004 is the app's own H.323 number, both in the preferences and in the gatekeeper
        // registration, which the far end accepts.
        core.h323cGkRegister("127.0.0.1", 0, "tv", "4004", "", "");
        core.h323cGkEnable();
        FarEnd.answerRegistration(core, true, null);
        // A condition that never holds just waits out 200 ms for the registration answer to take
        // effect.
        ProgramHost.runUntil(() -> false, 200);

        // Dialling 4004 matches the own number, so no call screen opens; after 500 ms home is
        // still on top and the self-call toast shows.
        press(R.id.btn_num4, R.id.btn_num0, R.id.btn_num0, R.id.btn_num4, R.id.btn_video_call);
        ProgramHost.runUntil(() -> false, 500);
        assertTrue(top() instanceof HomeFragment);
        assertEquals(activity.getString(R.string.call_error_self), HomeScreenDriver.lastToast());
    }

    /**
     * Scans the activity's fragments instead of looking one up by tag; returns null until a
     * HomeFragment is attached.
     */
    private HomeFragment home() {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                return (HomeFragment) fragment;
            }
        }
        return null;
    }

    /**
     * The child fragment currently on top inside home; throws if home() is null.
     */
    private Fragment top() {
        return (Fragment) home().getTopFragment();
    }

    /**
     * Each code is sent as a down event and then an up event through the activity.
     */
    private void keys(int... codes) {
        for (int code : codes) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
    }

    /**
     * Clicks views by id inside the home fragment's view; an id missing from that view throws
     * NullPointerException.
     */
    private void press(int... ids) {
        for (int id : ids) {
            home().getView().findViewById(id).performClick();
        }
    }
}
