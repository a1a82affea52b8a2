/*
 * Tests CallUiStateGuard against the VideoMeetingCall events posted on EventBus. The test
 * registers itself so that on() records every event, drives a call through the core context and
 * FarEnd, and idles the Robolectric main looper after each step so that queued work and posts run
 * before assertions. tearDown unregisters, so the shared default bus stops delivering to a
 * finished test instance.
 */
package com.gartanix.videomeeting.conference.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gartanix.core.LinphoneApplication;
import com.gartanix.core.eventeneity.VideoMeetingCall;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Core;
import org.linphone.core.FarEnd;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The terminal events the call screens see, with the engine's calls as they are then. */
@RunWith(RobolectricTestRunner.class)
public class CallUiStateGuardTest {
    private final List<VideoMeetingCall> events = new ArrayList<>();

    @Subscribe
    public void on(VideoMeetingCall call) {
        events.add(call);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private static void idle() {
        // Runs every task queued on the main looper, including event posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches from the newest event, so a state posted more than once yields its latest event.
     */
    private VideoMeetingCall last(String state) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).getCallState().equals(state)) {
                return events.get(i);
            }
        }
        // The failure message lists every recorded event, which helps with diagnosis.
        throw new AssertionError(state + " not posted: " + events);
    }

    @Test
    public void endOfTheOnlyCallClosesTheScreenAndALateEndDoesNotCloseTheNext() {
        EventBus.getDefault().register(this);
        Core core = LinphoneApplication.coreContext.getCore();
        LinphoneApplication.coreContext.startCall("sip:bob@example.org");
        idle();
        FarEnd.answer(core);
        idle();
        assertTrue(CallUiStateGuard.hasActiveCall());
        FarEnd.hangUp(core);
        idle();
        VideoMeetingCall end = last("end");
        assertFalse(CallUiStateGuard.hasActiveCall());
        // With no other call up, the "end" is not ignored, so it may close the screen.
        assertFalse(CallUiStateGuard.shouldIgnoreTerminalEvent(end));

        // a new call is up when the old call's "end" reaches a screen late
        FarEnd.callSip(core, "sip:carol@example.org", true);
        idle();
        // Once carol's incoming call exists, bob's stale "end" is ignored, but the new call's own
        // event and an "end" built with "H323" as its third argument are not.
        assertTrue(CallUiStateGuard.shouldIgnoreTerminalEvent(end));
        assertFalse(CallUiStateGuard.shouldIgnoreTerminalEvent(last("incoming_received_video")));
        assertFalse(CallUiStateGuard.shouldIgnoreTerminalEvent(new VideoMeetingCall("end", "", "H323", "")));
    }
}
