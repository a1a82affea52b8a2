// Stands in for me.yokeyword.fragmentation.anim.DefaultVerticalAnimator of Fragmentation (not served by the
// registry): the fragment slides up from the bottom when started and back down when popped.
package me.yokeyword.fragmentation.anim;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class DefaultVerticalAnimator extends FragmentAnimator {

    @Override
    public Animation create(boolean pop, boolean enter) {
        if (pop == enter) {
            return null; // the fragment below stays where it is
        }
        float from = enter ? 1f : 0f;
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, 1f - from);
        animation.setDuration(300);
        return animation;
    }
}
