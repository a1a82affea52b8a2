/*
 * Wraps the fragment_about layout, a ConstraintLayout root holding twelve required views: a
 * Button, two ImageViews, four LinearLayouts, a nested ConstraintLayout and four TextViews, each
 * kept as a final field. Both inflate overloads inflate the layout and pass the root to bind, the
 * entry point for a view inflated elsewhere. bind checks the twelve IDs one after another and
 * returns a binding only when all are present; the first absent ID ends the search and is named in
 * a NullPointerException. The fields are set once in the constructor and never reassigned.
 */
package com.gartanix.videomeeting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.videomeeting.R;

public final class FragmentAboutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final ImageView imgRight;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final LinearLayout layoutInternalUpgrade;

  /**
   * layoutSiteName is a ConstraintLayout distinct from rootView, found by its own ID.
   */
  @NonNull
  public final ConstraintLayout layoutSiteName;

  @NonNull
  public final LinearLayout layoutUpgrade;

  @NonNull
  public final LinearLayout layoutUploadLog;

  @NonNull
  public final LinearLayout layoutVersion;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvSiteName;

  @NonNull
  public final TextView tvSiteNameLabel;

  @NonNull
  public final TextView tvVersion;

  private FragmentAboutBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCancel,
      @NonNull ImageView imgRight, @NonNull ImageView ivBg,
      @NonNull LinearLayout layoutInternalUpgrade, @NonNull ConstraintLayout layoutSiteName,
      @NonNull LinearLayout layoutUpgrade, @NonNull LinearLayout layoutUploadLog,
      @NonNull LinearLayout layoutVersion, @NonNull TextView title, @NonNull TextView tvSiteName,
      @NonNull TextView tvSiteNameLabel, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.imgRight = imgRight;
    this.ivBg = ivBg;
    this.layoutInternalUpgrade = layoutInternalUpgrade;
    this.layoutSiteName = layoutSiteName;
    this.layoutUpgrade = layoutUpgrade;
    this.layoutUploadLog = layoutUploadLog;
    this.layoutVersion = layoutVersion;
    this.title = title;
    this.tvSiteName = tvSiteName;
    this.tvSiteNameLabel = tvSiteNameLabel;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is inflated detached with no parent-derived layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; addView below does so when attachToParent is true, which
    // then requires a non-null parent, otherwise the returned root stays detached.
    View root = inflater.inflate(R.layout.fragment_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAboutBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the error below can name the missing view.
    int id;
    missingId: {
      // btn_cancel is checked first, so a root with no matching children at all reports
      // btn_cancel.
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.img_right;
      ImageView imgRight = ViewBindings.findChildViewById(rootView, id);
      if (imgRight == null) {
        break missingId;
      }

      id = R.id.iv_bg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      // Each lookup is cast to the declared field type; if a view with this ID exists but has
      // another type, a ClassCastException is thrown instead of the missing-view error.
      id = R.id.layout_internal_upgrade;
      LinearLayout layoutInternalUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (layoutInternalUpgrade == null) {
        break missingId;
      }

      id = R.id.layout_site_name;
      ConstraintLayout layoutSiteName = ViewBindings.findChildViewById(rootView, id);
      if (layoutSiteName == null) {
        break missingId;
      }

      id = R.id.layout_upgrade;
      LinearLayout layoutUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (layoutUpgrade == null) {
        break missingId;
      }

      id = R.id.layout_upload_log;
      LinearLayout layoutUploadLog = ViewBindings.findChildViewById(rootView, id);
      if (layoutUploadLog == null) {
        break missingId;
      }

      id = R.id.layout_version;
      LinearLayout layoutVersion = ViewBindings.findChildViewById(rootView, id);
      if (layoutVersion == null) {
        break missingId;
      }

      // The order matters only for the error: with both title and tv_version missing, the search
      // stops here and the message names title.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_site_name;
      TextView tvSiteName = ViewBindings.findChildViewById(rootView, id);
      if (tvSiteName == null) {
        break missingId;
      }

      id = R.id.tv_site_name_label;
      TextView tvSiteNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSiteNameLabel == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // All twelve children are non-null here; the root is cast last, so a root of another type
      // throws ClassCastException only after every child was found.
      return new FragmentAboutBinding((ConstraintLayout) rootView, btnCancel, imgRight, ivBg,
          layoutInternalUpgrade, layoutSiteName, layoutUpgrade, layoutUploadLog, layoutVersion,
          title, tvSiteName, tvSiteNameLabel, tvVersion);
    }
    // id names the failing lookup; getResourceName gives its full package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
