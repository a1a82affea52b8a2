/*
 * A click listener base that calls onNoDoubleClick only when NoDoubleClickUtil accepts the click
 * for this view's id, so repeats within the default 1000 ms window are dropped.
 */
package com.gartanix.videomeeting.conference.utils;

import android.view.View;

public  abstract class OnNoDoubleClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        boolean fastDoubleClick = NoDoubleClickUtil.isFastDoubleClick(v.getId());
        if (fastDoubleClick) {
            return;
        }
        onNoDoubleClick();
    }

    public abstract void onNoDoubleClick();
}
