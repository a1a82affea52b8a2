/*
 * Inflates the fragment_add_contact layout and holds typed references to its ConstraintLayout root
 * and ten child views, among them three TvEdit fields, two TvSpinner fields and two buttons.
 * Control runs from either inflate overload into bind, the only caller of the private constructor,
 * so every field of a returned binding is non-null. The fields are final and set once; code that
 * inflates the layout again must create a new binding.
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
import com.gartanix.videomeeting.conference.widget.TvEdit;
import com.gartanix.videomeeting.conference.widget.TvSpinner;

public final class FragmentAddContactBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final TvEdit etIp;

  @NonNull
  public final TvEdit etName;

  @NonNull
  public final TvEdit etNumber;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final TvSpinner spinnerBandWidth;

  @NonNull
  public final TvSpinner spinnerCallProtocol;

  @NonNull
  public final FrameLayout statusBarContainer;

  @NonNull
  public final TextView title;

  private FragmentAddContactBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnSave, @NonNull TvEdit etIp, @NonNull TvEdit etName,
      @NonNull TvEdit etNumber, @NonNull ImageView ivBg, @NonNull TvSpinner spinnerBandWidth,
      @NonNull TvSpinner spinnerCallProtocol, @NonNull FrameLayout statusBarContainer,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnSave = btnSave;
    this.etIp = etIp;
    this.etName = etName;
    this.etNumber = etNumber;
    this.ivBg = ivBg;
    this.spinnerBandWidth = spinnerBandWidth;
    this.spinnerCallProtocol = spinnerCallProtocol;
    this.statusBarContainer = statusBarContainer;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddContactBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no container supplies layout parameters for the root at
    // inflation time.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false keeps the returned view the layout's root, which bind
    // expects, while still letting the inflater build layout parameters for that parent.
    View root = inflater.inflate(R.layout.fragment_add_contact, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddContactBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The lookups run in field order from btn_cancel to title; a break leaves id at the current
    // lookup, so with btn_save present but et_ip absent the exception names et_ip and the later
    // views are never searched.
    missingId: {
      id = R.id.btn_cancel;
      // findChildViewById looks only among descendants of rootView, not at rootView itself.
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.et_ip;
      TvEdit etIp = ViewBindings.findChildViewById(rootView, id);
      if (etIp == null) {
        break missingId;
      }

      id = R.id.et_name;
      TvEdit etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.et_number;
      TvEdit etNumber = ViewBindings.findChildViewById(rootView, id);
      if (etNumber == null) {
        break missingId;
      }

      id = R.id.iv_bg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.spinner_band_width;
      TvSpinner spinnerBandWidth = ViewBindings.findChildViewById(rootView, id);
      if (spinnerBandWidth == null) {
        break missingId;
      }

      id = R.id.spinner_call_protocol;
      TvSpinner spinnerCallProtocol = ViewBindings.findChildViewById(rootView, id);
      if (spinnerCallProtocol == null) {
        break missingId;
      }

      id = R.id.status_bar_container;
      FrameLayout statusBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (statusBarContainer == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top element is not a
      // ConstraintLayout.
      return new FragmentAddContactBinding((ConstraintLayout) rootView, btnCancel, btnSave, etIp,
          etName, etNumber, ivBg, spinnerBandWidth, spinnerCallProtocol, statusBarContainer, title);
    }
    // The numeric id becomes its package:type/name resource name, so the message says which view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
