package me.yokeyword.fragmentation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gartanix.videomeeting.ProgramHost;
import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.ui.home.HomeActivity;
import com.gartanix.videomeeting.conference.ui.home.home.HomeFragment;
import com.gartanix.videomeeting.conference.ui.setting.net.NetworkListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Fragmentation's start and pop as the program uses them: a screen over HomeFragment, then back. */
@RunWith(RobolectricTestRunner.class)
public class SupportFragmentTest {
    private final ProgramHost host = new ProgramHost();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void startedScreenPopsBackToTheFirst() throws Exception {
        HomeActivity activity = host.start();
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(home.isSupportVisible());

        NetworkListFragment network = new NetworkListFragment();
        home.start(network);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(network, activity.getTopFragment());
        assertTrue(network.isSupportVisible());
        assertFalse(home.isSupportVisible());

        network.pop();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(home, activity.getTopFragment());
        assertTrue(home.isSupportVisible());
        assertFalse(network.isAdded());
    }
}
