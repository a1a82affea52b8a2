/*
 * Leanback presenter that shows each HomeTab as an icon and a name. It tags the item view with its
 * HomeTab and attaches one shared click listener, so the listener tells tabs apart by tag.
 * Unbinding clears the tag and listener so a recycled view keeps neither.
 */
package com.gartanix.videomeeting.conference.ui.home.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import com.gartanix.videomeeting.conference.bean.enums.HomeTab;
import com.gartanix.videomeeting.databinding.HomeTabItemBinding;

class HomeTabPresenter extends Presenter {

    private View.OnClickListener clickListener;

    public HomeTabPresenter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object o) {
        // The casts assume the adapter holds only HomeTab items and views made by
        // onCreateViewHolder.
        HomeTab homeTab = (HomeTab) o;
        HomeTabViewHolder vh = (HomeTabViewHolder) viewHolder;
        vh.binding.icon.setImageResource(homeTab.getIconRes());
        vh.binding.name.setText(homeTab.getNameRes());
        vh.binding.getRoot().setTag(o);
        vh.binding.getRoot().setOnClickListener(clickListener);
    }

    @Override
    public HomeTabViewHolder onCreateViewHolder(ViewGroup parent) {
        return new HomeTabViewHolder(HomeTabItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        HomeTabViewHolder vh = (HomeTabViewHolder) viewHolder;
        vh.binding.getRoot().setTag(null);
        vh.binding.getRoot().setOnClickListener(null);
    }

    /**
     * Keeps the item binding so HomeFragment's selection listener can change a tab's background
     * directly.
     */
    static class HomeTabViewHolder extends ViewHolder {
        HomeTabItemBinding binding;

        public HomeTabViewHolder(HomeTabItemBinding view) {
            super(view.getRoot());
            this.binding = view;
        }
    }
}
