// Stands in for me.yokeyword.fragmentation.SupportActivity of Fragmentation (not served by the registry):
// an AppCompatActivity whose fragments navigate through SupportFragment, and whose back goes to them first.
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity implements ISupportActivity {

    /** Adds the first fragment into the container, off the back stack (back on it finishes the activity). */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        SupportFragment.loadRoot(getSupportFragmentManager(), containerId, toFragment, false, false);
    }

    @Override
    public ISupportFragment getTopFragment() {
        return SupportFragment.topOf(getSupportFragmentManager());
    }

    /**
     * Back goes to the fragment shown on top (its shown children first); when none handles it, the
     * activity's own back pops the back stack, or finishes at the root.
     */
    @Override
    public void onBackPressed() {
        if (!SupportFragment.dispatchBackPressed(getSupportFragmentManager())) {
            super.onBackPressed();
        }
    }
}
