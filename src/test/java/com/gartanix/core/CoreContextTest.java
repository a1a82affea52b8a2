/*
 * Robolectric tests that drive the application's shared core through simulated far-end actions
 * (FarEnd). They check the VideoMeetingCall events posted on the default EventBus, in order, along
 * with the sticky InitCore and AccountLoginState events. Each test registers a new Events
 * subscriber before it runs and unregisters it afterwards. Work posted to the main looper runs
 * only when idle() is called, so every step idles before asserting.
 */
package com.gartanix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gartanix.core.eventeneity.AccountLoginState;
import com.gartanix.core.eventeneity.VideoMeetingCall;
import com.gartanix.videomeeting.conference.bean.InitCore;
import com.gartanix.videomeeting.conference.ui.call.callin.CallInPresenterImpl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.AccountCreator;
import org.linphone.core.Core;
import org.linphone.core.FarEnd;
import org.linphone.core.GlobalState;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The application's core (ConferenceApplication starts it) and the call events the screens wait
 * for.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreContextTest {

    /**
     * Records every call event twice: as a "state/type" string for order checks, and raw so that
     * fields such as error and message can be read by index.
     */
    public static class Events {
        final List<String> calls = new ArrayList<>();
        final List<VideoMeetingCall> raw = new ArrayList<>();

        @Subscribe
        public void on(VideoMeetingCall call) {
            raw.add(call);
            calls.add(call.getCallState() + "/" + call.getType());
        }
    }

    private final Events events = new Events();
    private Core core;

    @Before
    public void setUp() {
        // Taken from the application's shared context rather than built here, so every test uses
        // the core the application started.
        core = LinphoneApplication.coreContext.getCore();
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        // Sticky events outlive the subscriber, so they are removed here and the next test cannot
        // see this test's state.
        EventBus.getDefault().removeAllStickyEvents();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void applicationStartsTheCore() {
        assertEquals(GlobalState.On, core.getGlobalState());
        assertNotNull(EventBus.getDefault().getStickyEvent(InitCore.class));
    }

    @Test
    public void sipCallAnsweredByFarEndReachesTheScreensInOrder() {
        LinphoneApplication.coreContext.startCall("sip:bob@example.org");
        idle();
        assertEquals(List.of(), events.calls); // ringing: the call-out screen waits
        assertEquals(1, core.getCallsNb());

        FarEnd.answer(core);
        idle();
        // Answering yields Connected first and then VIDEO_STREAM_CREATED.
        assertEquals(List.of("Connected/SIP", "VIDEO_STREAM_CREATED/SIP"), events.calls);

        FarEnd.hangUp(core);
        idle();
        assertEquals(List.of("Connected/SIP", "VIDEO_STREAM_CREATED/SIP", "end_stream/SIP", "end/SIP", "Released/SIP"),
                events.calls);
        // Index 3 is the "end/SIP" event, and a normal hang-up leaves its error empty.
        assertEquals("", events.raw.get(3).getError());
        assertEquals(0, core.getCallsNb());
        assertEquals(1, core.getCallLogs().length);
    }

    @Test
    public void declinedSipCallEndsWithTheReason() {
        core.setVideoCaptureEnabled(false);
        LinphoneApplication.coreContext.startCall("sip:bob@example.org");
        FarEnd.decline(core);
        // The call is declined before any idle, so only end and Released are expected and no
        // Connected or stream events.
        idle();
        assertEquals(List.of("end/SIP", "Released/SIP"), events.calls);
        // The decline reason arrives as the error of the first event.
        assertEquals("Declined", events.raw.get(0).getError());
    }

    @Test
    public void incomingH323CallAcceptedOpensItsStreamsBeforeConnected() {
        core.h323cSetTargetBitrateBps(2048000);
        core.h323cSetMediaParams(1280, 720, 25, 5, "H264");
        FarEnd.callH323(core, "1002", true);
        idle();
        assertEquals(List.of("incoming_received_video/H323"), events.calls);
        // The caller's number arrives as the event's message.
        assertEquals("1002", events.raw.get(0).getMessage());

        CallInPresenterImpl presenter = new CallInPresenterImpl();
        presenter.accept("H323");
        presenter.endTimer();
        idle();
        // For H.323 the stream event comes before Connected, the reverse of the SIP order.
        assertEquals(List.of("incoming_received_video/H323", "VIDEO_STREAM_CREATED/H323", "Connected/H323"), events.calls);
        // The values match the settings above: 2048000 / 1000 = 2048 for the rate, and 1280 × 720
        // = 921600 for the pixels.
        assertEquals("maxrate:2048,maxpixs:921600", events.raw.get(1).getMessage());
    }

    @Test
    public void failedRegistrationReachesTheStatusBarState() {
        AccountCreator creator = core.createAccountCreator(null);
        creator.setUsername("1001");
        creator.setPassword("secret");
        creator.setDomain("sip.example.org");
        creator.createAccountInCore();
        idle();
        AccountLoginState state = EventBus.getDefault().getStickyEvent(AccountLoginState.class);
        // The sticky state is read right after the account is created, before the far end answers.
        assertEquals(1, state.getRegistrationState());

        FarEnd.answerRegistration(core, false, "Forbidden");
        idle();
        state = EventBus.getDefault().getStickyEvent(AccountLoginState.class);
        // After the far end refuses with "Forbidden", the state changes from 1 to 4 and the login
        // name stays 1001.
        assertEquals(4, state.getRegistrationState());
        assertEquals("1001", state.getLoginUsername());
    }
}
