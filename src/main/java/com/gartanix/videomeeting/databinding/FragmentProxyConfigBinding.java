/*
 * Holds the views of the fragment_proxy_config layout: the same proxy address, port,
 * enable-switch, button and title views as FragmentProxyConfigAuxBinding, plus one more switch
 * with ID switch_proxy_aux_enable. The inflate overloads create the view tree and pass it to bind.
 * bind resolves twelve IDs one after another and either returns a populated instance or throws a
 * NullPointerException naming the first absent ID.
 */
package com.gartanix.videomeeting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.widget.TvEdit;

public final class FragmentProxyConfigBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final TvEdit etProxyHttpPort;

  @NonNull
  public final TvEdit etProxyIp;

  @NonNull
  public final TvEdit etProxyPort0;

  @NonNull
  public final TvEdit etProxyPort1;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final LinearLayout llIpConfig;

  @NonNull
  public final LinearLayout llProxyPort;

  /**
   * The one field this class has beyond the set in FragmentProxyConfigAuxBinding. bind looks it up
   * right before switchProxyEnable, so when both are absent the error reports
   * switch_proxy_aux_enable.
   */
  @NonNull
  public final Switch switchProxyAuxEnable;

  @NonNull
  public final Switch switchProxyEnable;

  @NonNull
  public final TextView title;

  private FragmentProxyConfigBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnSave, @NonNull TvEdit etProxyHttpPort, @NonNull TvEdit etProxyIp,
      @NonNull TvEdit etProxyPort0, @NonNull TvEdit etProxyPort1, @NonNull ImageView ivBg,
      @NonNull LinearLayout llIpConfig, @NonNull LinearLayout llProxyPort,
      @NonNull Switch switchProxyAuxEnable, @NonNull Switch switchProxyEnable,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnSave = btnSave;
    this.etProxyHttpPort = etProxyHttpPort;
    this.etProxyIp = etProxyIp;
    this.etProxyPort0 = etProxyPort0;
    this.etProxyPort1 = etProxyPort1;
    this.ivBg = ivBg;
    this.llIpConfig = llIpConfig;
    this.llProxyPort = llProxyPort;
    this.switchProxyAuxEnable = switchProxyAuxEnable;
    this.switchProxyEnable = switchProxyEnable;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProxyConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument overload with no parent and no attachment; the returned
    // root is detached and has no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProxyConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so the inflater returns the layout root rather than parent.
    // attachToParent is honoured by the explicit addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_proxy_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProxyConfigBinding bind(@NonNull View rootView) {
    int id;
    // The label gives every failed lookup a single exit to the throw after the block. Because id
    // is updated before each lookup, it names the view that was missing.
    missingId: {
      id = R.id.btn_cancel;
      // Returns null rather than throwing when no descendant of rootView carries this ID, which is
      // why each lookup is followed by a null check.
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.et_proxy_http_port;
      TvEdit etProxyHttpPort = ViewBindings.findChildViewById(rootView, id);
      if (etProxyHttpPort == null) {
        break missingId;
      }

      id = R.id.et_proxy_ip;
      TvEdit etProxyIp = ViewBindings.findChildViewById(rootView, id);
      if (etProxyIp == null) {
        break missingId;
      }

      id = R.id.et_proxy_port0;
      TvEdit etProxyPort0 = ViewBindings.findChildViewById(rootView, id);
      if (etProxyPort0 == null) {
        break missingId;
      }

      id = R.id.et_proxy_port1;
      TvEdit etProxyPort1 = ViewBindings.findChildViewById(rootView, id);
      if (etProxyPort1 == null) {
        break missingId;
      }

      id = R.id.iv_bg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.llIpConfig;
      LinearLayout llIpConfig = ViewBindings.findChildViewById(rootView, id);
      if (llIpConfig == null) {
        break missingId;
      }

      id = R.id.llProxyPort;
      LinearLayout llProxyPort = ViewBindings.findChildViewById(rootView, id);
      if (llProxyPort == null) {
        break missingId;
      }

      id = R.id.switch_proxy_aux_enable;
      Switch switchProxyAuxEnable = ViewBindings.findChildViewById(rootView, id);
      if (switchProxyAuxEnable == null) {
        break missingId;
      }

      id = R.id.switch_proxy_enable;
      Switch switchProxyEnable = ViewBindings.findChildViewById(rootView, id);
      if (switchProxyEnable == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Only reached when all twelve views were found; the cast throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new FragmentProxyConfigBinding((ConstraintLayout) rootView, btnCancel, btnSave,
          etProxyHttpPort, etProxyIp, etProxyPort0, etProxyPort1, ivBg, llIpConfig, llProxyPort,
          switchProxyAuxEnable, switchProxyEnable, title);
    }
    // Converts the integer ID back to its resource name, so the message says which view was
    // missing instead of giving just a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
