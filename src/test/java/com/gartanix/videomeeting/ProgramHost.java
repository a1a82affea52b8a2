package com.gartanix.videomeeting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartanix.dao.AppDbHelper;
import com.gartanix.servers.LicenceServer;
import com.gartanix.videomeeting.conference.constants.ApiUrl;
import com.gartanix.videomeeting.conference.ui.home.HomeActivity;
import com.gartanix.videomeeting.conference.utils.UvcUtils;
import com.vellavio.mvccamera.UsbDeviceControl;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Starts the program the way Robolectric hosts it: the licence stand-in on this machine, then the
 * launcher activity, behind the licence check. Used by the start command and the tests.
 */
public class ProgramHost {
    /** The licence checks the stand-in has refused. */
    public final AtomicInteger licenceChecks = new AtomicInteger();
    public final LicenceServer licence = new LicenceServer() {
        @Override
        protected void handle(HttpExchange exchange) throws IOException {
            if (exchange.getRequestURI().getPath().endsWith("/sipH323CheckLac")) {
                licenceChecks.incrementAndGet();
            }
            super.handle(exchange);
        }
    };
    public ActivityController<HomeActivity> controller;

    public HomeActivity start() throws Exception {
        releaseEventBusMainPoster();
        emptyCallRecords();
        licence.start();
        ApiUrl.BASE_URL = licence.apiBaseUrl();
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // the licence check answers on an io thread and shows its dialog from the main thread
        runUntil(() -> ShadowDialog.getLatestDialog() != null, 10_000);
        return controller.get();
    }

    /** Also ends a meeting's USB watch (UvcUtils keeps it in a static), whose threads would outlive the test and tell the next one. */
    public void stop() {
        UsbDeviceControl usb = ReflectionHelpers.getStaticField(UvcUtils.class, "mUsbManager");
        if (usb != null && usb.isInitUsbManager()) {
            usb.destroyUsbManager();
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        licence.stop();
    }

    /**
     * EventBus keeps one main-thread poster for the process. An event a background thread posted
     * just before the last test ended left it waiting on a looper message that Robolectric dropped
     * with that test, and it would hold back every main-thread event after it; free it.
     */
    private static void releaseEventBusMainPoster() throws ReflectiveOperationException {
        Field posterField = EventBus.class.getDeclaredField("mainThreadPoster");
        posterField.setAccessible(true);
        Object poster = posterField.get(EventBus.getDefault());
        Field active = poster.getClass().getDeclaredField("handlerActive");
        active.setAccessible(true);
        active.setBoolean(poster, false);
    }

    /**
     * AppDbHelper keeps its database in a static, which outlives a test in Robolectric's sandbox: each start
     * finds the call-record table empty, as a fresh install does, so a record a test waits for is its own call's.
     */
    private static void emptyCallRecords() {
        AppDbHelper.getInstance().deleteAllCallRecord();
        AppDbHelper.getInstance().getAllCallRecord().filter(List::isEmpty).timeout(10, TimeUnit.SECONDS).blockingFirst();
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    public static boolean runUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean() || System.currentTimeMillis() > end) {
                return condition.getAsBoolean();
            }
            Thread.sleep(20);
        }
    }

    public static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
