/*
 * Wraps the second_screen layout, a FrameLayout root with one TextureView whose id is sec_video.
 * inflate hands the root to bind, which requires that view before building the binding.
 */
package com.gartanix.videomeeting.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.videomeeting.R;

public final class SecondScreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as TextureView, so callers reach its surface texture methods without casting.
   */
  @NonNull
  public final TextureView secVideo;

  private SecondScreenBinding(@NonNull FrameLayout rootView, @NonNull TextureView secVideo) {
    this.rootView = rootView;
    this.secVideo = secVideo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SecondScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SecondScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; addView below does, and it needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.second_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SecondScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.sec_video;
      TextureView secVideo = ViewBindings.findChildViewById(rootView, id);
      if (secVideo == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new SecondScreenBinding((FrameLayout) rootView, secVideo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Only sec_video can be named here, since it is the one lookup.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
