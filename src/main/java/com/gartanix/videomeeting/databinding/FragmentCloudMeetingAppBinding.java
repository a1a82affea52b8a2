/*
 * Turns the fragment_cloud_meeting_app layout into an object with typed references to its views: a
 * ConstraintLayout root, a VerticalGridView and a TextView. Both inflate overloads build the view
 * tree and pass it to bind. bind looks up each required child by id in a fixed order. It returns a
 * binding only when every child is found, and otherwise throws naming the first absent id, so a
 * field of a returned instance is never null.
 */
package com.gartanix.videomeeting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.VerticalGridView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.videomeeting.R;

public final class FragmentCloudMeetingAppBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final VerticalGridView appList;

    @NonNull
    public final TextView title;

    /**
     * Private, so bind is the sole way to get an instance.
     */
    private FragmentCloudMeetingAppBinding(@NonNull ConstraintLayout rootView,
            @NonNull VerticalGridView appList, @NonNull TextView title) {
        this.rootView = rootView;
        this.appList = appList;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCloudMeetingAppBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCloudMeetingAppBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attach set to false, so the inflater can still take layout
        // params from it while the single attach happens below. Calling with attachToParent true
        // needs a non-null parent, because addView is called on it.
        View root = inflater.inflate(R.layout.fragment_cloud_meeting_app, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCloudMeetingAppBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.app_list;
            VerticalGridView appList = ViewBindings.findChildViewById(rootView, id);
            if (appList == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a ConstraintLayout, or a
            // ClassCastException is thrown here.
            return new FragmentCloudMeetingAppBinding((ConstraintLayout) rootView, appList, title);
        }
        // The resource name has the form package:id/entry, so a missing title view gives a message
        // ending in "id/title".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
