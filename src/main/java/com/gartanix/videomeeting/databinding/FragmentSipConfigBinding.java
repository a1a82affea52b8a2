/*
 * Gives typed access to the thirteen child views of the fragment_sip_config layout, so callers
 * read fields instead of repeating ID lookups. Either inflate overload builds the view tree and
 * hands its root to bind. bind can also wrap a tree inflated elsewhere. It finds each view by ID
 * in field order and passes them all to the private constructor. If any ID is absent, no binding
 * is built and a NullPointerException names the first absent view.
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
import com.gartanix.videomeeting.conference.widget.TvSpinner;

public final class FragmentSipConfigBinding implements ViewBinding {
  /**
   * Root of the bound tree. bind casts the view it receives to ConstraintLayout, so a layout whose
   * root has another type fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final Button btnSipCancel;

  @NonNull
  public final TvEdit etAccount;

  @NonNull
  public final TvEdit etIp;

  @NonNull
  public final TvEdit etName;

  @NonNull
  public final TvEdit etPwd;

  @NonNull
  public final TvEdit etSlaveIp;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final TvSpinner spinnerTransferMode;

  @NonNull
  public final Switch switchSipEnable;

  @NonNull
  public final Switch switchSlaveEnable;

  @NonNull
  public final TextView title;

  /**
   * Private so that bind is the only way in. By the time it runs every lookup has already
   * succeeded, which is what justifies marking each field non-null.
   */
  private FragmentSipConfigBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnDelete,
      @NonNull Button btnSave, @NonNull Button btnSipCancel, @NonNull TvEdit etAccount,
      @NonNull TvEdit etIp, @NonNull TvEdit etName, @NonNull TvEdit etPwd,
      @NonNull TvEdit etSlaveIp, @NonNull ImageView ivBg, @NonNull TvSpinner spinnerTransferMode,
      @NonNull Switch switchSipEnable, @NonNull Switch switchSlaveEnable,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnSave = btnSave;
    this.btnSipCancel = btnSipCancel;
    this.etAccount = etAccount;
    this.etIp = etIp;
    this.etName = etName;
    this.etPwd = etPwd;
    this.etSlaveIp = etSlaveIp;
    this.ivBg = ivBg;
    this.spinnerTransferMode = spinnerTransferMode;
    this.switchSipEnable = switchSipEnable;
    this.switchSlaveEnable = switchSlaveEnable;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSipConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout parameters from, so the
    // root's layout_ attributes are not applied until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSipConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to build layout parameters. Inflating with false returns the
    // layout's own root rather than the parent, and that root is what bind must receive. Passing
    // attachToParent true with a null parent fails at addView with NullPointerException.
    View root = inflater.inflate(R.layout.fragment_sip_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSipConfigBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step writes the ID it is about to look for into id before searching. Breaking out of
    // this block therefore leaves id holding the first view that was not found, and views after it
    // are never searched.
    missingId: {
      id = R.id.btn_delete;
      // Null means no view with this ID was found. A view of another class would not give null; it
      // fails the cast to Button with ClassCastException.
      Button btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btn_sip_cancel;
      Button btnSipCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnSipCancel == null) {
        break missingId;
      }

      id = R.id.et_account;
      TvEdit etAccount = ViewBindings.findChildViewById(rootView, id);
      if (etAccount == null) {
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

      id = R.id.et_pwd;
      TvEdit etPwd = ViewBindings.findChildViewById(rootView, id);
      if (etPwd == null) {
        break missingId;
      }

      id = R.id.et_slave_ip;
      TvEdit etSlaveIp = ViewBindings.findChildViewById(rootView, id);
      if (etSlaveIp == null) {
        break missingId;
      }

      id = R.id.iv_bg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.spinner_transfer_mode;
      TvSpinner spinnerTransferMode = ViewBindings.findChildViewById(rootView, id);
      if (spinnerTransferMode == null) {
        break missingId;
      }

      id = R.id.switch_sip_enable;
      Switch switchSipEnable = ViewBindings.findChildViewById(rootView, id);
      if (switchSipEnable == null) {
        break missingId;
      }

      id = R.id.switch_slave_enable;
      Switch switchSlaveEnable = ViewBindings.findChildViewById(rootView, id);
      if (switchSlaveEnable == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FragmentSipConfigBinding((ConstraintLayout) rootView, btnDelete, btnSave,
          btnSipCancel, etAccount, etIp, etName, etPwd, etSlaveIp, ivBg, spinnerTransferMode,
          switchSipEnable, switchSlaveEnable, title);
    }
    // If et_ip alone is missing, the message is "Missing required view with ID: " followed by its
    // full resource name, e.g. com.gartanix.videomeeting:id/et_ip.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException, not as a resource or inflation exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
