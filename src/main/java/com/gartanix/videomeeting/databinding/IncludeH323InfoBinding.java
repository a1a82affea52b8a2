/*
 * Gives typed access to the include_h323_info layout: a LinearLayout root, one TableLayout and 25
 * TextViews, all held in final public fields. Both inflate overloads pass their result to bind.
 * bind finds every child by id and hands them all to the private constructor, so an instance
 * exists only when each view was found. The object keeps no other state. Callers write to the
 * fields directly and reach the root through getRoot. A layout that lacks any required id makes
 * bind throw rather than return a partly filled binding.
 */
package com.gartanix.videomeeting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.videomeeting.R;

/**
 * Final with a private constructor, so instances come only from the static inflate and bind
 * factories.
 */
public final class IncludeH323InfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TableLayout tableStats;

  @NonNull
  public final TextView tvAuxRecvBitrate;

  @NonNull
  public final TextView tvAuxRecvFps;

  @NonNull
  public final TextView tvAuxRecvJitter;

  @NonNull
  public final TextView tvAuxRecvLoss;

  @NonNull
  public final TextView tvAuxRecvPackets;

  @NonNull
  public final TextView tvAuxRecvRes;

  @NonNull
  public final TextView tvAuxSendBitrate;

  @NonNull
  public final TextView tvAuxSendFps;

  @NonNull
  public final TextView tvAuxSendJitter;

  @NonNull
  public final TextView tvAuxSendLoss;

  @NonNull
  public final TextView tvAuxSendPackets;

  @NonNull
  public final TextView tvAuxSendRes;

  @NonNull
  public final TextView tvMainRecvBitrate;

  @NonNull
  public final TextView tvMainRecvFps;

  @NonNull
  public final TextView tvMainRecvJitter;

  @NonNull
  public final TextView tvMainRecvLoss;

  @NonNull
  public final TextView tvMainRecvPackets;

  @NonNull
  public final TextView tvMainRecvRes;

  @NonNull
  public final TextView tvMainSendBitrate;

  @NonNull
  public final TextView tvMainSendFps;

  @NonNull
  public final TextView tvMainSendJitter;

  @NonNull
  public final TextView tvMainSendLoss;

  @NonNull
  public final TextView tvMainSendPackets;

  @NonNull
  public final TextView tvMainSendRes;

  /**
   * Looked up last, so it is reported as missing only when every other view was present.
   */
  @NonNull
  public final TextView tvUpdateTime;

  /**
   * Private so no caller can build a binding from unchecked views; bind is its only caller and
   * passes the arguments in field order.
   */
  private IncludeH323InfoBinding(@NonNull LinearLayout rootView, @NonNull TableLayout tableStats,
      @NonNull TextView tvAuxRecvBitrate, @NonNull TextView tvAuxRecvFps,
      @NonNull TextView tvAuxRecvJitter, @NonNull TextView tvAuxRecvLoss,
      @NonNull TextView tvAuxRecvPackets, @NonNull TextView tvAuxRecvRes,
      @NonNull TextView tvAuxSendBitrate, @NonNull TextView tvAuxSendFps,
      @NonNull TextView tvAuxSendJitter, @NonNull TextView tvAuxSendLoss,
      @NonNull TextView tvAuxSendPackets, @NonNull TextView tvAuxSendRes,
      @NonNull TextView tvMainRecvBitrate, @NonNull TextView tvMainRecvFps,
      @NonNull TextView tvMainRecvJitter, @NonNull TextView tvMainRecvLoss,
      @NonNull TextView tvMainRecvPackets, @NonNull TextView tvMainRecvRes,
      @NonNull TextView tvMainSendBitrate, @NonNull TextView tvMainSendFps,
      @NonNull TextView tvMainSendJitter, @NonNull TextView tvMainSendLoss,
      @NonNull TextView tvMainSendPackets, @NonNull TextView tvMainSendRes,
      @NonNull TextView tvUpdateTime) {
    // Plain assignments with no checks, because bind has already confirmed that each view is
    // non-null.
    this.rootView = rootView;
    this.tableStats = tableStats;
    this.tvAuxRecvBitrate = tvAuxRecvBitrate;
    this.tvAuxRecvFps = tvAuxRecvFps;
    this.tvAuxRecvJitter = tvAuxRecvJitter;
    this.tvAuxRecvLoss = tvAuxRecvLoss;
    this.tvAuxRecvPackets = tvAuxRecvPackets;
    this.tvAuxRecvRes = tvAuxRecvRes;
    this.tvAuxSendBitrate = tvAuxSendBitrate;
    this.tvAuxSendFps = tvAuxSendFps;
    this.tvAuxSendJitter = tvAuxSendJitter;
    this.tvAuxSendLoss = tvAuxSendLoss;
    this.tvAuxSendPackets = tvAuxSendPackets;
    this.tvAuxSendRes = tvAuxSendRes;
    this.tvMainRecvBitrate = tvMainRecvBitrate;
    this.tvMainRecvFps = tvMainRecvFps;
    this.tvMainRecvJitter = tvMainRecvJitter;
    this.tvMainRecvLoss = tvMainRecvLoss;
    this.tvMainRecvPackets = tvMainRecvPackets;
    this.tvMainRecvRes = tvMainRecvRes;
    this.tvMainSendBitrate = tvMainSendBitrate;
    this.tvMainSendFps = tvMainSendFps;
    this.tvMainSendJitter = tvMainSendJitter;
    this.tvMainSendLoss = tvMainSendLoss;
    this.tvMainSendPackets = tvMainSendPackets;
    this.tvMainSendRes = tvMainSendRes;
    this.tvUpdateTime = tvUpdateTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same root on every call; the binding creates no views after bind.
    return rootView;
  }

  @NonNull
  public static IncludeH323InfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root's XML layout params are not
    // applied and the caller must add the root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeH323InfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so its layout params apply, but attach is always false here. The
    // explicit addView below does any attaching, so the inflated root is returned rather than the
    // parent.
    View root = inflater.inflate(R.layout.include_h323_info, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    // bind runs after attaching, so if an id is missing the view has already been added to parent
    // when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static IncludeH323InfoBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // Labeled block: a failed lookup breaks out with id still holding the id that failed, which
    // skips the return. Leaving the block therefore always means a required view is missing.
    missingId: {
      id = R.id.tableStats;
      // findChildViewById returns null when no view with this id is found under rootView, and that
      // null is the only failure this block checks.
      TableLayout tableStats = ViewBindings.findChildViewById(rootView, id);
      if (tableStats == null) {
        break missingId;
      }

      id = R.id.tvAuxRecvBitrate;
      TextView tvAuxRecvBitrate = ViewBindings.findChildViewById(rootView, id);
      if (tvAuxRecvBitrate == null) {
        break missingId;
      }

      id = R.id.tvAuxRecvFps;
      TextView tvAuxRecvFps = ViewBindings.findChildViewById(rootView, id);
      if (tvAuxRecvFps == null) {
        break missingId;
      }

      id = R.id.tvAuxRecvJitter;
      TextView tvAuxRecvJitter = ViewBindings.findChildViewById(rootView, id);
      if (tvAuxRecvJitter == null) {
        break missingId;
      }

      id = R.id.tvAuxRecvLoss;
      TextView tvAuxRecvLoss = ViewBindings.findChildViewById(rootView, id);
      if (tvAuxRecvLoss == null) {
        break missingId;
      }

      id = R.id.tvAuxRecvPackets;
      TextView tvAuxRecvPackets = ViewBindings.findChildViewById(rootView, id);
      if (tvAuxRecvPackets == null) {
        break missingId;
      }

      id = R.id.tvAuxRecvRes;
      TextView tvAuxRecvRes = ViewBindings.findChildViewById(rootView, id);
      if (tvAuxRecvRes == null) {
        break missingId;
      }

      id = R.id.tvAuxSendBitrate;
      TextView tvAuxSendBitrate = ViewBindings.findChildViewById(rootView, id);
      if (tvAuxSendBitrate == null) {
        break missingId;
      }

      id = R.id.tvAuxSendFps;
      TextView tvAuxSendFps = ViewBindings.findChildViewById(rootView, id);
      if (tvAuxSendFps == null) {
        break missingId;
      }

      id = R.id.tvAuxSendJitter;
      TextView tvAuxSendJitter = ViewBindings.findChildViewById(rootView, id);
      if (tvAuxSendJitter == null) {
        break missingId;
      }

      id = R.id.tvAuxSendLoss;
      TextView tvAuxSendLoss = ViewBindings.findChildViewById(rootView, id);
      if (tvAuxSendLoss == null) {
        break missingId;
      }

      id = R.id.tvAuxSendPackets;
      TextView tvAuxSendPackets = ViewBindings.findChildViewById(rootView, id);
      if (tvAuxSendPackets == null) {
        break missingId;
      }

      id = R.id.tvAuxSendRes;
      TextView tvAuxSendRes = ViewBindings.findChildViewById(rootView, id);
      if (tvAuxSendRes == null) {
        break missingId;
      }

      id = R.id.tvMainRecvBitrate;
      TextView tvMainRecvBitrate = ViewBindings.findChildViewById(rootView, id);
      if (tvMainRecvBitrate == null) {
        break missingId;
      }

      id = R.id.tvMainRecvFps;
      TextView tvMainRecvFps = ViewBindings.findChildViewById(rootView, id);
      if (tvMainRecvFps == null) {
        break missingId;
      }

      id = R.id.tvMainRecvJitter;
      TextView tvMainRecvJitter = ViewBindings.findChildViewById(rootView, id);
      if (tvMainRecvJitter == null) {
        break missingId;
      }

      id = R.id.tvMainRecvLoss;
      TextView tvMainRecvLoss = ViewBindings.findChildViewById(rootView, id);
      if (tvMainRecvLoss == null) {
        break missingId;
      }

      id = R.id.tvMainRecvPackets;
      TextView tvMainRecvPackets = ViewBindings.findChildViewById(rootView, id);
      if (tvMainRecvPackets == null) {
        break missingId;
      }

      id = R.id.tvMainRecvRes;
      TextView tvMainRecvRes = ViewBindings.findChildViewById(rootView, id);
      if (tvMainRecvRes == null) {
        break missingId;
      }

      id = R.id.tvMainSendBitrate;
      TextView tvMainSendBitrate = ViewBindings.findChildViewById(rootView, id);
      if (tvMainSendBitrate == null) {
        break missingId;
      }

      id = R.id.tvMainSendFps;
      TextView tvMainSendFps = ViewBindings.findChildViewById(rootView, id);
      if (tvMainSendFps == null) {
        break missingId;
      }

      id = R.id.tvMainSendJitter;
      TextView tvMainSendJitter = ViewBindings.findChildViewById(rootView, id);
      if (tvMainSendJitter == null) {
        break missingId;
      }

      id = R.id.tvMainSendLoss;
      TextView tvMainSendLoss = ViewBindings.findChildViewById(rootView, id);
      if (tvMainSendLoss == null) {
        break missingId;
      }

      id = R.id.tvMainSendPackets;
      TextView tvMainSendPackets = ViewBindings.findChildViewById(rootView, id);
      if (tvMainSendPackets == null) {
        break missingId;
      }

      id = R.id.tvMainSendRes;
      TextView tvMainSendRes = ViewBindings.findChildViewById(rootView, id);
      if (tvMainSendRes == null) {
        break missingId;
      }

      id = R.id.tvUpdateTime;
      TextView tvUpdateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateTime == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here, even after every child was found.
      return new IncludeH323InfoBinding((LinearLayout) rootView, tableStats, tvAuxRecvBitrate,
          tvAuxRecvFps, tvAuxRecvJitter, tvAuxRecvLoss, tvAuxRecvPackets, tvAuxRecvRes,
          tvAuxSendBitrate, tvAuxSendFps, tvAuxSendJitter, tvAuxSendLoss, tvAuxSendPackets,
          tvAuxSendRes, tvMainRecvBitrate, tvMainRecvFps, tvMainRecvJitter, tvMainRecvLoss,
          tvMainRecvPackets, tvMainRecvRes, tvMainSendBitrate, tvMainSendFps, tvMainSendJitter,
          tvMainSendLoss, tvMainSendPackets, tvMainSendRes, tvUpdateTime);
    }
    // Turns the numeric id into its full resource name so the message names the view. For example,
    // if both tvAuxRecvFps and tvUpdateTime are absent, the message names tvAuxRecvFps, because
    // the lookups stop at the first failure.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException carrying the id name, so no binding is ever returned for a
    // partial layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
