/*
 * Holds typed references to five views of the fragment_status_bar layout under a ConstraintLayout
 * root: two ToggleButtons, two TextViews and a TextClock. inflate creates the tree and passes its
 * root to bind. bind looks up each view by ID and throws a NullPointerException naming the first
 * one missing.
 */
package com.gartanix.videomeeting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.videomeeting.R;

public final class FragmentStatusBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ToggleButton gk;

  @NonNull
  public final TextView ip;

  @NonNull
  public final TextView nat;

  @NonNull
  public final ToggleButton sip;

  @NonNull
  public final TextClock time;

  /**
   * Private; only bind calls it, after all five lookups have succeeded.
   */
  private FragmentStatusBarBinding(@NonNull ConstraintLayout rootView, @NonNull ToggleButton gk,
      @NonNull TextView ip, @NonNull TextView nat, @NonNull ToggleButton sip,
      @NonNull TextClock time) {
    this.rootView = rootView;
    this.gk = gk;
    this.ip = ip;
    this.nat = nat;
    this.sip = sip;
    this.time = time;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStatusBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStatusBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root. With attachToParent true, the
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.fragment_status_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStatusBarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each lookup, so on break it still names the view that failed. For
    // example, if nat and time are both absent, the message names nat, because nat is searched
    // first.
    missingId: {
      id = R.id.gk;
      ToggleButton gk = ViewBindings.findChildViewById(rootView, id);
      if (gk == null) {
        break missingId;
      }

      id = R.id.ip;
      TextView ip = ViewBindings.findChildViewById(rootView, id);
      if (ip == null) {
        break missingId;
      }

      id = R.id.nat;
      TextView nat = ViewBindings.findChildViewById(rootView, id);
      if (nat == null) {
        break missingId;
      }

      id = R.id.sip;
      ToggleButton sip = ViewBindings.findChildViewById(rootView, id);
      if (sip == null) {
        break missingId;
      }

      id = R.id.time;
      // The view must be a TextClock. A plain TextView with this ID would not return null; it
      // would fail the cast with ClassCastException.
      TextClock time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      return new FragmentStatusBarBinding((ConstraintLayout) rootView, gk, ip, nat, sip, time);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
