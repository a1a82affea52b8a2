/*
 * Binds the views of the fragment_h323_config layout to typed fields. inflate builds the view tree
 * and hands its root to bind. bind looks up ten child views by ID, fails on the first one absent,
 * and only then calls the private constructor. Callers then reach the five TvEdit fields, the
 * switch and both buttons through one object instead of repeated findViewById calls. The object
 * holds no state beyond those final references to views owned by the tree under getRoot.
 */
package com.gartanix.videomeeting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public final class FragmentH323ConfigBinding implements ViewBinding {
  /**
   * Kept private so the root is reached only through getRoot, which narrows the return type to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final TvEdit etH323id;

  @NonNull
  public final TvEdit etIp;

  @NonNull
  public final TvEdit etName;

  @NonNull
  public final TvEdit etNum;

  @NonNull
  public final TvEdit etPwd;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final Switch switchGkEnable;

  @NonNull
  public final TextView title;

  /**
   * Private, so bind is the only caller, and it calls this only after all ten lookups returned
   * non-null; that is what lets every public field carry NonNull.
   */
  private FragmentH323ConfigBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnSave, @NonNull TvEdit etH323id, @NonNull TvEdit etIp,
      @NonNull TvEdit etName, @NonNull TvEdit etNum, @NonNull TvEdit etPwd,
      @NonNull ImageView ivBg, @NonNull Switch switchGkEnable, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnSave = btnSave;
    this.etH323id = etH323id;
    this.etIp = etIp;
    this.etName = etName;
    this.etNum = etNum;
    this.etPwd = etPwd;
    this.ivBg = ivBg;
    this.switchGkEnable = switchGkEnable;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and attachToParent false, so the caller
   * must add getRoot to a container itself.
   */
  @NonNull
  public static FragmentH323ConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentH323ConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, so parent only supplies layout params here and
    // the view is added by hand on the next line; attachToParent true needs a non-null parent,
    // since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_h323_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentH323ConfigBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its ID kept for the error message.
    int id;
    // Lookups run in field order, so if both et_ip and et_pwd are absent, id still holds
    // R.id.et_ip when the block is left and only that name reaches the message.
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.et_h323id;
      TvEdit etH323id = ViewBindings.findChildViewById(rootView, id);
      if (etH323id == null) {
        break missingId;
      }

      id = R.id.et_ip;
      TvEdit etIp = ViewBindings.findChildViewById(rootView, id);
      if (etIp == null) {
        break missingId;
      }

      id = R.id.et_name;
      TvEdit etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.et_num;
      TvEdit etNum = ViewBindings.findChildViewById(rootView, id);
      if (etNum == null) {
        break missingId;
      }

      id = R.id.et_pwd;
      TvEdit etPwd = ViewBindings.findChildViewById(rootView, id);
      if (etPwd == null) {
        break missingId;
      }

      id = R.id.iv_bg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.switch_gk_enable;
      Switch switchGkEnable = ViewBindings.findChildViewById(rootView, id);
      if (switchGkEnable == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView is cast without a check, so bind needs a root that is a ConstraintLayout; any
      // other root type fails here with ClassCastException.
      return new FragmentH323ConfigBinding((ConstraintLayout) rootView, btnCancel, btnSave,
          etH323id, etIp, etName, etNum, etPwd, ivBg, switchGkEnable, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
