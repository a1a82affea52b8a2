package com.gartanix.videomeeting.conference.ui.meeting;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.gartanix.core.LinphoneApplication;
import com.gartanix.videomeeting.HomeScreenDriver;
import com.gartanix.videomeeting.ProgramHost;
import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.ui.home.HomeActivity;
import com.gartanix.videomeeting.conference.ui.home.dial.DialFragment;
import com.gartanix.videomeeting.conference.utils.NoDoubleClickUtil;
import com.gartanix.videomeeting.conference.utils.SharedPreUtils;
import com.gartanix.videomeeting.conference.utils.UvcUtils;


import org.linphone.core.Core;
import org.linphone.core.FarEnd;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.DatagramSocket;

/**
 * The program started behind the licence check and taken into a video meeting the way a person
 * does it: a number typed on the Dial screen, the video-call button, the far end answering.
 */
public class MeetingHost extends ProgramHost {
    public HomeActivity activity;
    public Core core;

    /** Starts the program and places a video call over protocol ("SIP" or "H323") that the far end answers. */
    public MeetingFragment startMeeting(String protocol) throws Exception {
        return startMeeting(protocol, null);
    }

    /** The same; a SIP far end answers BFCP from bfcpFarEnd, with conference 1, user 3 and floor 1. */
    public MeetingFragment startMeeting(String protocol, DatagramSocket bfcpFarEnd) throws Exception {
        startProgram();
        return call(protocol, bfcpFarEnd);
    }

    /** Starts the program as a new process, with the camera and the microphone allowed. */
    public HomeActivity startProgram() throws Exception {
        // UvcUtils keeps the USB watch and camera state for the life of the process: start as a new one
        UvcUtils.endTimer();
        for (String field : new String[] {"mUsbManager", "mCameras", "cameraControl"}) {
            ReflectionHelpers.setStaticField(UvcUtils.class, field, null);
        }
        ReflectionHelpers.setStaticField(UvcUtils.class, "cameraCapabilityDetecting", false);
        ReflectionHelpers.setStaticField(NoDoubleClickUtil.class, "lastClickTime", 0L);
        activity = start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        core = LinphoneApplication.coreContext.getCore();
        return activity;
    }

    /** From the Dial screen: a video call over protocol that the far end answers (BFCP from bfcpFarEnd, if given). */
    public MeetingFragment call(String protocol, DatagramSocket bfcpFarEnd) throws Exception {
        SharedPreUtils.getInstance().setString("spinnerCallProtocol", protocol);
        DialFragment dial = find(DialFragment.class);
        assertNotNull("the Dial screen shows", dial);
        ((EditText) dial.requireView().findViewById(R.id.et_call_num)).setText("1002");
        dial.requireView().findViewById(R.id.btn_video_call).performClick();
        runUntil(() -> false, 200);
        assertTrue("the far end answers the call", bfcpFarEnd == null ? FarEnd.answer(core)
                : FarEnd.answer(core, bfcpFarEnd.getLocalAddress().getHostAddress(), bfcpFarEnd.getLocalPort(), 1, 3, 1));
        assertTrue("the meeting screen shows", runUntil(() -> shown(MeetingFragment.class) != null, 5_000));
        return shown(MeetingFragment.class);
    }

    public boolean key(int keyCode) {
        boolean handled = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
        return handled;
    }

    public static void idle() {
        try {
            runUntil(() -> false, 100);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The fragment of that class anywhere in the activity, added or not shown. */
    public <T extends Fragment> T find(Class<T> type) {
        return HomeScreenDriver.find(activity.getSupportFragmentManager(), type);
    }

    /** The fragment of that class that is added, not hidden and has a view. */
    public <T extends Fragment> T shown(Class<T> type) {
        return HomeScreenDriver.find(activity.getSupportFragmentManager(), type,
                fragment -> fragment.isAdded() && !fragment.isHidden() && fragment.getView() != null);
    }
}
