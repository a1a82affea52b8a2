/*
 * Wraps the dialog_license_has_expired layout, whose root must be a ConstraintLayout, and holds
 * its four required TextViews as final fields. Both inflate overloads inflate the layout and hand
 * the root to bind, which looks up each child by ID in a fixed order and throws a
 * NullPointerException naming the first ID it cannot find. Nothing here changes after
 * construction.
 */
package com.gartanix.videomeeting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.videomeeting.R;

public final class DialogLicenseHasExpiredBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView expiredContent;

  @NonNull
  public final TextView expiredTitle;

  @NonNull
  public final TextView tvActivation;

  @NonNull
  public final TextView tvQuit;

  private DialogLicenseHasExpiredBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView expiredContent, @NonNull TextView expiredTitle,
      @NonNull TextView tvActivation, @NonNull TextView tvQuit) {
    this.rootView = rootView;
    this.expiredContent = expiredContent;
    this.expiredTitle = expiredTitle;
    this.tvActivation = tvActivation;
    this.tvQuit = tvQuit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLicenseHasExpiredBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLicenseHasExpiredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; attachment happens only through addView
    // below, which needs parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_license_has_expired, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLicenseHasExpiredBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the error below can name the missing view.
    int id;
    missingId: {
      id = R.id.expired_content;
      // findChildViewById searches rootView's child subtrees, so a matching ID on the root itself
      // is not found.
      TextView expiredContent = ViewBindings.findChildViewById(rootView, id);
      if (expiredContent == null) {
        break missingId;
      }

      id = R.id.expired_title;
      TextView expiredTitle = ViewBindings.findChildViewById(rootView, id);
      if (expiredTitle == null) {
        break missingId;
      }

      id = R.id.tv_activation;
      TextView tvActivation = ViewBindings.findChildViewById(rootView, id);
      if (tvActivation == null) {
        break missingId;
      }

      id = R.id.tv_quit;
      TextView tvQuit = ViewBindings.findChildViewById(rootView, id);
      if (tvQuit == null) {
        break missingId;
      }

      // The root cast happens only after all four children were found, so a root that is not a
      // ConstraintLayout throws ClassCastException rather than the missing-view error.
      return new DialogLicenseHasExpiredBinding((ConstraintLayout) rootView, expiredContent,
          expiredTitle, tvActivation, tvQuit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
