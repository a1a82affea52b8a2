/*
 * Inflates the fragment_account_list layout and keeps typed references to nine of its views and to
 * its ConstraintLayout root, so callers read fields instead of looking views up. Both inflate
 * overloads end in bind, which is the only caller of the private constructor, so a binding exists
 * only when every listed view was found. The fields are final and set once, so a binding always
 * refers to the hierarchy it was built from.
 */
package com.gartanix.videomeeting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.widget.TvEdit;

public final class FragmentAccountListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final TvEdit etName;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final FrameLayout layoutH323;

  @NonNull
  public final FrameLayout layoutLicenseContent;

  @NonNull
  public final FrameLayout layoutSip;

  @NonNull
  public final Switch switchGoprovisionEnable;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvExpiredData;

  private FragmentAccountListBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCancel,
      @NonNull TvEdit etName, @NonNull ImageView ivBg, @NonNull FrameLayout layoutH323,
      @NonNull FrameLayout layoutLicenseContent, @NonNull FrameLayout layoutSip,
      @NonNull Switch switchGoprovisionEnable, @NonNull TextView title,
      @NonNull TextView tvExpiredData) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.etName = etName;
    this.ivBg = ivBg;
    this.layoutH323 = layoutH323;
    this.layoutLicenseContent = layoutLicenseContent;
    this.layoutSip = layoutSip;
    this.switchGoprovisionEnable = switchGoprovisionEnable;
    this.title = title;
    this.tvExpiredData = tvExpiredData;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout parameters from a container; use the
    // three-argument overload when the view will be placed in one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching even when attachToParent is true, because attaching here would
    // make the inflater return the parent rather than the layout's root, and bind needs the root.
    // Passing parent still lets the inflater build layout parameters that fit it.
    View root = inflater.inflate(R.layout.fragment_account_list, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; otherwise this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Views are checked in field order and each id is stored before its lookup, so only the first
    // absent view is reported: if btn_cancel is found but et_name is not, id ends as R.id.et_name.
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.et_name;
      TvEdit etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.iv_bg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.layout_h323;
      FrameLayout layoutH323 = ViewBindings.findChildViewById(rootView, id);
      if (layoutH323 == null) {
        break missingId;
      }

      id = R.id.layout_license_content;
      FrameLayout layoutLicenseContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutLicenseContent == null) {
        break missingId;
      }

      id = R.id.layout_sip;
      FrameLayout layoutSip = ViewBindings.findChildViewById(rootView, id);
      if (layoutSip == null) {
        break missingId;
      }

      id = R.id.switch_goprovision_enable;
      Switch switchGoprovisionEnable = ViewBindings.findChildViewById(rootView, id);
      if (switchGoprovisionEnable == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_expired_data;
      TextView tvExpiredData = ViewBindings.findChildViewById(rootView, id);
      if (tvExpiredData == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout, even
      // when every child was found.
      return new FragmentAccountListBinding((ConstraintLayout) rootView, btnCancel, etName, ivBg,
          layoutH323, layoutLicenseContent, layoutSip, switchGoprovisionEnable, title, tvExpiredData);
    }
    // getResourceName turns the int id into its package:type/name text so the message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
