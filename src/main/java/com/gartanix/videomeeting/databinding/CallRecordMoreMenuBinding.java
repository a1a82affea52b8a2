/*
 * Wraps the call_record_more_menu layout in a holder that exposes its two buttons. inflate()
 * builds the view tree and passes it to bind(), which needs both btn_add_to_contact and btn_delete
 * under the root. With both found it returns the holder; otherwise it throws, naming the first
 * missing id.
 */
package com.gartanix.videomeeting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.videomeeting.R;

/**
 * Binding for call_record_more_menu: the pop-up menu of a call record: add the number to the
 * contacts, or delete the record.
 */
public final class CallRecordMoreMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAddToContact;

  @NonNull
  public final Button btnDelete;

  private CallRecordMoreMenuBinding(@NonNull LinearLayout rootView, @NonNull Button btnAddToContact,
      @NonNull Button btnDelete) {
    this.rootView = rootView;
    this.btnAddToContact = btnAddToContact;
    this.btnDelete = btnDelete;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallRecordMoreMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the menu's root gets no LayoutParams from its layout attributes and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallRecordMoreMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.call_record_more_menu, parent, false);
    if (attachToParent) {
      // Added after inflating so that root is the menu itself, not the parent that attachToRoot
      // true would return.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallRecordMoreMenuBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out to the throw below; the block returns only when both buttons
    // are found.
    missingId: {
      id = R.id.btn_add_to_contact;
      Button btnAddToContact = ViewBindings.findChildViewById(rootView, id);
      if (btnAddToContact == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      Button btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new CallRecordMoreMenuBinding((LinearLayout) rootView, btnAddToContact, btnDelete);
    }
    // A layout with btn_add_to_contact but no btn_delete leaves id at R.id.btn_delete, so the
    // message names btn_delete.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
