package com.gartanix.videomeeting;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.gartanix.videomeeting.conference.bean.enums.HomeTab;
import com.gartanix.videomeeting.conference.ui.home.HomeActivity;
import com.gartanix.videomeeting.conference.ui.home.home.HomeFragment;
import com.gartanix.videomeeting.conference.ui.setting.SettingFragment;
import com.gartanix.videomeeting.conference.utils.NoDoubleClickUtil;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Predicate;

/** Finds the program's fragments and views behind the licence dialog, the way a person reaches them. */
public final class HomeScreenDriver {
    private HomeScreenDriver() {
    }

    /** The first fragment of that type, through every fragment manager under fm. */
    public static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        return find(fm, type, fragment -> true);
    }

    /** The first fragment of that type that also passes the test, through every added fragment's children. */
    public static <T extends Fragment> T find(FragmentManager fm, Class<T> type, Predicate<Fragment> which) {
        for (Fragment fragment : fm.getFragments()) {
            if (type.isInstance(fragment) && which.test(fragment)) {
                return type.cast(fragment);
            }
            if (fragment.isAdded()) {
                T child = find(fragment.getChildFragmentManager(), type, which);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    public static <T extends Fragment> T waitFor(HomeActivity activity, Class<T> type) throws InterruptedException {
        ProgramHost.runUntil(() -> find(activity.getSupportFragmentManager(), type) != null
                && find(activity.getSupportFragmentManager(), type).getView() != null, 5_000);
        return find(activity.getSupportFragmentManager(), type);
    }

    /**
     * Clicks the Settings tab on the home screen and returns the settings page.
     */
    public static SettingFragment openSettings(HomeActivity activity) throws InterruptedException {
        HomeFragment home = waitFor(activity, HomeFragment.class);
        // a fresh start: the double-click guard's last click (static, kept from an earlier test) no longer counts
        NoDoubleClickUtil.isFastDoubleClick(View.NO_ID);
        // the tab list lays out its items on the next frames
        long end = System.currentTimeMillis() + 10_000;
        while (withTag(home.getView(), HomeTab.SETTING) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        View tab = withTag(home.getView(), HomeTab.SETTING);
        View tabs = home.requireView().findViewById(R.id.tab_list);
        if (tab == null) {
            throw new AssertionError("Settings tab not laid out: tab list at " + tabs.getTop() + ", height " + tabs.getHeight());
        }
        tab.performClick();
        SettingFragment setting = find(activity.getSupportFragmentManager(), SettingFragment.class);
        ProgramHost.runUntil(() -> !setting.isHidden(), 5_000);
        return setting;
    }

    /** The right arrow of a TvSpinner: the next value. */
    public static void next(View page, int spinnerId) {
        page.findViewById(spinnerId).findViewById(R.id.img_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a view of a fragment by id, then lets the main looper run. */
    public static void click(Fragment fragment, int id) throws InterruptedException {
        fragment.requireView().findViewById(id).performClick();
        ProgramHost.runUntil(() -> false, 100);
    }

    public static View withTag(View view, Object tag) {
        if (view == null) {
            return null;
        }
        if (tag.equals(view.getTag())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withTag(((ViewGroup) view).getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the last toast the program showed (its toasts carry a custom view). */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        TextView text = toast.getView().findViewById(R.id.toast_text);
        return text.getText().toString();
    }
}
