/*
 * Binds MenuItem values into icon-and-label menu cells. Every cell gets the item as its root tag
 * and the one shared click listener, so that listener can tell items apart through getTag. Text
 * color is the red selector for DROP, and for SEND_AUX when it carries the stop label, and blue
 * for everything else. The presenter also remembers the icon view of the last-bound CLOSE_MIC
 * cell, which getMicImageView returns.
 */
package com.gartanix.videomeeting.conference.ui.meeting.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.Presenter;

import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.bean.enums.MenuItem;
import com.gartanix.videomeeting.databinding.MeetingMenuItemBinding;

class MenuItemPresenter extends Presenter {
    private final View.OnClickListener onClickListener;
    /**
     * This stays null until a CLOSE_MIC cell is bound. After that it points at whichever holder
     * bound that item most recently.
     */
    ImageView micImageView;

    public MenuItemPresenter(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public ImageView getMicImageView() {
        return micImageView;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object o) {
        MenuItemHolder itemHolder = (MenuItemHolder) viewHolder;
        MenuItem item = (MenuItem) o;
        // SEND_AUX turns red only when its name resource is stop_send_aux; with any other name it
        // falls to the blue branch.
        if (o == MenuItem.SEND_AUX && item.getNameRes() == R.string.stop_send_aux) {
            itemHolder.binding.name.setTextColor(ContextCompat.getColorStateList(itemHolder.view.getContext(),
                    R.color.white_red_color_selector));
        } else if (o == MenuItem.DROP) {
            itemHolder.binding.name.setTextColor(ContextCompat.getColorStateList(itemHolder.view.getContext(),
                    R.color.white_red_color_selector));
        } else {
            itemHolder.binding.name.setTextColor(ContextCompat.getColorStateList(itemHolder.view.getContext(),
                    R.color.white_blue_color_selector));
        }
        if (o == MenuItem.CLOSE_MIC) {
            micImageView = itemHolder.binding.icon;
        }

        itemHolder.binding.icon.setImageResource(item.getImgRes());

        // An item named meeting_info_1 gets a transparent background instead of the tab-item
        // background.
        if (item.getNameRes() == R.string.meeting_info_1) {
            itemHolder.binding.flMenu.setBackgroundResource(R.color.translate);
        } else {
            itemHolder.binding.flMenu.setBackgroundResource(R.drawable.bg_home_tab_item);
        }
        itemHolder.binding.name.setText(item.getNameRes());
        // The tag is set before the listener, so a click always reads the item of the current
        // binding.
        itemHolder.binding.getRoot().setTag(o);
        itemHolder.binding.getRoot().setOnClickListener(onClickListener);
    }

    @Override
    public MenuItemHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new MenuItemHolder(MeetingMenuItemBinding.inflate(inflater, parent, false));
    }

    /**
     * Clearing the listener on unbind keeps a detached or recycled view from routing clicks.
     * onBindViewHolder sets it again.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ((MenuItemHolder) viewHolder).binding.getRoot().setOnClickListener(null);
    }

    static class MenuItemHolder extends ViewHolder {
        MeetingMenuItemBinding binding;

        public MenuItemHolder(MeetingMenuItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
