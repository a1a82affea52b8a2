// Stands in for me.yokeyword.fragmentation.anim.FragmentAnimator of Fragmentation (not served by the registry):
// the animations a SupportFragment runs when it is started or popped; none by default.
package me.yokeyword.fragmentation.anim;

import android.view.animation.Animation;

public class FragmentAnimator {

    /**
     * The animation of a fragment coming in (enter) or going out on a start, or on a pop (pop);
     * null for none.
     */
    public Animation create(boolean pop, boolean enter) {
        return null;
    }
}
