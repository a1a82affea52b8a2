/*
 * Binds the fragment_home layout, whose root is a FrameLayout, to four typed fields: the home and
 * status bar containers, a background image and a leanback VerticalGridView for the tabs. inflate
 * turns the layout into views and passes the root to bind, which finds each child by ID and
 * constructs the binding only when all four are present.
 */
package com.gartanix.videomeeting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.VerticalGridView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.videomeeting.R;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout homeContainer;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final FrameLayout statusBarContainer;

  @NonNull
  public final VerticalGridView tabList;

  private FragmentHomeBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout homeContainer,
      @NonNull ImageView ivBg, @NonNull FrameLayout statusBarContainer,
      @NonNull VerticalGridView tabList) {
    this.rootView = rootView;
    this.homeContainer = homeContainer;
    this.ivBg = ivBg;
    this.statusBarContainer = statusBarContainer;
    this.tabList = tabList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and then calling addView keeps the return value as the
    // inflated root rather than parent, which bind needs in order to search the right subtree.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its ID kept for the error message.
    int id;
    // The reported ID is the first absent one in the order home_container, iv_bg,
    // status_bar_container, tab_list; for a layout missing only tab_list, the first three lookups
    // succeed and the message names tab_list.
    missingId: {
      id = R.id.home_container;
      FrameLayout homeContainer = ViewBindings.findChildViewById(rootView, id);
      if (homeContainer == null) {
        break missingId;
      }

      id = R.id.iv_bg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.status_bar_container;
      FrameLayout statusBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (statusBarContainer == null) {
        break missingId;
      }

      id = R.id.tab_list;
      VerticalGridView tabList = ViewBindings.findChildViewById(rootView, id);
      if (tabList == null) {
        break missingId;
      }

      // The root cast requires a FrameLayout root, matching the type getRoot returns.
      return new FragmentHomeBinding((FrameLayout) rootView, homeContainer, ivBg,
          statusBarContainer, tabList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
