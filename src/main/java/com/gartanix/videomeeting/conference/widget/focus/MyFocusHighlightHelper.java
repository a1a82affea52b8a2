/*
 * Implements the focus callbacks. onInitializeView resets scale and dim, and onItemFocused
 * animates the scale toward a zoom fraction read from leanback resources and swaps the dim
 * overlay. Nothing is stored per view; each call works only from the view and the two final
 * settings.
 */
package com.gartanix.videomeeting.conference.widget.focus;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.leanback.graphics.ColorOverlayDimmer;
import androidx.leanback.widget.FocusHighlight;

/**
 * Zooms a view while it has focus, by one of leanback's zoom factors (FocusHighlight.ZOOM_FACTOR_*,
 * e.g. 1 small, 2 medium, 4 extra small), and with useDimmer darkens it while it has none. One
 * helper can serve many views: each view animates on its own.
 */
public class MyFocusHighlightHelper implements FocusHighlightHandler {
    private final int zoomIndex;
    private final boolean useDimmer;

    public MyFocusHighlightHelper(int zoomIndex, boolean useDimmer) {
        this.zoomIndex = zoomIndex;
        this.useDimmer = useDimmer;
    }

    @Override
    public void onInitializeView(View view) {
        view.setScaleX(1f);
        view.setScaleY(1f);
        dim(view, false);
    }

    @Override
    public void onItemFocused(View view, boolean hasFocus) {
        Resources res = view.getResources();
        // Unfocused views animate back to 1, their natural size.
        float scale = hasFocus ? getScale(res) : 1f;
        view.animate().scaleX(scale).scaleY(scale)
                .setDuration(res.getInteger(androidx.leanback.R.integer.lb_card_selected_animation_duration));
        dim(view, hasFocus);
    }

    private float getScale(Resources res) {
        // An index that is not one of the four factors gives 1, so focus does not zoom.
        switch (zoomIndex) {
            case FocusHighlight.ZOOM_FACTOR_SMALL:
                return res.getFraction(androidx.leanback.R.fraction.lb_focus_zoom_factor_small, 1, 1);
            case FocusHighlight.ZOOM_FACTOR_MEDIUM:
                return res.getFraction(androidx.leanback.R.fraction.lb_focus_zoom_factor_medium, 1, 1);
            case FocusHighlight.ZOOM_FACTOR_LARGE:
                return res.getFraction(androidx.leanback.R.fraction.lb_focus_zoom_factor_large, 1, 1);
            case FocusHighlight.ZOOM_FACTOR_XSMALL:
                return res.getFraction(androidx.leanback.R.fraction.lb_focus_zoom_factor_xsmall, 1, 1);
            default:
                return 1f;
        }
    }

    private void dim(View view, boolean hasFocus) {
        if (!useDimmer) {
            return;
        }
        // A new dimmer on each call; its paint color at level 1 for focus or 0 otherwise is laid
        // over the view as a foreground, replacing any earlier foreground.
        ColorOverlayDimmer dimmer = ColorOverlayDimmer.createDefault(view.getContext());
        dimmer.setActiveLevel(hasFocus ? 1f : 0f);
        view.setForeground(new ColorDrawable(dimmer.getPaint().getColor()));
    }
}
