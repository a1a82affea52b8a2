/*
 * Simulates incoming SIP and H.323 calls from the far end and follows the hosted home activity
 * through the call-in screen. Answered calls go to the meeting, and others go back home. callIn
 * waits for the call-in screen before returning one of its buttons. hangUpAndRecord ends an
 * answered call from the far end and reads the database record of the given call type. Together
 * they let each test check screens, call state and saved records. The auto-answer test first
 * switches the setting through the settings pages, and it then applies to both calls that follow.
 */
package com.gartanix.videomeeting.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gartanix.core.LinphoneApplication;
import com.gartanix.dao.AppDbHelper;
import com.gartanix.dao.CallRecord;
import com.gartanix.videomeeting.ProgramHost;
import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.ui.audiomeeting.AudioMeetingFragment;
import com.gartanix.videomeeting.conference.ui.call.callin.CallInFragment;
import com.gartanix.videomeeting.conference.ui.home.HomeActivity;
import com.gartanix.videomeeting.conference.ui.home.home.HomeFragment;
import com.gartanix.videomeeting.conference.ui.meeting.MeetingFragment;
import com.gartanix.videomeeting.conference.ui.setting.SettingFragment;
import com.gartanix.videomeeting.conference.ui.setting.parameter.MeetingParameterFragment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.FarEnd;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** An incoming call rings on the call-in screen; answered it opens the meeting, rejected it goes home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class IncomingCallJobTest {
    private final ProgramHost host = new ProgramHost();
    private HomeActivity activity;
    private Core core;

    @Before
    public void setUp() throws Exception {
        // the ringtone asset plays through Robolectric's MediaPlayer, which must be told what it holds
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // The media info provider is set before start(), ahead of any ringtone being prepared.
        activity = host.start();
        core = LinphoneApplication.coreContext.getCore();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * The activity's top fragment: HomeFragment at rest, and the call-in or meeting screen while
     * one is open.
     */
    private Object top() {
        return activity.getTopFragment();
    }

    /**
     * Fails the test with the message if no call-in screen appears within 5000 ms; otherwise
     * returns the view with that id from the screen.
     */
    private View callIn(int id) throws InterruptedException {
        assertTrue("the call-in screen shows", ProgramHost.runUntil(() -> top() instanceof CallInFragment, 5000));
        return ((Fragment) top()).requireView().findViewById(id);
    }

    @Test
    public void answeredSipCallOpensTheMeeting() throws Exception {
        // With true, the answered call opens MeetingFragment; the auto-answer test shows that
        // false leads to the audio meeting.
        Call call = FarEnd.callSip(core, "sip:1001@127.0.0.1", true);
        View accept = callIn(R.id.btn_accept);
        // The caller's name shows without the sip: scheme.
        assertEquals("the caller shows", "1001@127.0.0.1",
                ((TextView) ((Fragment) top()).requireView().findViewById(R.id.name)).getText().toString());
        accept.performClick();

        assertTrue(ProgramHost.runUntil(() -> top() instanceof MeetingFragment, 5000));
        assertEquals(Call.State.StreamsRunning, call.getState());
        // Exactly one of the application's registered receivers may listen for
        // NOTIFICATION_TO_ACTIVITY after the call's events have run.
        assertEquals("the call's events registered the notification receiver once", 1,
                shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                        .filter(receiver -> receiver.getIntentFilter().hasAction("NOTIFICATION_TO_ACTIVITY")).count());
        assertEquals("SIP:1001@127.0.0.1", hangUpAndRecord(1).getRemoteNumber());
    }

    /** The far end hangs up; the meeting leaves for home and its record, of that call type (0 H.323, 1 SIP), is the newest. */
    private CallRecord hangUpAndRecord(int callType) throws InterruptedException {
        FarEnd.hangUp(core);
        // 600 ms of looper time runs delayed work posted on hang-up before the wait for home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(ProgramHost.runUntil(() -> top() instanceof HomeFragment, 5000));
        // Filtering out empty lists skips emissions from before the record was saved. The 10 s
        // timeout fails instead of blocking forever.
        return AppDbHelper.getInstance().getAllCallRecord(callType)
                .filter(list -> !list.isEmpty()).timeout(10, TimeUnit.SECONDS).blockingFirst().get(0);
    }

    @Test
    public void rejectedH323CallGoesBackHomeAndIsRecorded() throws Exception {
        FarEnd.callH323(core, "1002", true);
        callIn(R.id.btn_drop);
        // The ringtone player is read by reflection from the call-in screen's mMediaPlayer field.
        MediaPlayer ringtone = ReflectionHelpers.getField(top(), "mMediaPlayer");
        assertTrue("the H.323 call rings", ringtone.isPlaying());
        // Only the down event of KEYCODE_ENDCALL is sent, and that alone rejects the ringing call.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENDCALL));

        assertTrue(ProgramHost.runUntil(() -> top() instanceof HomeFragment, 5000));
        // hangUp returns false here because the far end has no call left to end.
        assertFalse("the H.323 call is over", FarEnd.hangUp(core));
        List<CallRecord> records = AppDbHelper.getInstance().getAllCallRecord(0)
                .filter(list -> !list.isEmpty()).timeout(10, TimeUnit.SECONDS).blockingFirst();
        assertEquals("H323:1002", records.get(0).getRemoteNumber());
        // The rejected call's record carries status 0.
        assertEquals(0, records.get(0).getCallStatus());
    }

    @Test
    public void autoAnswerFromMeetingParametersAnswersByItself() throws Exception {
        HomeFragment home = (HomeFragment) top();
        SettingFragment setting = (SettingFragment) home.getChildFragmentManager().findFragmentByTag(SettingFragment.class.getName());
        setting.requireView().findViewById(R.id.ll_meeting).performClick();
        assertTrue(ProgramHost.runUntil(() -> top() instanceof MeetingParameterFragment, 5000));
        ((Fragment) top()).requireView().findViewById(R.id.switch_auto_accept).performClick();
        // Back leaves the meeting parameters with the auto-answer switch turned on.
        activity.onBackPressed();
        assertTrue(ProgramHost.runUntil(() -> top() instanceof HomeFragment, 5000));

        Call call = FarEnd.callSip(core, "sip:1003@127.0.0.1", false);
        callIn(R.id.btn_accept);
        // One second of looper time lets auto-answer pick the call up with no click; the accept
        // button is fetched only to wait for the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(ProgramHost.runUntil(() -> top() instanceof AudioMeetingFragment, 5000));
        assertEquals(Call.State.StreamsRunning, call.getState());
        assertEquals("SIP:1003@127.0.0.1", hangUpAndRecord(1).getRemoteNumber());

        // The auto-answer setting also applies to an H.323 video call, given two seconds of looper
        // time below.
        FarEnd.callH323(core, "1004", true);
        callIn(R.id.btn_accept);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(ProgramHost.runUntil(() -> top() instanceof MeetingFragment, 5000));
        // H.323 records use call type 0 and the H323: prefix.
        assertEquals("H323:1004", hangUpAndRecord(0).getRemoteNumber());
    }
}
