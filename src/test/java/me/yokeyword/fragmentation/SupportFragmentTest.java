package me.yokeyword.fragmentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Plain Application: the manifest's ConferenceApplication does not compile yet. The project's BaseActivity and
// BaseFragment don't compile yet either, so the screens here are minimal subclasses.
@RunWith(RobolectricTestRunner.class)
public class SupportFragmentTest {

    private static final int CONTAINER = View.generateViewId();

    public static class HostActivity extends SupportActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat);
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(CONTAINER);
            setContentView(container);
        }
    }

    public static class Screen extends SupportFragment {
        int visibleCalls;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }

        @Override
        public void onSupportVisible() {
            visibleCalls++;
        }
    }

    @Test
    public void poppingAStartedScreenShowsTheFirstAgain() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        Screen first = new Screen();
        Screen second = new Screen();

        activity.loadRootFragment(CONTAINER, first);
        shadowOf(Looper.getMainLooper()).idle();
        first.start(second);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isSupportVisible());
        assertSame(second, activity.getTopFragment());

        second.pop();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isSupportVisible());
        assertEquals(2, first.visibleCalls);
        assertFalse(second.isAdded());
        assertSame(first, activity.getTopFragment());
        assertEquals(View.VISIBLE, first.requireView().getVisibility());
    }
}
