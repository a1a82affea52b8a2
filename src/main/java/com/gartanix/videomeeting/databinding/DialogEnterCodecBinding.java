/*
 * Wraps the dialog_enter_codec layout and exposes its root plus five child views as final fields,
 * so callers reach them without their own lookups. Both inflate overloads end in bind, which finds
 * each required child by ID and builds the binding only when every lookup succeeds, otherwise
 * throwing with the first missing ID. The root must be a ConstraintLayout.
 */
package com.gartanix.videomeeting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.videomeeting.R;

public final class DialogEnterCodecBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clEnterCode;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final TextView productError;

  @NonNull
  public final TextView productTitle;

  @NonNull
  public final TextView tvNext;

  @NonNull
  public final TextView tvQuit;

  private DialogEnterCodecBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clEnterCode, @NonNull EditText etCode,
      @NonNull TextView productError, @NonNull TextView productTitle, @NonNull TextView tvNext,
      @NonNull TextView tvQuit) {
    this.rootView = rootView;
    this.clEnterCode = clEnterCode;
    this.etCode = etCode;
    this.productError = productError;
    this.productTitle = productTitle;
    this.tvNext = tvNext;
    this.tvQuit = tvQuit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEnterCodecBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEnterCodecBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; parent, when non-null, only supplies layout
    // parameters, and the addView below attaches it, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_enter_codec, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEnterCodecBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the error below can name the missing view.
    int id;
    missingId: {
      // clEnterCode is the root itself, so it and rootView hold the same object, and a root of
      // another type fails here with ClassCastException before any child lookup.
      ConstraintLayout clEnterCode = (ConstraintLayout) rootView;

      id = R.id.et_code;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.product_error;
      TextView productError = ViewBindings.findChildViewById(rootView, id);
      if (productError == null) {
        break missingId;
      }

      id = R.id.product_title;
      TextView productTitle = ViewBindings.findChildViewById(rootView, id);
      if (productTitle == null) {
        break missingId;
      }

      // The first failed lookup wins: with both tv_next and tv_quit absent, the break here leaves
      // id at R.id.tv_next and only that name is reported.
      id = R.id.tv_next;
      TextView tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      id = R.id.tv_quit;
      TextView tvQuit = ViewBindings.findChildViewById(rootView, id);
      if (tvQuit == null) {
        break missingId;
      }

      return new DialogEnterCodecBinding((ConstraintLayout) rootView, clEnterCode, etCode,
          productError, productTitle, tvNext, tvQuit);
    }
    // Reached only by a break; getResourceName expands the failing id into its full
    // package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
