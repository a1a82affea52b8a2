// Stands in for me.yokeyword.fragmentation.ISupportFragment of Fragmentation (not served by the registry):
// the members the project and SupportActivity call on a fragment of the navigation.
package me.yokeyword.fragmentation;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public interface ISupportFragment {

    /** Called each time this fragment becomes the one shown to the user. */
    void onSupportVisible();

    /** Called each time this fragment stops being shown. */
    void onSupportInvisible();

    boolean isSupportVisible();

    /** Back, handed down from the activity; true when handled. */
    boolean onBackPressedSupport();

    FragmentAnimator onCreateFragmentAnimator();

    void setFragmentAnimator(FragmentAnimator fragmentAnimator);
}
