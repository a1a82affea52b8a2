/*
 * Gives typed access to the network test layout: cancel and ping buttons, a TvEdit field, a
 * background image, an EditText and a title, under a ConstraintLayout root. inflate builds the
 * tree and calls bind. bind looks up the six ids in order and either creates the binding through
 * the private constructor or throws a NullPointerException that names the first missing id.
 */
package com.gartanix.videomeeting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.widget.TvEdit;

public final class FragmentNetworkTestBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnPing;

  @NonNull
  public final TvEdit etIp;

  @NonNull
  public final ImageView ivBg;

  /**
   * Typed as EditText, not TextView. bind's cast therefore fails with ClassCastException if the
   * view under ping_result is a plain TextView.
   */
  @NonNull
  public final EditText pingResult;

  @NonNull
  public final TextView title;

  private FragmentNetworkTestBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnPing, @NonNull TvEdit etIp, @NonNull ImageView ivBg,
      @NonNull EditText pingResult, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnPing = btnPing;
    this.etIp = etIp;
    this.ivBg = ivBg;
    this.pingResult = pingResult;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNetworkTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNetworkTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the layout root is returned. A true attachToParent with a null
    // parent throws from addView before any lookup is done.
    View root = inflater.inflate(R.layout.fragment_network_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNetworkTestBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // The lookups run in this order: btn_cancel, btn_ping, et_ip, iv_bg, ping_result, title. Only
    // the first absent one is reported.
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_ping;
      Button btnPing = ViewBindings.findChildViewById(rootView, id);
      if (btnPing == null) {
        break missingId;
      }

      id = R.id.et_ip;
      TvEdit etIp = ViewBindings.findChildViewById(rootView, id);
      if (etIp == null) {
        break missingId;
      }

      id = R.id.iv_bg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.ping_result;
      EditText pingResult = ViewBindings.findChildViewById(rootView, id);
      if (pingResult == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all six views were found. The root must be a ConstraintLayout, or this
      // cast throws.
      return new FragmentNetworkTestBinding((ConstraintLayout) rootView, btnCancel, btnPing, etIp,
          ivBg, pingResult, title);
    }
    // Resolves the failing id to its package:type/entry name. For example, a missing btn_ping
    // yields a message ending in id/btn_ping.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
