/*
 * Wraps the spinner_layout_small view tree in a holder for two arrow images and two texts, with
 * the same ids as SpinnerLayoutBinding but a different layout resource. inflate() builds the tree
 * and bind() checks img_left, img_right, name and title in order. The first one absent ends in a
 * NullPointerException with its resource name; otherwise the holder is built.
 */
package com.gartanix.videomeeting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.videomeeting.R;

/**
 * Binding for spinner_layout_small: the inside of TvSpinnerSmall: a title, the chosen item between
 * two arrows.
 */
public final class SpinnerLayoutSmallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgLeft;

  @NonNull
  public final ImageView imgRight;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView title;

  /**
   * Private: instances come only from bind(), after all four views are found.
   */
  private SpinnerLayoutSmallBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgLeft,
      @NonNull ImageView imgRight, @NonNull TextView name, @NonNull TextView title) {
    this.rootView = rootView;
    this.imgLeft = imgLeft;
    this.imgRight = imgRight;
    this.name = name;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerLayoutSmallBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent leaves the root without LayoutParams from its layout attributes and
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerLayoutSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.spinner_layout_small, parent, false);
    // Adding by hand keeps root as the small spinner view, which the inflater would replace with
    // the parent if told to attach.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerLayoutSmallBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Only the root's descendants are searched; a root that is not a ViewGroup makes this lookup
      // fail, so img_left is reported.
      id = R.id.img_left;
      ImageView imgLeft = ViewBindings.findChildViewById(rootView, id);
      if (imgLeft == null) {
        break missingId;
      }

      id = R.id.img_right;
      ImageView imgRight = ViewBindings.findChildViewById(rootView, id);
      if (imgRight == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new SpinnerLayoutSmallBinding((LinearLayout) rootView, imgLeft, imgRight, name, title);
    }
    // With all but title present, id was last set to R.id.title, so the message ends in
    // "id/title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
