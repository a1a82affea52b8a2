/*
 * Places a call through MeetingHost, over SIP or H.323, and drives the meeting the way a user or
 * far end would: clicks on menu tiles, key events through host.key, and far-end actions through
 * FarEnd. It then checks the call's state, the tile labels, the pane bounds, the info screen's
 * figures, and the BFCP messages a loopback socket receives. openMenuTile opens the menu from
 * R.id.menu_container and finds a tile by its MenuItem tag. MeetingHost.idle after each action
 * lets the main looper run for 100 ms. BFCP tests give the far end a DatagramSocket and read the
 * call's BFCP local port. They always hang up in finally, and then check that the port can be
 * bound again.
 */
package com.gartanix.videomeeting.conference.ui.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartanix.core.utils.BfcpFarEnd;
import com.gartanix.videomeeting.HomeScreenDriver;
import com.gartanix.videomeeting.ProgramHost;
import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.app.DataCenter;
import com.gartanix.videomeeting.conference.bean.enums.MenuItem;
import com.gartanix.videomeeting.conference.ui.home.dial.DialFragment;
import com.gartanix.videomeeting.conference.ui.meeting.info.MeetingInfoFragment;
import com.gartanix.videomeeting.conference.ui.meeting.layout.ChangeLayoutFragment;
import com.gartanix.videomeeting.conference.ui.meeting.menu.MeetingMenuFragment;
import com.gartanix.videomeeting.conference.ui.meeting.seconddial.SecondDialFragment;
import com.gartanix.videomeeting.conference.ui.setting.parameter.MeetingParameterFragment;
import com.gartanix.videomeeting.conference.utils.ScreenCaptureService;
import com.gartanix.videomeeting.conference.utils.UvcUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.linphone.core.FarEnd;
import org.linphone.mediastream.UVCCamera;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;

