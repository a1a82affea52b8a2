/*
 * Binds the home_tab_item layout, whose FrameLayout root holds an ImageView and a TextView. bind
 * treats the root itself as one of the bound views, so only the two children are looked up by ID.
 * A missing child ends in a NullPointerException naming it.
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

public final class HomeTabItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout homeTabItem;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  /**
   * bind passes the same object as rootView and homeTabItem, so either field reaches the root
   * FrameLayout.
   */
  private HomeTabItemBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout homeTabItem,
      @NonNull ImageView icon, @NonNull TextView name) {
    this.rootView = rootView;
    this.homeTabItem = homeTabItem;
    this.icon = icon;
    this.name = name;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeTabItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeTabItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.home_tab_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeTabItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root is taken directly rather than searched for, because the lookups below search only
      // beneath rootView. This cast fails with ClassCastException if the root is not a
      // FrameLayout.
      FrameLayout homeTabItem = (FrameLayout) rootView;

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

      // Reached only after icon and name are both found. homeTabItem can never be null here,
      // because it is rootView itself.
      return new HomeTabItemBinding((FrameLayout) rootView, homeTabItem, icon, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
