/*
 * Turns the call_record_item layout into a holder with one typed field per required child view.
 * Both inflate overloads end in bind(), which looks up the children in a fixed order. It then
 * either builds the holder or throws, naming the first id it could not find. getRoot() gives back
 * the row's LinearLayout.
 */
package com.gartanix.videomeeting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.videomeeting.R;

/**
 * Binding for call_record_item: one call record row: the call icon, the direction, the number, the
 * date and the duration (id tiem).
 */
public final class CallRecordItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView callOp;

  @NonNull
  public final TextView date;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView tiem;

  private CallRecordItemBinding(@NonNull LinearLayout rootView, @NonNull TextView callOp,
      @NonNull TextView date, @NonNull ImageView image, @NonNull TextView name,
      @NonNull TextView tiem) {
    this.rootView = rootView;
    this.callOp = callOp;
    this.date = date;
    this.image = image;
    this.name = name;
    this.tiem = tiem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallRecordItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the row's root layout attributes get no LayoutParams, and the row is
    // left detached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallRecordItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.call_record_item, parent, false);
    // Adding by hand keeps root as the row itself; inflating with attachToRoot true would return
    // the parent, which bind() could not use.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallRecordItemBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the view that is missing.
    int id;
    missingId: {
      id = R.id.call_op;
      // findChildViewById searches below the root, not the root itself; a root that is no
      // ViewGroup fails here, on call_op, before the cast.
      TextView callOp = ViewBindings.findChildViewById(rootView, id);
      if (callOp == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.tiem;
      TextView tiem = ViewBindings.findChildViewById(rootView, id);
      if (tiem == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new CallRecordItemBinding((LinearLayout) rootView, callOp, date, image, name, tiem);
    }
    // For example, with no image view in the layout, call_op and date are found, id stays at
    // R.id.image, and the message ends in "id/image".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
