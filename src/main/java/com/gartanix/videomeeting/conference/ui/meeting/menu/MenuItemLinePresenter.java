/*
 * Presenter for separator rows in the meeting menu. It only inflates the line layout, since a
 * separator has no per-item content to bind. The selector routes MenuItem values whose type is not
 * 0 here.
 */
package com.gartanix.videomeeting.conference.ui.meeting.menu;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import com.gartanix.videomeeting.databinding.MeetingMenuItemLineBinding;

class MenuItemLinePresenter extends Presenter {

    @Override
    public MenuItemLineHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToParent is false because the list adds the row view itself.
        return new MenuItemLineHolder(MeetingMenuItemLineBinding.inflate(inflater, parent, false));
    }

    static class MenuItemLineHolder extends ViewHolder {
        public MenuItemLineHolder(MeetingMenuItemLineBinding binding) {
            super(binding.getRoot());
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {

    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
