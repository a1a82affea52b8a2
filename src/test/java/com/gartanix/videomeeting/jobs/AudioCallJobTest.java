/*
 * Places an audio call by clicking the Dial pad and lets the simulated far end answer it. It then
 * checks that the audio meeting ends itself at the hour mark. Rx computation timers are moved onto
 * the main thread, so advancing Robolectric's main-looper clock drives them. tearDown stops the
 * hosted program and resets that global hook.
 */
package com.gartanix.videomeeting.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.gartanix.core.LinphoneApplication;
import com.gartanix.videomeeting.ProgramHost;
import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.ui.audiomeeting.AudioMeetingFragment;
import com.gartanix.videomeeting.conference.ui.call.callout.CallOutFragment;
import com.gartanix.videomeeting.conference.ui.home.HomeActivity;
import com.gartanix.videomeeting.conference.ui.home.home.HomeFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Core;
import org.linphone.core.FarEnd;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

/** Place an audio call from the Dial tab; the audio meeting ends itself after 60 minutes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class AudioCallJobTest {
    private final ProgramHost host = new ProgramHost();

    @After
    public void tearDown() {
        host.stop();
        // The scheduler hook is global to RxJava and would otherwise reach later tests.
        RxJavaPlugins.reset();
    }

    @Test
    public void audioCallIsAnsweredAndHungUpAfterAnHour() throws Exception {
        // the code's timers (Rx computation scheduler) run on Robolectric's clock
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> AndroidSchedulers.mainThread());
        HomeActivity activity = host.start();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Thread.sleep(1000); // no second press of a call button within a second (NoDoubleClickUtil)
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        Core core = LinphoneApplication.coreContext.getCore();
        // Digits 5005 are pressed, then the audio call button; the meeting later shows this number
        // as SIP:5005.
        for (int id : new int[]{R.id.btn_num5, R.id.btn_num0, R.id.btn_num0, R.id.btn_num5, R.id.btn_audio_call}) {
            home.getView().findViewById(id).performClick();
        }
        // Fails unless the call-out screen is on top of the home fragment within 3000 ms.
        assertTrue(ProgramHost.runUntil(() -> home.getTopFragment() instanceof CallOutFragment, 3000));

        assertTrue(FarEnd.answer(core));
        // A condition that never holds simply waits out 200 ms before the call parameters are
        // read.
        ProgramHost.runUntil(() -> false, 200);
        assertFalse(core.getCurrentCall().getCurrentParams().isVideoEnabled());
        assertTrue(ProgramHost.runUntil(() -> home.getTopFragment() instanceof AudioMeetingFragment, 3000));
        Fragment meeting = (Fragment) home.getTopFragment();
        assertTrue(ProgramHost.visibleTexts(meeting.getView()).contains("SIP:5005"));

        // After 59 minutes the one call is still up; one more minute reaches the 60-minute limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(59));
        assertEquals(1, core.getCallsNb());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // The meeting closes back to the resumed home fragment, and the core holds no call.
        assertTrue(ProgramHost.runUntil(() -> home.getTopFragment() == home && home.isResumed(), 3000));
        assertEquals(0, core.getCallsNb());
    }
}
