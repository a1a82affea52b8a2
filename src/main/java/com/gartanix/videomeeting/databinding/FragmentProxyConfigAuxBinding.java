/*
 * Collects the views of the fragment_proxy_config_aux layout into final fields, so a screen can
 * read and set the proxy address, the three port edits and the enable switch, and react to the
 * save and cancel buttons without repeating lookups. Both inflate overloads end in bind. bind
 * looks up each child by ID in a fixed order and either builds one instance or throws, naming the
 * first ID it failed to find. Once built, an instance never changes which views it points to.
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

public final class FragmentProxyConfigAuxBinding implements ViewBinding {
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

  @NonNull
  public final Switch switchProxyEnable;

  @NonNull
  public final TextView title;

  private FragmentProxyConfigAuxBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCancel, @NonNull Button btnSave, @NonNull TvEdit etProxyHttpPort,
      @NonNull TvEdit etProxyIp, @NonNull TvEdit etProxyPort0, @NonNull TvEdit etProxyPort1,
      @NonNull ImageView ivBg, @NonNull LinearLayout llIpConfig, @NonNull LinearLayout llProxyPort,
      @NonNull Switch switchProxyEnable, @NonNull TextView title) {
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
    this.switchProxyEnable = switchProxyEnable;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProxyConfigAuxBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent, so the root gets no layout params from a container and is
    // attached nowhere; the caller has to add getRoot() to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProxyConfigAuxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot as false makes the inflater return the layout's own root, which bind
    // needs, while parent still supplies layout params. Attachment is done by hand below, so
    // parent must be non-null whenever attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.fragment_proxy_config_aux, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProxyConfigAuxBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this labeled block to the throw below, with id still set to
    // the ID just tried, so the error names the first missing view in lookup order. For example,
    // if btn_cancel is found but btn_save is not, id is R.id.btn_save when control leaves the
    // block.
    missingId: {
      id = R.id.btn_cancel;
      // findChildViewById searches the views below rootView, not rootView itself, and yields null
      // when none has the ID. The result is cast to the declared type, so a view of another type
      // with this ID throws ClassCastException instead.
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

      // Reached only after all eleven lookups succeed; the cast also requires the layout's root to
      // be a ConstraintLayout.
      return new FragmentProxyConfigAuxBinding((ConstraintLayout) rootView, btnCancel, btnSave,
          etProxyHttpPort, etProxyIp, etProxyPort0, etProxyPort1, ivBg, llIpConfig, llProxyPort,
          switchProxyEnable, title);
    }
    // getResourceName turns the numeric ID into a readable package:type/entry name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
