/*
 * Starts the program through ProgramHost and checks three things: the home screen it reaches, the
 * licence check repeated each time AlarmService's alarm fires, and the product-key dialog's
 * answers. In this environment the licence is refused, so a failure dialog lies over the home
 * screen. host.licenceChecks counts licence checks across the whole run, and the alarm test relies
 * on that count growing by one per fired alarm.
 */
package com.gartanix.videomeeting.conference.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.VerticalGridView;

import com.gartanix.videomeeting.ProgramHost;
import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.service.AlarmService;
import com.gartanix.videomeeting.conference.ui.home.dial.DialFragment;
import com.gartanix.videomeeting.conference.ui.home.home.HomeFragment;
import com.gartanix.videomeeting.conference.ui.setting.SettingFragment;
import com.gartanix.videomeeting.conference.ui.statusbar.StatusBarFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class HomeActivityTest {
    /**
     * Each test gets a new host, and tearDown stops it.
     */
    private final ProgramHost host = new ProgramHost();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void startReachesHomeBehindTheRefusedLicence() throws Exception {
        HomeActivity activity = host.start();

        // Home must hold the status bar, a visible Dial fragment and a hidden Setting fragment
        // among its children.
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertNotNull(home);
        assertTrue(home.getChildFragmentManager().findFragmentById(R.id.status_bar_container) instanceof StatusBarFragment);
        // The flags are OR-ed over every child, so the order of the children does not matter and a
        // single match is enough.
        boolean dial = false, setting = false;
        for (Fragment child : home.getChildFragmentManager().getFragments()) {
            dial |= child instanceof DialFragment && child.isVisible();
            setting |= child instanceof SettingFragment && child.isHidden();
        }
        assertTrue(dial && setting);
        VerticalGridView tabs = activity.findViewById(R.id.tab_list);
        // The tab list offers exactly two tabs.
        assertEquals(2, tabs.getAdapter().getItemCount());

        // The refused licence leaves a dialog showing the failed_title view.
        Dialog dialog = ProgramHost.shownDialog();
        assertNotNull(dialog.findViewById(R.id.failed_title));
    }

    @Test
    public void licenceIsCheckedAgainEachTimeTheAlarmFires() throws Exception {
        host.start();
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // The first check happens on start, so the count begins at 1 before any alarm fires.
        assertTrue(ProgramHost.runUntil(() -> host.licenceChecks.get() == 1, 10_000));
        for (int round = 1; round <= 2; round++) {
            // the system runs the service the program started; it sets one alarm ten minutes on
            Intent started;
            // getNextStartedService hands out started intents in order, and intents for other
            // services are skipped until AlarmService's turns up.
            do {
                started = shadowOf(app).getNextStartedService();
            } while (!AlarmService.class.getName().equals(started.getComponent().getClassName()));
            // Robolectric records started services without running them, so the test builds the
            // service and starts it with the round number as its start id.
            Robolectric.buildService(AlarmService.class, started).create().startCommand(0, round);
            assertTrue(ProgramHost.runUntil(() -> shadowOf(alarms).peekNextScheduledAlarm() != null, 5_000));
            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
            // The alarm must be set TIME_TAP from now, within a 5000 ms tolerance.
            assertEquals(AlarmService.TIME_TAP, alarm.triggerAtTime - System.currentTimeMillis(), 5_000);
            shadowOf(alarms).fireAlarm(alarm);
            // Each fired alarm adds one check on top of the check at start: round 1 expects 2 and
            // round 2 expects 3.
            int checks = round + 1;
            assertTrue(ProgramHost.runUntil(() -> host.licenceChecks.get() == checks, 10_000));
        }
    }

    @Test
    public void productKeyIsRefusedAndAnEmptyKeyAsked() throws Exception {
        HomeActivity activity = host.start();
        // The true argument opens the product-key dialog over home.
        activity.goActiveDialog(true);
        Dialog dialog = ProgramHost.shownDialog();
        TextView error = dialog.findViewById(R.id.product_error);
        View next = dialog.findViewById(R.id.tv_next);

        // Clicking next with an empty key shows the enter_the_product_key error in the dialog.
        next.performClick();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(activity.getString(R.string.enter_the_product_key), error.getText().toString());

        ((EditText) dialog.findViewById(R.id.et_code)).setText("ABCD-1234");
        next.performClick();
        // The key is refused with an error containing 403. The same dialog stays open and
        // activateTime remains null.
        assertTrue(ProgramHost.runUntil(() -> error.getText().toString().contains("403"), 10_000));
        assertEquals(dialog, ProgramHost.shownDialog());
        assertEquals(null, HomeActivity.activateTime);
    }
}