/** The meeting menu, driven by its keys and tiles in a meeting the far end answered. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class MeetingMenuJobsTest {
    /**
     * A new host per test, stopped in tearDown.
     */
    private final MeetingHost host = new MeetingHost();

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Every call clicks menu_container, so this also reopens the menu after an earlier tile closed
     * it. A missing menu or tile fails the test rather than returning null.
     */
    private View openMenuTile(MeetingFragment meeting, MenuItem item) {
        meeting.requireView().findViewById(R.id.menu_container).performClick();
        MeetingHost.idle();
        MeetingMenuFragment menu = host.shown(MeetingMenuFragment.class);
        assertNotNull("the menu opens", menu);
        View tile = HomeScreenDriver.withTag(menu.requireView(), item);
        assertNotNull("the menu lists " + item, tile);
        return tile;
    }

    @Test
    public void micIsMutedAndUnmuted() throws Exception {
        MeetingFragment meeting = host.startMeeting("SIP");
        // The call is taken before the clicks, so both checks read the same Call object.
        Call call = host.core.getCurrentCall();
        View mic = openMenuTile(meeting, MenuItem.CLOSE_MIC);
        mic.performClick();
        MeetingHost.idle();
        assertTrue("the call's microphone is muted", call.getMicrophoneMuted());
        // The label lives in the shared MenuItem enum constant and switches with each click. This
        // test leaves it back at close_mic.
        assertEquals(R.string.close_mic_cancel, MenuItem.CLOSE_MIC.getNameRes());
        mic.performClick();
        MeetingHost.idle();
        assertFalse("the call's microphone is open again", call.getMicrophoneMuted());
        assertEquals(R.string.close_mic, MenuItem.CLOSE_MIC.getNameRes());
    }

    @Test
    public void speakerIsMutedAndUnmuted() throws Exception {
        MeetingFragment meeting = host.startMeeting("SIP");
        Call call = host.core.getCurrentCall();
        View speaker = openMenuTile(meeting, MenuItem.CLOSE_SPEAKER);
        speaker.performClick();
        MeetingHost.idle();
        assertTrue("the call's speaker is muted", call.getSpeakerMuted());
        // The speaker tile's label switches between mute_cancel and mute in the same way and ends
        // at mute.
        assertEquals(R.string.mute_cancel, MenuItem.CLOSE_SPEAKER.getNameRes());
        speaker.performClick();
        MeetingHost.idle();
        assertFalse("the call's speaker plays again", call.getSpeakerMuted());
        assertEquals(R.string.mute, MenuItem.CLOSE_SPEAKER.getNameRes());
    }

    /** What the menu tile of that item shows. */
    private String tileLabel(MenuItem item) {
        // The tile is looked up again in the shown menu, and its R.id.name text is returned.
        View tile = HomeScreenDriver.withTag(host.shown(MeetingMenuFragment.class).requireView(), item);
        return ((TextView) tile.findViewById(R.id.name)).getText().toString();
    }

    /** No USB camera is attached: the camera goes off, and turning it on again is refused (UvcUtils finds none). */
    @Test
    public void cameraGoesOffAndOnIsRefusedWithoutACamera() throws Exception {
        MeetingFragment meeting = host.startMeeting("SIP");
        View camera = openMenuTile(meeting, MenuItem.CLOSE_CAMERA);
        assertEquals(host.activity.getString(R.string.close_camera), tileLabel(MenuItem.CLOSE_CAMERA));
        // The check is against a flip of the value read before the click, not against a fixed
        // value, because the static survives from earlier meetings.
        boolean openBefore = MeetingMenuFragment.openCamera; // a static that outlives meetings
        camera.performClick();
        MeetingHost.idle();
        assertEquals(host.activity.getString(R.string.open_camera), tileLabel(MenuItem.CLOSE_CAMERA));
        assertEquals("the menu's camera state flips", !openBefore, MeetingMenuFragment.openCamera);
        // The program allows at most one camera click every two seconds, timed on the wall clock,
        // so the test waits 2.1 s.
        ProgramHost.runUntil(() -> false, 2_100); // the code's 2 s rule between camera clicks, on the wall clock
        HomeScreenDriver.withTag(host.shown(MeetingMenuFragment.class).requireView(), MenuItem.CLOSE_CAMERA).performClick();
        MeetingHost.idle();
        // This click is not refused as too frequent, but since no camera exists it changes neither
        // the label nor the static.
        assertNotEquals("not refused as too often", host.activity.getString(R.string.operation_too_often), HomeScreenDriver.lastToast());
        assertEquals("no camera to open: the label stays", host.activity.getString(R.string.open_camera), tileLabel(MenuItem.CLOSE_CAMERA));
        assertEquals(!openBefore, MeetingMenuFragment.openCamera);
    }

    @Test
    public void hangUpEndsTheCallAndLeavesTheMeeting() throws Exception {
        MeetingFragment meeting = host.startMeeting("SIP");
        Call call = host.core.getCurrentCall();
        openMenuTile(meeting, MenuItem.DROP).performClick();
        MeetingHost.idle();
        // The call is already Released once the queued main-looper work has run.
        assertEquals(Call.State.Released, call.getState());
        // Leaving the meeting screen waits on the main looper, so 600 ms of Android's clock are
        // run before the screens are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        MeetingHost.idle();
        assertNull("the meeting screen is gone", host.shown(MeetingFragment.class));
        assertNotNull("back on the Dial screen", host.shown(DialFragment.class));
    }

    @Test
    public void infoKeyShowsTheCallStatistics() throws Exception {
        MeetingFragment meeting = host.startMeeting("SIP");
        // the far end's picture gets its surface (as a hardware-drawn TextureView does), then the engine hands on its first frame
        UVCCamera engineFrames = UVCCamera.instance();
        // The frame listener is read before the surface appears. A changed listener is the sign
        // that the remote view is ready to take frames.
        Object earlierListener = ReflectionHelpers.getField(engineFrames, "pushToBufferQueueListener");
        TextureView remote = meeting.requireView().findViewById(R.id.remote_video);
        // The surface is a plain texture of the window's 960x540 size.
        remote.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 960, 540);
        assertTrue(MeetingHost.runUntil(() -> ReflectionHelpers.getField(engineFrames, "pushToBufferQueueListener") != earlierListener, 3_000));
        byte[] frame;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("close_camera_360.264")) {
            frame = in.readAllBytes();
        }
        // The whole asset is pushed as one keyframe at 640x360, which is the resolution the info
        // screen is expected to show.
        engineFrames.pushToBufferQueue(frame, 0, frame.length, true, 640, 360);
        // key returns whether the activity handled the key-down, so the INFO key must be consumed.
        assertTrue(host.key(KeyEvent.KEYCODE_INFO));
        MeetingInfoFragment info = host.shown(MeetingInfoFragment.class);
        assertNotNull("the meeting info opens", info);
        TextView ip = info.requireView().findViewById(R.id.label_audio_call_stats_ip_value);
        TextView download = info.requireView().findViewById(R.id.label_audio_call_stats_download_value);
        assertEquals("IPv4", ip.getText().toString());
        assertTrue("the download rate is shown", download.getText().toString().endsWith("kbits/s"));
        TextView codec = info.requireView().findViewById(R.id.label_audio_call_stats_codec_value);
        assertEquals("the codec the call negotiated", "opus/48 kHz", codec.getText().toString());
        assertEquals("0.00%", ((TextView) info.requireView().findViewById(R.id.label_audio_call_stats_sender_loss_rate_value)).getText().toString());
        // the video stream reports right after the audio one: the screen takes both
        assertEquals("H264/90 kHz", ((TextView) info.requireView().findViewById(R.id.label_video_call_stats_codec_value)).getText().toString());
        assertEquals("H264", ((TextView) info.requireView().findViewById(R.id.label_video_call_stats_encoder_name_value)).getText().toString());
        assertEquals("H264", ((TextView) info.requireView().findViewById(R.id.label_video_call_stats_decoder_name_value)).getText().toString());
        assertEquals("640x360", ((TextView) info.requireView().findViewById(R.id.label_video_call_stats_video_resolution_received_value)).getText().toString());
        // the video rows run below the 540 px window: D-pad down scrolls them in
        View last = info.requireView().findViewById(R.id.label_video_call_stats_player_filter_value);
        // Each down key also idles for 100 ms, and twenty of them are enough to bring the last
        // video row into view.
        for (int i = 0; i < 20; i++) {
            host.key(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertInWindow("the last video row", last);
        host.key(KeyEvent.KEYCODE_BACK);
        assertNull("back closes it", host.shown(MeetingInfoFragment.class));
    }

    /**
     * The H.323 table, in the window and without the SIP rows: the engine's figures of the call as
     * Settings › Meeting parameters set it up, polled once a second; back closes it.
     */
    @Test
    public void infoKeyShowsTheH323StreamTable() throws Exception {
        // The meeting parameters are set in Settings before the H.323 call is placed, so the call
        // uses them.
        HomeScreenDriver.click(HomeScreenDriver.openSettings(host.startProgram()), R.id.ll_meeting);
        MeetingParameterFragment parameters = HomeScreenDriver.waitFor(host.activity, MeetingParameterFragment.class);
        // Each next call moves the spinner one entry forward.
        HomeScreenDriver.next(parameters.requireView(), R.id.spinner_video_main_format); // 1920x1080 -> 1280x720
        HomeScreenDriver.next(parameters.requireView(), R.id.spinner_video_main_format); // -> 640x360
        HomeScreenDriver.next(parameters.requireView(), R.id.spinner_video_main_fps);    // 25 -> 30
        // Cancel only leaves the page. The spinner choices already take effect, as the table's
        // 640x360 and 30.00 show.
        HomeScreenDriver.click(parameters, R.id.btn_cancel);
        // Robolectric plays no media: every source gets a plain media info so that the H.323
        // ringback can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        host.call("H323", null);
        assertTrue(host.key(KeyEvent.KEYCODE_INFO));
        View info = host.shown(MeetingInfoFragment.class).requireView();
        TextView resolution = info.findViewById(R.id.tvMainSendRes);
        // The table is filled by a once-a-second poll, so the test waits up to 3 s for a
        // resolution containing "x".
        assertTrue("the main stream's row is filled", MeetingHost.runUntil(() -> resolution.getText().toString().contains("x"), 3_000));
        assertEquals("640x360", resolution.getText().toString());
        assertEquals("30.00", ((TextView) info.findViewById(R.id.tvMainSendFps)).getText().toString());
        assertEquals("2048.0", ((TextView) info.findViewById(R.id.tvMainSendBitrate)).getText().toString());
        // Without content the aux row keeps "-".
        assertEquals("no content: its row stays empty", "-", ((TextView) info.findViewById(R.id.tvAuxSendRes)).getText().toString());
        assertInWindow("the table", resolution);
        // isShown is false here, so the SIP statistics rows are out of view for an H.323 call.
        assertFalse("no SIP rows", info.findViewById(R.id.label_audio_call_stats_codec).isShown());
        host.key(KeyEvent.KEYCODE_BACK);
        assertNull("back closes it", host.shown(MeetingInfoFragment.class));
    }

    /** Second dial is on only when the meeting server says so (DataCenter, set by the message manager). */
    @Test
    public void secondDialTakesTheDigitKeys() throws Exception {
        // The flag is static in DataCenter and is reset in finally, so later tests in the same
        // process do not see it on.
        DataCenter.setEnSecondDial(true);
        try {
            host.startMeeting("SIP");
            // The first digit only opens the pad and is not entered, which is why the keys 1, 2
            // and # then read "12#".
            assertTrue(host.key(KeyEvent.KEYCODE_1));
            SecondDialFragment dial = host.shown(SecondDialFragment.class);
            assertNotNull("the second-dial pad opens", dial);
            host.key(KeyEvent.KEYCODE_1);
            host.key(KeyEvent.KEYCODE_2);
            host.key(KeyEvent.KEYCODE_POUND);
            TextView digits = dial.requireView().findViewById(R.id.et_call_num);
            assertEquals("12#", digits.getText().toString());
        } finally {
            DataCenter.setEnSecondDial(false);
        }
    }

    /** The view lies wholly inside the 540 px high window. */
    private static void assertInWindow(String what, View view) {
        // The view's top must be below 0 and its bottom within 540. A row at y=500 that is 30 px
        // high ends at 530 and passes; one 50 px high ends at 550 and fails.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue(what + " is in the window, at y=" + at[1], at[1] > 0 && at[1] + view.getHeight() <= 540);
    }

    /** A pane's place and size on the 960x540 px screen. */
    private static String bounds(View pane) {
        // The result has the form "left,top widthxheight", with positions taken from the view's
        // parent.
        return pane.getLeft() + "," + pane.getTop() + " " + pane.getWidth() + "x" + pane.getHeight();
    }

    /** The layout list, from the WINDOW key and from the menu, changes the panes' shapes; back closes the key's list. */
    @Test
    public void layoutListChangesThePanes() throws Exception {
        MeetingFragment meeting = host.startMeeting("SIP");
        View local = meeting.requireView().findViewById(R.id.local_container);
        View remote = meeting.requireView().findViewById(R.id.remote_container);
        // The meeting opens in layout 5, with the far end filling the whole 960x540 screen.
        assertEquals("layout 5: the far end on the whole screen", "0,0 960x540", bounds(remote));
        assertTrue(host.key(KeyEvent.KEYCODE_WINDOW));
        ChangeLayoutFragment layouts = host.shown(ChangeLayoutFragment.class);
        assertNotNull("the layout list opens", layouts);
        RecyclerView list = layouts.requireView().findViewById(R.id.layout_list);
        // Until content is received, only 4 of the 13 layouts are listed.
        assertEquals("without received content 4 of the 13 layouts are offered", 4, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(3).itemView.performClick(); // LAYOUT_10
        MeetingHost.idle();
        // In layout 10 each picture is 480 wide and 480*9/16 = 270 high, centred vertically at top
        // (540-270)/2 = 135.
        assertEquals("layout 10: the far end in the left half", "0,135 480x270", bounds(remote));
        assertEquals("and the local picture in the right half", "480,135 480x270", bounds(local));
        host.key(KeyEvent.KEYCODE_BACK);
        assertNull("back closes the list", host.shown(ChangeLayoutFragment.class));
        openMenuTile(meeting, MenuItem.CHANGE_LAYOUT).performClick();
        MeetingHost.idle();
        list = host.shown(ChangeLayoutFragment.class).requireView().findViewById(R.id.layout_list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick(); // LAYOUT_1
        MeetingHost.idle();
        assertEquals("layout 1: the local picture on the whole screen", "0,0 960x540", bounds(local));
        // In layout 1 the remote pane is made INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, remote.getVisibility());
    }

    @Test
    public void infoKeyScreenClosesWithBack() throws Exception {
        MeetingFragment meeting = host.startMeeting("SIP");
        assertTrue(host.key(KeyEvent.KEYCODE_INFO));
        assertNotNull("the meeting info opens", host.shown(MeetingInfoFragment.class));
        host.key(KeyEvent.KEYCODE_BACK);
        assertNull("back closes it", host.shown(MeetingInfoFragment.class));
        // openMenuTile asserts that the menu still opens once the info screen has been closed.
        openMenuTile(meeting, MenuItem.CHANGE_LAYOUT); // the menu opens again
    }

    /** A configuration change rebuilds the screen and its fragments: the H.323 info panel keeps its call type. */
    @Test
    public void infoScreenIsRebuiltWithTheScreenAfterAConfigurationChange() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        host.startMeeting("H323");
        assertTrue(host.key(KeyEvent.KEYCODE_INFO));
        assertNotNull("the meeting info opens", host.shown(MeetingInfoFragment.class));
        // recreate returns a new activity, and host.activity is replaced so that shown() searches
        // the rebuilt fragments.
        host.activity = host.controller.recreate().get();
        MeetingInfoFragment info = host.shown(MeetingInfoFragment.class);
        assertNotNull("the meeting info is rebuilt", info);
        // tableStats is the H.323 table, so its visibility shows that the rebuilt panel kept the
        // H.323 call type.
        assertEquals(View.VISIBLE, info.requireView().findViewById(R.id.tableStats).getVisibility());
    }

    /**
     * The far end asks for the BFCP floor that the program set up from the call: the content shows,
     * and the layout key then offers all 13 layouts.
     */
    @Test
    public void receivedContentOffersAllThirteenLayouts() throws Exception {
        InetAddress local = InetAddress.getLoopbackAddress();
        try (DatagramSocket farEnd = new DatagramSocket(0, local)) {
            MeetingFragment meeting = host.startMeeting("SIP", farEnd);
            // The port the program listens on for BFCP is known only once the call is answered, so
            // it is read from the call's current params.
            int listenPort = host.core.getCurrentCall().getCurrentParams().getBfcpLocalPort();
            try {
                View aux = meeting.requireView().findViewById(R.id.aux_container);
                assertEquals("no content yet: the meeting opens in layout 5", View.INVISIBLE, aux.getVisibility());
                // The reply carries this request's 7 as its transaction, and conference 1 and user
                // 3 as set up by startMeeting.
                byte[] request = BfcpFarEnd.floorRequest(1, 7, 3, 1);
                farEnd.send(new DatagramPacket(request, request.length, local, listenPort));
                assertEquals("granted under the request's transaction", "FloorRequestStatus 1/3 #7", BfcpFarEnd.receiveWithTransaction(farEnd));
                View remote = meeting.requireView().findViewById(R.id.remote_container);
                // the content takes the whole screen beside the local picture (layout 12)
                assertTrue("the far end's content shows", MeetingHost.runUntil(() -> remote.getVisibility() == View.INVISIBLE, 3_000));
                assertEquals(View.VISIBLE, aux.getVisibility());
                assertTrue(host.key(KeyEvent.KEYCODE_WINDOW));
                RecyclerView list = host.shown(ChangeLayoutFragment.class).requireView().findViewById(R.id.layout_list);
                assertEquals(13, list.getAdapter().getItemCount());
            } finally {
                // The call is hung up even when an assertion fails, so the BFCP port is freed
                // before the next test.
                hangUpFreesBfcpPort(listenPort);
            }
        }
    }

    /** SIP content: after consent the far end is asked for the BFCP floor; coming back to the meeting releases it. */
    @Test
    public void contentIsSentOverBfcpAndReleased() throws Exception {
        try (DatagramSocket farEnd = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            MeetingFragment meeting = host.startMeeting("SIP", farEnd);
            int listenPort = host.core.getCurrentCall().getCurrentParams().getBfcpLocalPort();
            try {
                shareContentWithConsent(meeting);
                // After consent the program itself sends a FloorRequest carrying the call's
                // conference and user ids.
                assertEquals("the floor request, with the call's ids", "FloorRequest 1/3", BfcpFarEnd.receive(farEnd));
                // Going to the background and coming back is what makes the program release the
                // floor.
                host.controller.pause().stop();
                host.controller.start().resume();
                MeetingHost.idle();
                assertEquals("FloorRequestRelease 1/3", BfcpFarEnd.receive(farEnd));
            } finally {
                hangUpFreesBfcpPort(listenPort);
            }
        }
    }

    /** The far end hangs up; the call's end stops the BFCP service, and its port is free again. */
    private void hangUpFreesBfcpPort(int listenPort) throws Exception {
        FarEnd.hangUp(host.core);
        MeetingHost.idle();
        // Binding fails with an exception if the BFCP service still holds the port, which fails
        // the test.
        new DatagramSocket(listenPort).close();
    }

    /** Share content from the menu; the user consents to the screen capture. */
    private void shareContentWithConsent(MeetingFragment meeting) {
        openMenuTile(meeting, MenuItem.SEND_AUX).performClick();
        MeetingHost.idle();
        ShadowActivity activity = shadowOf(host.activity);
        // The consent request is the activity started for a result, and it is answered with
        // RESULT_OK.
        Intent consent = activity.getNextStartedActivityForResult().intent;
        activity.receiveResult(consent, Activity.RESULT_OK, new Intent("consent"));
        MeetingHost.idle();
    }

    private MeetingFragment startH323Meeting() throws Exception {
        // Robolectric plays no sound: the H.323 ringback (assets audio_call.wav) gets a plain media info
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        return host.startMeeting("H323");
    }

    /** The H.323 far end opens its content channel: the content pane shows; closing it hides the pane. */
    @Test
    public void contentFromTheH323FarEndShowsAndHides() throws Exception {
        MeetingFragment meeting = startH323Meeting();
        View aux = meeting.requireView().findViewById(R.id.aux_container);
        // openContent reports whether the engine accepted the far end's content channel.
        assertTrue("the far end opens content", FarEnd.openContent(host.core));
        MeetingHost.idle();
        assertEquals(View.VISIBLE, aux.getVisibility());
        assertTrue(FarEnd.closeContent(host.core));
        MeetingHost.idle();
        // Closing the content makes the aux pane GONE, unlike the INVISIBLE it has before any SIP
        // content arrives.
        assertEquals(View.GONE, aux.getVisibility());
    }

    /**
     * H.323 content: the menu asks for screen-capture consent, opens the H.239 channel and starts
     * the capture service; coming back to the meeting releases the channel.
     */
    @Test
    public void contentIsSentOverH239AndStopped() throws Exception {
        MeetingFragment meeting = startH323Meeting();
        shareContentWithConsent(meeting);
        // h323SendingAux is a private field of the core, read by reflection.
        assertTrue("the engine opens the H.239 channel", ReflectionHelpers.<Boolean>getField(host.core, "h323SendingAux"));
        assertTrue(UvcUtils.OPEN_AUX);
        Intent capture;
        do {
            // Every started intent must be present; other services are skipped until the capture
            // service's intent appears.
            capture = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull("the capture service is started", capture);
        } while (!ScreenCaptureService.class.getName().equals(capture.getComponent().getClassName()));
        assertEquals("start_capture", capture.getAction());
        assertEquals(0, capture.getIntExtra("screen_type", -1));
        // H.323 content starts the capture with screen_type 0 and a 500 ms start delay, while the
        // screen share uses type 1.
        assertEquals(500, capture.getIntExtra("start_delay_ms", -1));

        // Going to the background and returning releases the H.239 channel and clears OPEN_AUX.
        host.controller.pause().stop();
        host.controller.start().resume();
        MeetingHost.idle();
        assertFalse("the H.239 channel is released", ReflectionHelpers.<Boolean>getField(host.core, "h323SendingAux"));
        assertFalse(UvcUtils.OPEN_AUX);
    }
}
