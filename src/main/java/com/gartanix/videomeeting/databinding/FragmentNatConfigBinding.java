/*
 * Gives typed access to the views of the NAT configuration layout: two buttons, a TvEdit, a
 * background image, a switch and a title, under a ConstraintLayout root. inflate builds the tree
 * and calls bind. bind looks up the six ids in order and either creates the binding through the
 * private constructor or throws a NullPointerException naming the first missing id.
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

public final class FragmentNatConfigBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnSave;

  /**
   * Declared with the project's TvEdit type. bind casts the view found under et_nat_ip to TvEdit,
   * so a layout that uses a different view class for that id fails with ClassCastException.
   */
  @NonNull
  public final TvEdit etNatIp;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final Switch switchNatEnable;

  @NonNull
  public final TextView title;

  private FragmentNatConfigBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnSave, @NonNull TvEdit etNatIp, @NonNull ImageView ivBg,
      @NonNull Switch switchNatEnable, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnSave = btnSave;
    this.etNatIp = etNatIp;
    this.ivBg = ivBg;
    this.switchNatEnable = switchNatEnable;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNatConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNatConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout root. A non-null parent is used
    // only to build layout parameters, and real attaching happens in the next step, which needs
    // parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_nat_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNatConfigBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // The lookups below run in a fixed order: btn_cancel, btn_save, et_nat_ip, iv_bg,
    // switch_nat_enable, title. Whichever is absent first is the one reported.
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

      id = R.id.et_nat_ip;
      TvEdit etNatIp = ViewBindings.findChildViewById(rootView, id);
      if (etNatIp == null) {
        break missingId;
      }

      id = R.id.iv_bg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.switch_nat_enable;
      Switch switchNatEnable = ViewBindings.findChildViewById(rootView, id);
      if (switchNatEnable == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed. The cast requires the layout's top view to be
      // a ConstraintLayout; any other type throws ClassCastException here.
      return new FragmentNatConfigBinding((ConstraintLayout) rootView, btnCancel, btnSave, etNatIp,
          ivBg, switchNatEnable, title);
    }
    // id still holds the failing lookup. For example, a missing switch_nat_enable produces a
    // message ending in id/switch_nat_enable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
