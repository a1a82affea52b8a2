/*
 * Checks that the meeting's own outgoing video reaches the engine in a SIP meeting placed through
 * MeetingHost. The first test registers a USB device that has no permission before the program
 * starts, turns the camera off from the menu, and reads a NAL from UVCCamera's frame queue. That
 * queue lives in the process-wide UVCCamera.instance(), so it is drained before the meeting
 * starts. The second test installs ProjectionAfterConsent as the MediaProjectionManager shadow and
 * shares the screen from the menu. It then starts ScreenCaptureService by hand and follows
 * UvcUtils.OPEN_SHARE as the activity is stopped and resumed.
 */
package com.gartanix.videomeeting.conference.ui.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Looper;

import com.gartanix.videomeeting.HomeScreenDriver;
import com.gartanix.videomeeting.conference.bean.enums.MenuItem;
import com.gartanix.videomeeting.conference.ui.meeting.menu.MeetingMenuFragment;
import com.gartanix.videomeeting.conference.utils.ScreenCaptureService;
import com.gartanix.videomeeting.conference.utils.UvcUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.mediastream.UVCCamera;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;

/** The meeting's own video (camera-off picture, screen share) on its way to the engine. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class MeetingMediaTest {
    /**
     * A new MeetingHost per test, stopped in tearDown.
     */
    private final MeetingHost host = new MeetingHost();

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * A USB camera is plugged in but the user has not yet allowed the program to use it: the
     * program holds it while it waits. Turning the camera off in the menu sends the camera-off
     * picture (assets close_camera_360.264) five times a second, paced into UVCCamera's queue.
     */
    @Test
    public void cameraOffPictureReachesTheMainQueue() throws Exception {
        // IUsbSerialReader is a hidden interface, so it is loaded by name. A proxy answers "" for
        // methods returning String and null for everything else.
        Class<?> serialReader = Class.forName("android.hardware.usb.IUsbSerialReader");
        // UsbDevice's constructor is not public and is called by reflection. The parameter types
        // and their order must match it exactly, or the call fails.
        UsbDevice camera = ReflectionHelpers.callConstructor(UsbDevice.class,
                ClassParameter.from(String.class, "/dev/bus/usb/001/002"),
                ClassParameter.from(int.class, 1409), ClassParameter.from(int.class, 2848),
                ClassParameter.from(int.class, 239), ClassParameter.from(int.class, 2), ClassParameter.from(int.class, 1),
                ClassParameter.from(String.class, "Maker"), ClassParameter.from(String.class, "USB Camera"),
                ClassParameter.from(String.class, "1.0"), ClassParameter.from(UsbConfiguration[].class, new UsbConfiguration[0]),
                ClassParameter.from(serialReader, java.lang.reflect.Proxy.newProxyInstance(serialReader.getClassLoader(),
                        new Class<?>[] {serialReader}, (proxy, method, args) -> method.getReturnType() == String.class ? "" : null)),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false));
        // The false argument means the program has no permission for this device, which puts it in
        // the state of waiting for permission.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UsbManager.class)).addOrUpdateUsbDevice(camera, false);
        // The 1 MiB scratch buffer is used to drain frames left in the shared queue by earlier
        // use, so the later pull sees only this test's frames.
        byte[] scratch = new byte[1 << 20];
        while (UVCCamera.instance().pullBufferQueueFrame(scratch) > 0) { }

        MeetingFragment meeting = host.startMeeting("SIP");
        // the camera list comes 500 ms after the USB watch starts (Android's clock)
        long end = System.currentTimeMillis() + 5_000;
        while (UvcUtils.getCameras() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Detection still being in progress is taken as the sign that the camera is waiting for
        // permission.
        assertTrue("the camera is seen and waits for permission", UvcUtils.isCameraCapabilityDetectionInProgress());

        meeting.requireView().findViewById(com.gartanix.videomeeting.R.id.menu_container).performClick();
        MeetingHost.idle();
        // withTag finds the menu tile whose tag is that MenuItem.
        HomeScreenDriver.withTag(host.shown(MeetingMenuFragment.class).requireView(), MenuItem.CLOSE_CAMERA).performClick();
        MeetingHost.idle();

        byte[] asset;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("close_camera_360.264")) {
            asset = in.readAllBytes();
        }
        // The queue is polled every 10 ms for up to 5 s, and the first non-empty pull ends the
        // loop.
        int size = 0;
        end = System.currentTimeMillis() + 5_000;
        while (size == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            size = UVCCamera.instance().pullBufferQueueFrame(scratch);
        }
        assertTrue("a NAL of the camera-off picture reaches the main queue", size > 0);
        // the queue holds each NAL without its start code: the first one is the picture's first NAL
        assertEquals(asset[4], scratch[0]);
    }

    /**
     * Robolectric has no screen recording (getMediaProjection gives null): the test hands the
     * capture service a projection over a do-nothing system side, the way the system would after
     * the consent.
     */
    @Implements(MediaProjectionManager.class)
    public static class ProjectionAfterConsent {
        /**
         * This shadow replaces getMediaProjection, which returns null under Robolectric.
         */
        @Implementation
        protected MediaProjection getMediaProjection(int resultCode, Intent data) throws Exception {
            // The proxy answers false to boolean methods, 0 to int methods and null to everything
            // else.
            Class<?> system = Class.forName("android.media.projection.IMediaProjection");
            Object systemSide = Proxy.newProxyInstance(system.getClassLoader(), new Class<?>[] {system},
                    (proxy, method, args) -> method.getReturnType() == boolean.class ? false : method.getReturnType() == int.class ? 0 : null);
            Context context = RuntimeEnvironment.getApplication();
            // The constructor taking a Context, an IMediaProjection and a DisplayManager is looked
            // up and called by reflection.
            return MediaProjection.class.getConstructor(Context.class, system, DisplayManager.class)
                    .newInstance(context, systemSide, context.getSystemService(DisplayManager.class));
        }
    }

    /**
     * Sharing the screen from the menu starts the capture service's recorder, whose stream takes
     * the camera's place in the main queue; coming back to the meeting stops it.
     */
    @Test
    @Config(shadows = ProjectionAfterConsent.class)
    public void screenShareStartsAndStops() throws Exception {
        MeetingFragment meeting = host.startMeeting("SIP");
        meeting.requireView().findViewById(com.gartanix.videomeeting.R.id.menu_container).performClick();
        MeetingHost.idle();
        HomeScreenDriver.withTag(host.shown(MeetingMenuFragment.class).requireView(), MenuItem.SEND_SHARE).performClick();
        MeetingHost.idle();
        ShadowActivity activity = shadowOf(host.activity);
        // The consent request the menu started is answered with RESULT_OK and a bare intent.
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent("consent"));
        MeetingHost.idle();
        Intent capture;
        // Started intents for other services are skipped; a null intent ends the loop.
        do {
            capture = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (capture != null && !ScreenCaptureService.class.getName().equals(capture.getComponent().getClassName()));
        // A screen share carries screen_type 1, while H.323 content uses 0.
        assertEquals(1, capture.getIntExtra("screen_type", -1));
        ServiceController<ScreenCaptureService> service = Robolectric.buildService(ScreenCaptureService.class, capture);
        // Robolectric does not run started services, so the test creates the service and starts it
        // itself.
        service.create().startCommand(0, 1);
        MeetingHost.idle();
        assertTrue("the share stream runs in the camera's place", UvcUtils.OPEN_SHARE);

        // Going to the background and coming back to the meeting is what stops the share.
        host.controller.pause().stop();
        host.controller.start().resume();
        MeetingHost.idle();
        assertFalse("the share stream is stopped", UvcUtils.OPEN_SHARE);
        // The service must have stopped itself rather than being stopped from outside.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
