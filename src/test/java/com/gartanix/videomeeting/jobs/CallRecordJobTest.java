package com.gartanix.videomeeting.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gartanix.core.LinphoneApplication;
import com.gartanix.videomeeting.ProgramHost;
import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.ui.call.callin.CallInFragment;
import com.gartanix.videomeeting.conference.ui.call.callout.CallOutFragment;
import com.gartanix.videomeeting.conference.ui.home.HomeActivity;
import com.gartanix.videomeeting.conference.ui.home.dial.DialFragment;
import com.gartanix.videomeeting.conference.ui.home.home.HomeFragment;
import com.gartanix.videomeeting.conference.ui.setting.SettingFragment;
import com.gartanix.videomeeting.conference.ui.setting.parameter.MeetingParameterFragment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Core;
import org.linphone.core.FarEnd;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Job 4: the Dial screen's call records. */
@RunWith(RobolectricTestRunner.class)
// tall enough for every row of the record list below the dial pad of fragment_dial
@Config(qualifiers = "w960dp-h2400dp-mdpi")
public class CallRecordJobTest {
    private final ProgramHost host = new ProgramHost();
    private HomeActivity activity;
    private Core core;
    private HomeFragment home;
    private DialFragment dial;

    @Before
    public void setUp() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        activity = host.start();
        core = LinphoneApplication.coreContext.getCore();
        home = (HomeFragment) activity.getTopFragment();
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        }, 10_000);
    }

    private boolean rows(int count) {
        return list().getAdapter().getItemCount() == count
                && (count == 0 ? list().getVisibility() == View.GONE : list().getChildCount() == count);
    }

    private String rowTexts(int position) {
        return ProgramHost.visibleTexts(list().findViewHolderForAdapterPosition(position).itemView).toString();
    }

    @Test
    public void listShowsCallsInAndOutOfTheChosenProtocol() throws Exception {
        FarEnd.callSip(core, "sip:1001@127.0.0.1", true);
        assertTrue(ProgramHost.runUntil(() -> top() instanceof CallInFragment, 5000));
        view(top(), R.id.btn_drop).performClick();
        assertTrue(until(() -> top() instanceof HomeFragment && rows(1)));

        ((TextView) view(dial, R.id.et_call_num)).setText("202");
        view(dial, R.id.btn_video_call).performClick();
        assertTrue(ProgramHost.runUntil(() -> top() instanceof CallOutFragment, 5000));
        FarEnd.decline(core);
        assertTrue(until(() -> top() instanceof HomeFragment && rows(2)));
        assertEquals("Call history (2)", ((TextView) view(dial, R.id.label_call_record)).getText().toString());
        assertTrue(rowTexts(0), rowTexts(0).contains("Outgoing") && rowTexts(0).contains("SIP:202"));
        assertTrue(rowTexts(1), rowTexts(1).contains("Incoming") && rowTexts(1).contains("SIP:1001"));

        // Meeting parameters: the call protocol goes to H.323, whose list has no call yet
        SettingFragment setting = (SettingFragment) home.getChildFragmentManager().findFragmentByTag(SettingFragment.class.getName());
        view(setting, R.id.ll_meeting).performClick();
        assertTrue(ProgramHost.runUntil(() -> top() instanceof MeetingParameterFragment, 5000));
        view(top(), R.id.spinner_call_protocol).findViewById(R.id.img_right).performClick();
        assertTrue(until(() -> rows(0)));
        assertEquals("Call history (0)", ((TextView) view(dial, R.id.label_call_record)).getText().toString());
    }
}
