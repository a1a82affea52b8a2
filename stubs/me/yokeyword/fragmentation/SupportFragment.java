// Stands in for me.yokeyword.fragmentation.SupportFragment of Fragmentation (not served by the registry):
// navigation between fragments on androidx's FragmentManager (load into a container, start over the current
// one, pop back, show/hide siblings), the onSupportVisible/onSupportInvisible callbacks, back handed down from
// SupportActivity, and the start/pop animation (FragmentAnimator).
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import me.yokeyword.fragmentation.anim.DefaultNoAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragment extends Fragment implements ISupportFragment {

    protected FragmentActivity _mActivity;

    private boolean resumed;
    private boolean supportVisible;
    private FragmentAnimator fragmentAnimator;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentAnimator = onCreateFragmentAnimator();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        updateSupportVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        updateSupportVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateSupportVisible();
    }

    /** Shown = resumed, not hidden, and (for a child) its parent shown; calls back on each change, then the children. */
    private void updateSupportVisible() {
        Fragment parent = getParentFragment();
        boolean visible = resumed && !isHidden()
                && (!(parent instanceof SupportFragment) || ((SupportFragment) parent).isSupportVisible());
        if (visible == supportVisible) {
            return;
        }
        supportVisible = visible;
        if (visible) {
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof SupportFragment) {
                ((SupportFragment) child).updateSupportVisible();
            }
        }
    }

    @Override
    public void onSupportVisible() {
    }

    @Override
    public void onSupportInvisible() {
    }

    @Override
    public boolean isSupportVisible() {
        return supportVisible;
    }

    /** Not handled by default: the activity then pops its back stack or finishes. */
    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultNoAnimator();
    }

    @Override
    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        this.fragmentAnimator = fragmentAnimator;
    }

    /** Start/load transactions are marked OPEN (a pop reverses them to CLOSE); the animator picks the animation. */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (fragmentAnimator == null || (transit != FragmentTransaction.TRANSIT_FRAGMENT_OPEN
                && transit != FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)) {
            return null;
        }
        return fragmentAnimator.create(transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE, enter);
    }

    /** Adds a child fragment into a container of this fragment's view. */
    public void loadRootFragment(int containerId, ISupportFragment toFragment, boolean addToBackStack, boolean allowAnim) {
        loadRoot(getChildFragmentManager(), containerId, toFragment, addToBackStack, allowAnim);
    }

    /** Adds the child fragments into one container, all but the one at showPosition hidden. */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            Fragment fragment = (Fragment) toFragments[i];
            transaction.add(containerId, fragment, fragment.getClass().getName());
            if (i != showPosition) {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /** Shows one fragment and hides another of the same fragment manager (hide may be null). */
    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        if (showFragment == null || showFragment == hideFragment) {
            return;
        }
        Fragment show = (Fragment) showFragment;
        FragmentTransaction transaction = show.getParentFragmentManager().beginTransaction().show(show);
        if (hideFragment != null) {
            transaction.hide((Fragment) hideFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /** Puts a fragment over this one in the same container; pop() (or back) brings this one back. */
    public void start(ISupportFragment toFragment) {
        Fragment to = (Fragment) toFragment;
        String tag = to.getClass().getName();
        getParentFragmentManager().beginTransaction()
                .setReorderingAllowed(true) // startWithPop: its pop and this start run as one change
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .add(getId(), to, tag)
                .hide(this)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /** Puts a fragment in place of this one: back then goes to what was under this one. */
    public void startWithPop(ISupportFragment toFragment) {
        FragmentManager fm = getParentFragmentManager();
        int entries = fm.getBackStackEntryCount();
        if (entries > 0 && getClass().getName().equals(fm.getBackStackEntryAt(entries - 1).getName())) {
            // this one was started over another: pop it, then start the new one over that other one
            SupportFragment below = null;
            List<Fragment> fragments = fm.getFragments();
            for (int i = fragments.indexOf(this) - 1; i >= 0 && below == null; i--) {
                Fragment fragment = fragments.get(i);
                if (fragment instanceof SupportFragment && fragment.getId() == getId()) {
                    below = (SupportFragment) fragment;
                }
            }
            fm.popBackStack();
            if (below != null) {
                below.start(toFragment);
                return;
            }
        } else {
            fm.beginTransaction().remove(this).commitAllowingStateLoss();
        }
        loadRoot(fm, getId(), toFragment, false, false);
    }

    /** Takes back the last start/load of the fragment manager holding this fragment. */
    public void pop() {
        FragmentManager fm = getFragmentManager();
        if (fm != null && !fm.isStateSaved()) {
            fm.popBackStack();
        }
    }

    /** The last fragment added beside this one (in the same fragment manager), or null. */
    public ISupportFragment getTopFragment() {
        return topOf(getParentFragmentManager());
    }

    /** The last fragment added among this fragment's children, or null. */
    public ISupportFragment getTopChildFragment() {
        return topOf(getChildFragmentManager());
    }

    static void loadRoot(FragmentManager fm, int containerId, ISupportFragment toFragment,
                         boolean addToBackStack, boolean allowAnim) {
        Fragment to = (Fragment) toFragment;
        String tag = to.getClass().getName();
        FragmentTransaction transaction = fm.beginTransaction().add(containerId, to, tag);
        if (allowAnim) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }

    static ISupportFragment topOf(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof ISupportFragment) {
                return (ISupportFragment) fragments.get(i);
            }
        }
        return null;
    }

    /** Back to the last shown fragment of fm: its own shown children first, then the fragment itself. */
    static boolean dispatchBackPressed(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof SupportFragment && ((SupportFragment) fragment).isSupportVisible()) {
                return dispatchBackPressed(fragment.getChildFragmentManager())
                        || ((SupportFragment) fragment).onBackPressedSupport();
            }
        }
        return false;
    }
}
