/*
 * Drives Settings › Meeting parameters end to end on a started program: it opens the page from the
 * settings screen, moves each spinner on by one entry and flips the auto-accept switch, then
 * checks both the saved preferences and the live Core. The Core is read through its getters and,
 * where no getter is used, through private fields by reflection in engine. Leaving with Cancel
 * runs last, because only then are the width, height and frame rate pushed to HomeActivity's
 * statics and the H.323 fields.
 */
package com.gartanix.videomeeting.jobs;

import static com.gartanix.videomeeting.HomeScreenDriver.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.gartanix.core.LinphoneApplication;
import com.gartanix.videomeeting.HomeScreenDriver;
import com.gartanix.videomeeting.ProgramHost;
import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.ui.home.HomeActivity;
import com.gartanix.videomeeting.conference.ui.setting.parameter.MeetingParameterFragment;
import com.gartanix.videomeeting.conference.utils.SharedPreUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Core;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** Settings › Meeting parameters: each choice is saved and handed to the engine; leaving pushes the media format. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class MeetingParameterJobTest {
    /**
     * JUnit builds a fresh test object for each test method, so each run gets its own host, which
     * tearDown stops.
     */
    private final ProgramHost host = new ProgramHost();

    @After
    public void tearDown() {
        // Runs after each test even when an assertion failed, so a failed run does not leave the
        // program running.
        host.stop();
    }

    @Test
    public void settingsAreSavedAndAppliedToTheEngine() throws Exception {
        HomeActivity activity = host.start();
        HomeScreenDriver.click(HomeScreenDriver.openSettings(activity), R.id.ll_meeting);
        MeetingParameterFragment parameters = HomeScreenDriver.waitFor(activity, MeetingParameterFragment.class);
        assertNotNull("Meeting parameters opens", parameters);
        View page = parameters.requireView();
        Core core = LinphoneApplication.coreContext.getCore();
        SharedPreUtils prefs = SharedPreUtils.getInstance();

        // Each next moves a spinner one entry on; the trailing notes give the expected from and to
        // values, so two steps on the main format go 1920x1080, then 1280x720, then 640x360.
        next(page, R.id.spinner_call_protocol);       // SIP -> H.323
        next(page, R.id.spinner_video_main_format);   // 1920x1080 -> 1280x720
        next(page, R.id.spinner_video_main_format);   // -> 640x360
        next(page, R.id.spinner_video_main_fps);      // 25 -> 30
        next(page, R.id.spinner_video_main_bps);      // 1152 -> 1472 kbit/s
        // The entry after 200 is not named here, so the jitter checks below only require a value
        // other than 200 that matches the engine.
        next(page, R.id.spinner_video_main_jitter);   // 200 -> next
        next(page, R.id.spinner_video_main_h264);     // HP -> BP
        next(page, R.id.spinner_sip_band);            // unlimited -> 256
        next(page, R.id.spinner_mic);
        next(page, R.id.spinner_speak);
        page.findViewById(R.id.switch_auto_accept).performClick();

        assertEquals("H323", prefs.getString("spinnerCallProtocol", ""));
        assertEquals("640x360", core.getPreferredVideoDefinitionName());
        assertEquals(30, core.getPreferredFramerate());
        // The page's 1472 kbit/s reaches the engine in bits per second with a factor of 1024: 1472
        // × 1024 = 1,507,328.
        assertEquals(1472 * 1024, engine("h323TargetBitrateBps"));
        // The default of 200 makes a missing key fail the next assertion, just as an unchanged
        // value would.
        int jitter = prefs.getInt("jitter", 200);
        assertTrue(jitter != 200);
        assertEquals(jitter, engine("h323Jitter"));
        assertEquals("BP", core.getConfig().getString("video", "gartanix-h264-profile", ""));
        // One bandwidth choice is applied to both directions.
        assertEquals(256, core.getUploadBandwidth());
        assertEquals(256, core.getDownloadBandwidth());
        // The chosen microphone and speaker are stored by device id, and the Core's default
        // devices must carry the same ids.
        assertEquals(prefs.getString("selected_mic_id", ""), core.getDefaultInputAudioDevice().getId());
        assertEquals(prefs.getString("selected_speaker_id", ""), core.getDefaultOutputAudioDevice().getId());
        assertTrue(LinphoneApplication.corePreferences.getAutoAnswerEnabled());
        // engine returns a boxed Boolean, so this compares objects against an autoboxed true.
        assertEquals(true, engine("h323AutoAnswer"));

        // leaving the screen hands the format and frame rate to the H.323 media
        page.findViewById(R.id.btn_cancel).performClick();
        // Runs the pending fragment transaction and posted tasks, so that isAdded and the pushed
        // values below reflect the page having closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(parameters.isAdded());
        assertEquals(640, HomeActivity.W);
        assertEquals(360, HomeActivity.H);
        assertEquals(30, HomeActivity.FPS);
        assertEquals(640, engine("h323Width"));
        assertEquals(360, engine("h323Height"));
        assertEquals(30, engine("h323Fps"));
    }

    /**
     * Reads a private field of the running Core by name; getDeclaredField throws
     * NoSuchFieldException when Core declares no such field, which fails the test.
     */
    private static Object engine(String name) throws Exception {
        Field field = Core.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(LinphoneApplication.coreContext.getCore());
    }
}
