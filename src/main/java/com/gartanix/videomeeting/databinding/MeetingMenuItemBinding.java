/*
 * Wraps the meeting_menu_item layout: a FrameLayout root that also serves as flMenu, plus an
 * ImageView icon and a TextView name found by id. Both inflate overloads pass the inflated root to
 * bind. bind casts the root, looks up both children in order and builds the binding, or throws
 * naming the first id it could not find.
 */
package com.gartanix.videomeeting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.videomeeting.R;

public final class MeetingMenuItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flMenu;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  private MeetingMenuItemBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flMenu,
      @NonNull ImageView icon, @NonNull TextView name) {
    this.rootView = rootView;
    this.flMenu = flMenu;
    this.icon = icon;
    this.name = name;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MeetingMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MeetingMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.meeting_menu_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MeetingMenuItemBinding bind(@NonNull View rootView) {
    // The root view itself is the menu frame.
    FrameLayout flMenu = (FrameLayout) rootView;

    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // rootView is cast again here; it is the same object already held as flMenu.
      return new MeetingMenuItemBinding((FrameLayout) rootView, flMenu, icon, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
