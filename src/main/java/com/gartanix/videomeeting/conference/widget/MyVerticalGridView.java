/*
 * A leanback vertical grid that changes how it scrolls to keep focus in view, depending on the
 * input in use. It starts in item scrolling. The first arrow key press moves it to aligned
 * scrolling, and a hover event after that moves it back. The two listeners share the grid's scroll
 * strategy as their only state.
 */
package com.gartanix.videomeeting.conference.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.leanback.widget.VerticalGridView;

public class MyVerticalGridView extends VerticalGridView {

    public MyVerticalGridView(Context context) {
        this(context, null);
    }

    public MyVerticalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyVerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setListener();
    }

    // D-pad navigation switches to aligned scrolling, hovering switches back to item scrolling.
    private void setListener() {
        setFocusScrollStrategy(VerticalGridView.FOCUS_SCROLL_ITEM);
        // Returning true consumes the key, so the arrow press that triggers the switch does not
        // move focus. Later presses pass through once the strategy is aligned.
        setOnKeyInterceptListener(event -> {
            if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)
                    && event.getAction() == KeyEvent.ACTION_DOWN
                    && getFocusScrollStrategy() != FOCUS_SCROLL_ALIGNED) {
                // The change is posted to run after the current event. The check is repeated
                // because several presses can queue before the first post runs.
                post(() -> {
                    if (getFocusScrollStrategy() != FOCUS_SCROLL_ALIGNED) {
                        setFocusScrollStrategy(FOCUS_SCROLL_ALIGNED);
                    }
                });
                return true;
            }
            return false;
        });
        setOnHoverListener((v, event) -> {
            // Returning false when already in item mode leaves the hover to normal handling. Only
            // the hover that switches the strategy back is consumed.
            if (getFocusScrollStrategy() == FOCUS_SCROLL_ITEM) {
                return false;
            }
            setFocusScrollStrategy(FOCUS_SCROLL_ITEM);
            return true;
        });
    }
}
