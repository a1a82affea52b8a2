/*
 * Leanback presenter that turns each AppInfo into a tile showing its icon with rounded corners and
 * its name, and reports clicks to a listener. Each bind copies the icon into a fresh bitmap, wraps
 * it in a RoundedBitmapDrawable and stores the AppInfo as the view's tag. The click handler reads
 * the item back from that tag, and unbind clears the tag and listeners, so a recycled view carries
 * nothing from its last item.
 */
package com.gartanix.videomeeting.conference.ui.home.meetingapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.leanback.widget.Presenter;

import com.gartanix.videomeeting.conference.bean.AppInfo;
import com.gartanix.videomeeting.databinding.CloudMeetingAppItemBinding;

public class AppListPresenter extends Presenter {
    public interface OnItemClickListener {

        void onItemClick(AppInfo cloudMeetingAppInfo);
    }
    private final OnItemClickListener onItemClickListener;
    /**
     * Optional; applied only in onCreateViewHolder, so it must be set before the grid creates its
     * views to reach all of them.
     */
    private View.OnFocusChangeListener focusChangeListener;
    public AppListPresenter(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent) {
        CloudMeetingAppItemBinding binding = CloudMeetingAppItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        if (focusChangeListener != null) {
            binding.getRoot().setOnFocusChangeListener(focusChangeListener);
        }
        return new AppViewHolder(binding);
    }

    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        // Sized from the drawable's intrinsic size, so the drawable must report a positive width
        // and height; createBitmap throws for zero or negative sizes, such as the -1 a plain
        // colour drawable reports.
        final Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bmp;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object o) {
        AppViewHolder appViewHolder = (AppViewHolder) viewHolder;
        AppInfo appInfo = (AppInfo) o;

        Bitmap iconBitmap = getBitmapFromDrawable(appInfo.icon);
        RoundedBitmapDrawable circularBitmapDrawable =
                RoundedBitmapDrawableFactory.create(appViewHolder.view.getResources(), iconBitmap);
        // Radius is a sixth of the icon width: a 96 px icon gets 16 px corners.
        circularBitmapDrawable.setCornerRadius(iconBitmap.getWidth() / 6F);
        appViewHolder.binding.icon.setImageDrawable(circularBitmapDrawable);
        appViewHolder.binding.name.setText(appInfo.name);
        // The tag, not a captured variable, carries the item to the click handler, so a recycled
        // view reports the item it is bound to now.
        appViewHolder.view.setTag(o);

        if (onItemClickListener != null) {
            viewHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick((AppInfo) v.getTag());
                }
            });
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        AppViewHolder appViewHolder = (AppViewHolder) viewHolder;
        appViewHolder.view.setOnClickListener(null);
        appViewHolder.view.setOnLongClickListener(null);
        appViewHolder.view.setOnKeyListener(null);
        appViewHolder.view.setTag(null);
    }

    public void setFocusChangeListener(View.OnFocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    static class AppViewHolder extends ViewHolder {
        CloudMeetingAppItemBinding binding;

        public AppViewHolder(CloudMeetingAppItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
