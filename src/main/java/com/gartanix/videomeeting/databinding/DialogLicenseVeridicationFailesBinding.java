/*
 * Wraps the dialog_license_veridication_failes layout, exposing its ConstraintLayout root and four
 * required TextViews as final fields. The two inflate overloads differ only in whether a parent is
 * given; both inflate and then call bind, which also accepts an already inflated root. bind checks
 * the children in a fixed order and builds the binding only if none is missing.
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

public final class DialogLicenseVeridicationFailesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView failedContent;

  @NonNull
  public final TextView failedTitle;

  @NonNull
  public final TextView tvNetworkSettings;

  @NonNull
  public final TextView tvQuitSoftware;

  private DialogLicenseVeridicationFailesBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView failedContent, @NonNull TextView failedTitle,
      @NonNull TextView tvNetworkSettings, @NonNull TextView tvQuitSoftware) {
    this.rootView = rootView;
    this.failedContent = failedContent;
    this.failedTitle = failedTitle;
    this.tvNetworkSettings = tvNetworkSettings;
    this.tvQuitSoftware = tvQuitSoftware;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLicenseVeridicationFailesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is inflated detached and gets no layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLicenseVeridicationFailesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so attachment is done at most once, by addView
    // below.
    View root = inflater.inflate(R.layout.dialog_license_veridication_failes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLicenseVeridicationFailesBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the error below can name the missing view.
    int id;
    // A break from anywhere in this block skips the return and falls through to the throw, with id
    // naming the lookup that failed; for example a layout lacking tv_network_settings but having
    // the rest reports that ID.
    missingId: {
      id = R.id.failed_content;
      TextView failedContent = ViewBindings.findChildViewById(rootView, id);
      if (failedContent == null) {
        break missingId;
      }

      id = R.id.failed_title;
      TextView failedTitle = ViewBindings.findChildViewById(rootView, id);
      if (failedTitle == null) {
        break missingId;
      }

      id = R.id.tv_network_settings;
      TextView tvNetworkSettings = ViewBindings.findChildViewById(rootView, id);
      if (tvNetworkSettings == null) {
        break missingId;
      }

      id = R.id.tv_quit_software;
      TextView tvQuitSoftware = ViewBindings.findChildViewById(rootView, id);
      if (tvQuitSoftware == null) {
        break missingId;
      }

      return new DialogLicenseVeridicationFailesBinding((ConstraintLayout) rootView, failedContent,
          failedTitle, tvNetworkSettings, tvQuitSoftware);
    }
    // The message uses getResourceName's package:type/entry form rather than the raw integer ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
