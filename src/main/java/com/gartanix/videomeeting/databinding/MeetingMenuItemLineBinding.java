/*
 * Wraps the meeting_menu_item_line layout as a bare FrameLayout with no child views to look up;
 * bind only checks the root and casts it.
 */
package com.gartanix.videomeeting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.gartanix.videomeeting.R;

public final class MeetingMenuItemLineBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private MeetingMenuItemLineBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MeetingMenuItemLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MeetingMenuItemLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.meeting_menu_item_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MeetingMenuItemLineBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at run time. Without this check, casting null would succeed and a
    // binding with a null root would be returned; with it, a null argument throws a
    // NullPointerException with message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a FrameLayout throws ClassCastException here.
    return new MeetingMenuItemLineBinding((FrameLayout) rootView);
  }
}
