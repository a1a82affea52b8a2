/*
 * Gives typed access to the network settings list layout: a cancel button, a background image, a
 * title and five FrameLayout entries named nat, proxy aux, proxy main, test and turn, under a
 * ConstraintLayout root. inflate builds the tree and passes it to bind. bind finds each of the
 * eight ids in a fixed order and hands them to the private constructor. A missing id stops the
 * process with a NullPointerException that names it, so no binding exists with a null field.
 */
package com.gartanix.videomeeting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.videomeeting.R;

public final class FragmentNetSetListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final ImageView ivBg;

  /**
   * The five entries are held only as FrameLayout. Their own inner children are not bound here,
   * and callers that need them must look them up through these containers.
   */
  @NonNull
  public final FrameLayout layoutNat;

  @NonNull
  public final FrameLayout layoutProxyAux;

  @NonNull
  public final FrameLayout layoutProxyMain;

  @NonNull
  public final FrameLayout layoutTest;

  @NonNull
  public final FrameLayout layoutTurn;

  @NonNull
  public final TextView title;

  private FragmentNetSetListBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCancel,
      @NonNull ImageView ivBg, @NonNull FrameLayout layoutNat, @NonNull FrameLayout layoutProxyAux,
      @NonNull FrameLayout layoutProxyMain, @NonNull FrameLayout layoutTest,
      @NonNull FrameLayout layoutTurn, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.ivBg = ivBg;
    this.layoutNat = layoutNat;
    this.layoutProxyAux = layoutProxyAux;
    this.layoutProxyMain = layoutProxyMain;
    this.layoutTest = layoutTest;
    this.layoutTurn = layoutTurn;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNetSetListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNetSetListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false at this point, so the returned view is the layout root itself.
    // When attachToParent is true, it is added to parent just below, which then must not be null.
    View root = inflater.inflate(R.layout.fragment_net_set_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNetSetListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Order of lookup: btn_cancel, iv_bg, then the five layout ids in alphabetical order, then
    // title. For example, if layout_test and title are both absent, only layout_test is reported.
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.iv_bg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.layout_nat;
      FrameLayout layoutNat = ViewBindings.findChildViewById(rootView, id);
      if (layoutNat == null) {
        break missingId;
      }

      id = R.id.layout_proxy_aux;
      FrameLayout layoutProxyAux = ViewBindings.findChildViewById(rootView, id);
      if (layoutProxyAux == null) {
        break missingId;
      }

      id = R.id.layout_proxy_main;
      FrameLayout layoutProxyMain = ViewBindings.findChildViewById(rootView, id);
      if (layoutProxyMain == null) {
        break missingId;
      }

      id = R.id.layout_test;
      FrameLayout layoutTest = ViewBindings.findChildViewById(rootView, id);
      if (layoutTest == null) {
        break missingId;
      }

      id = R.id.layout_turn;
      FrameLayout layoutTurn = ViewBindings.findChildViewById(rootView, id);
      if (layoutTurn == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // All eight child lookups have succeeded by this point. The cast still fails with
      // ClassCastException if rootView is not a ConstraintLayout.
      return new FragmentNetSetListBinding((ConstraintLayout) rootView, btnCancel, ivBg, layoutNat,
          layoutProxyAux, layoutProxyMain, layoutTest, layoutTurn, title);
    }
    // The numeric id of the failed lookup is turned into its resource name for the message. An id
    // unknown to these resources makes getResourceName throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
