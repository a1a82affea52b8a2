/*
 * Callback contract for preparing a view and reacting to its focus changes.
 */
package com.gartanix.videomeeting.conference.widget.focus;

import android.view.View;

interface FocusHighlightHandler {

    void onInitializeView(View view);

    void onItemFocused(View view, boolean hasFocus);

}
