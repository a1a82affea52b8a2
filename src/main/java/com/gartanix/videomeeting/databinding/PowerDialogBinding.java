/*
 * Wraps the power_dialog layout, a LinearLayout root containing three LinearLayouts with ids
 * btn_reboot, btn_shutdown and btn_sleep. inflate passes the inflated root to bind, which requires
 * all three and builds the binding, or throws naming the first id it could not find.
 */
package com.gartanix.videomeeting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.videomeeting.R;

public final class PowerDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * All three of these fields are LinearLayouts, so only View and ViewGroup methods apply to them.
   */
  @NonNull
  public final LinearLayout btnReboot;

  @NonNull
  public final LinearLayout btnShutdown;

  @NonNull
  public final LinearLayout btnSleep;

  private PowerDialogBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout btnReboot,
      @NonNull LinearLayout btnShutdown, @NonNull LinearLayout btnSleep) {
    this.rootView = rootView;
    this.btnReboot = btnReboot;
    this.btnShutdown = btnShutdown;
    this.btnSleep = btnSleep;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PowerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PowerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below so the root is returned; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.power_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PowerDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.btn_reboot;
      LinearLayout btnReboot = ViewBindings.findChildViewById(rootView, id);
      if (btnReboot == null) {
        break missingId;
      }

      id = R.id.btn_shutdown;
      LinearLayout btnShutdown = ViewBindings.findChildViewById(rootView, id);
      if (btnShutdown == null) {
        break missingId;
      }

      // Looked up last: if btn_shutdown and btn_sleep are both absent, the message names
      // btn_shutdown.
      id = R.id.btn_sleep;
      LinearLayout btnSleep = ViewBindings.findChildViewById(rootView, id);
      if (btnSleep == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new PowerDialogBinding((LinearLayout) rootView, btnReboot, btnShutdown, btnSleep);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
