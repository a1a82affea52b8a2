/*
 * A Leanback presenter that inflates one row layout per SettingItem and fills in its icon and name
 * resources. It stores the item as the root view's tag and attaches the one click listener given
 * at construction. That listener can then find the clicked item through getTag. Unbinding clears
 * the listener so recycled rows do not keep it.
 */
package com.gartanix.videomeeting.conference.ui.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import com.gartanix.videomeeting.conference.bean.enums.SettingItem;
import com.gartanix.videomeeting.databinding.SettingItemBinding;

class SettingItemPresenter extends Presenter {
    private View.OnClickListener onClickListener;

    public SettingItemPresenter(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        SettingItemHolder itemHolder = (SettingItemHolder) viewHolder;
        // The cast requires every item in the adapter to be a SettingItem.
        SettingItem data = (SettingItem) item;
        itemHolder.binding.icon.setImageResource(data.getIconRes());
        itemHolder.binding.name.setText(data.getNameRes());
        // The tag is the only link from the shared click listener back to this row's item.
        itemHolder.binding.getRoot().setTag(item);
        itemHolder.binding.getRoot().setOnClickListener(onClickListener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflating with attachToRoot false lets the Leanback view group attach the row itself.
        return new SettingItemHolder(SettingItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        SettingItemHolder itemHolder = (SettingItemHolder) viewHolder;
        itemHolder.binding.getRoot().setOnClickListener(null);
    }

    static class SettingItemHolder extends Presenter.ViewHolder {
        /**
         * Holds the binding so onBindViewHolder can reach the row's views without looking them up
         * again.
         */
        SettingItemBinding binding;

        public SettingItemHolder(SettingItemBinding bind) {
            super(bind.getRoot());
            binding = bind;
        }
    }
}
