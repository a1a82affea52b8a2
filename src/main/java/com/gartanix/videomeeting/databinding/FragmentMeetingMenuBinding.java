/*
 * Binds the fragment_meeting_menu layout, a FrameLayout root, to a ConstraintLayout bar, a
 * leanback HorizontalGridView for the menu items and two TextViews. inflate creates the tree, and
 * bind collects the four children by ID and throws on the first one absent, so a built instance
 * always holds all four.
 */
package com.gartanix.videomeeting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.HorizontalGridView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.videomeeting.R;

public final class FragmentMeetingMenuBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout meetingBar;

  @NonNull
  public final HorizontalGridView menuList;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView time;

  /**
   * name and time are both TextView, so swapping them in the call at the end of bind would still
   * compile; argument order must follow this parameter list.
   */
  private FragmentMeetingMenuBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout meetingBar, @NonNull HorizontalGridView menuList,
      @NonNull TextView name, @NonNull TextView time) {
    this.rootView = rootView;
    this.meetingBar = meetingBar;
    this.menuList = menuList;
    this.name = name;
    this.time = time;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMeetingMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMeetingMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only for layout params; when attachToParent is true it must be non-null,
    // since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_meeting_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMeetingMenuBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its ID kept for the error message.
    int id;
    // If meeting_bar is present but menu_list is not, id is R.id.menu_list when the block exits,
    // and name and time are never looked up.
    missingId: {
      id = R.id.meeting_bar;
      ConstraintLayout meetingBar = ViewBindings.findChildViewById(rootView, id);
      if (meetingBar == null) {
        break missingId;
      }

      id = R.id.menu_list;
      HorizontalGridView menuList = ViewBindings.findChildViewById(rootView, id);
      if (menuList == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout.
      return new FragmentMeetingMenuBinding((FrameLayout) rootView, meetingBar, menuList, name,
          time);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
