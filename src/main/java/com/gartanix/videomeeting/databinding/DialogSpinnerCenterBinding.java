/*
 * Wraps the dialog_spinner_center layout and holds only its ConstraintLayout root, with no child
 * views to find, so building the binding needs just a root of that type.
 */
package com.gartanix.videomeeting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.gartanix.videomeeting.R;

public final class DialogSpinnerCenterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private DialogSpinnerCenterBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSpinnerCenterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached: no parent supplies layout parameters and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSpinnerCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_spinner_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSpinnerCenterBinding bind(@NonNull View rootView) {
    // A null root throws with the message rootView, since the NonNull annotation is not enforced
    // at runtime; any other non-ConstraintLayout root throws ClassCastException on the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new DialogSpinnerCenterBinding((ConstraintLayout) rootView);
  }
}
