// Stands in for me.yokeyword.fragmentation.anim.DefaultNoAnimator of Fragmentation (not served by the registry):
// no animation on start or pop.
package me.yokeyword.fragmentation.anim;

public class DefaultNoAnimator extends FragmentAnimator {
}
