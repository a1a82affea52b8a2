/*
 * Binds LayoutItem values to image cells. The item whose id equals currentLayoutId gets the
 * current background and no click listener. Every other item gets the default background and a
 * listener that forwards the item to the callback. The caller must call setCurrentLayoutId and
 * then rebind the rows for the highlight to move.
 */
package com.gartanix.videomeeting.conference.ui.meeting.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.bean.enums.LayoutItem;
import com.gartanix.videomeeting.databinding.LayoutItemBinding;

public class LayoutItemPresenter extends Presenter {
    private final OnLayoutClickListener onLayoutClickListener;
    /**
     * Starts at 0, so an item with id 0, if one exists, shows as current until a layout is picked.
     */
    private int currentLayoutId = 0;

    public LayoutItemPresenter(OnLayoutClickListener onLayoutClickListener) {
        this.onLayoutClickListener = onLayoutClickListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        LayoutItem layoutItem = (LayoutItem) item;
        // The current item's listener is set to null, so clicking the active layout does nothing.
        // A view recycled from a non-current row would otherwise keep its old listener.
        if (layoutItem.getId() == currentLayoutId) {
            ((LayoutItemViewHolder) viewHolder).binding.getRoot().setBackgroundResource(R.drawable.bg_layout_current_item);
            ((LayoutItemViewHolder) viewHolder).binding.getRoot().setOnClickListener(null);
        } else {
            ((LayoutItemViewHolder) viewHolder).binding.getRoot().setBackgroundResource(R.drawable.bg_layout_default_item);
            ((LayoutItemViewHolder) viewHolder).binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This check lets the presenter be built without a callback, in which case
                    // clicks are simply ignored.
                    if (onLayoutClickListener != null) {
                        onLayoutClickListener.onLayoutClick(layoutItem);
                    }
                }
            });
        }
        ((LayoutItemViewHolder) viewHolder).binding.image.setImageResource(layoutItem.getImgResId());
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }

    @Override
    public LayoutItemViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToParent is false because the grid adds the row view itself.
        return new LayoutItemViewHolder(LayoutItemBinding.inflate(inflater, parent, false));
    }

    public void setCurrentLayoutId(int currentLayoutId) {
        this.currentLayoutId = currentLayoutId;
    }

    interface OnLayoutClickListener {
        void onLayoutClick(LayoutItem layoutItem);
    }

    static class LayoutItemViewHolder extends ViewHolder {
        LayoutItemBinding binding;

        public LayoutItemViewHolder(LayoutItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
