/*
 * Exposes the nine child views of the fragment_turn_network layout as typed final fields under a
 * ConstraintLayout root. These include three TvEdit fields, two switches, and save and cancel
 * buttons. Construction always goes through bind: the inflate overloads create the tree and
 * forward its root, and bind resolves each ID in field order. The first ID it cannot find stops
 * the process with a NullPointerException naming that view, so a returned binding always has all
 * nine views.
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

public final class FragmentTurnNetworkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final TvEdit etStunTurn;

  @NonNull
  public final TvEdit etTurnPassword;

  @NonNull
  public final TvEdit etTurnUsername;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final Switch switchIceEnable;

  @NonNull
  public final Switch switchTurnEnable;

  @NonNull
  public final TextView title;

  /**
   * Only bind calls this, passing views it has already confirmed present. The fields are final, so
   * a binding cannot be repointed at another tree.
   */
  private FragmentTurnNetworkBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnSave, @NonNull TvEdit etStunTurn, @NonNull TvEdit etTurnPassword,
      @NonNull TvEdit etTurnUsername, @NonNull ImageView ivBg, @NonNull Switch switchIceEnable,
      @NonNull Switch switchTurnEnable, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnSave = btnSave;
    this.etStunTurn = etStunTurn;
    this.etTurnPassword = etTurnPassword;
    this.etTurnUsername = etTurnUsername;
    this.ivBg = ivBg;
    this.switchIceEnable = switchIceEnable;
    this.switchTurnEnable = switchTurnEnable;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTurnNetworkBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false). With nothing to attach to, the root is returned
    // detached and without parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTurnNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_turn_network, parent, false);
    // Attaching happens here rather than in the inflater so that root stays the layout's own root
    // view. A null parent with attachToParent true throws here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTurnNetworkBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every break leaves id set to the lookup that just failed, and the error path below reads
    // nothing else.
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

      id = R.id.et_stun_turn;
      TvEdit etStunTurn = ViewBindings.findChildViewById(rootView, id);
      if (etStunTurn == null) {
        break missingId;
      }

      id = R.id.et_turn_password;
      TvEdit etTurnPassword = ViewBindings.findChildViewById(rootView, id);
      if (etTurnPassword == null) {
        break missingId;
      }

      id = R.id.et_turn_username;
      TvEdit etTurnUsername = ViewBindings.findChildViewById(rootView, id);
      if (etTurnUsername == null) {
        break missingId;
      }

      id = R.id.iv_bg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.switch_ice_enable;
      Switch switchIceEnable = ViewBindings.findChildViewById(rootView, id);
      if (switchIceEnable == null) {
        break missingId;
      }

      id = R.id.switch_turn_enable;
      Switch switchTurnEnable = ViewBindings.findChildViewById(rootView, id);
      if (switchTurnEnable == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // All nine lookups have succeeded by this point. The rootView cast assumes the layout's root
      // element is a ConstraintLayout.
      return new FragmentTurnNetworkBinding((ConstraintLayout) rootView, btnCancel, btnSave,
          etStunTurn, etTurnPassword, etTurnUsername, ivBg, switchIceEnable, switchTurnEnable,
          title);
    }
    // Resolves the failing ID to its full name, for example com.gartanix.videomeeting:id/btn_save
    // when that button is absent, so the exception says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
