// Stands in for me.yokeyword.fragmentation.ISupportActivity of Fragmentation (not served by the registry).
package me.yokeyword.fragmentation;

public interface ISupportActivity {

    /** The last fragment added to the activity's fragment manager, or null. */
    ISupportFragment getTopFragment();
}
