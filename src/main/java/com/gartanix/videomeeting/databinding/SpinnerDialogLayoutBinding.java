/*
 * Wraps the spinner_dialog_layout view tree in a holder for its list and title. inflate() creates
 * the tree and hands it to bind(), which needs item_list and title under the root. It builds the
 * holder only when both are found; otherwise it throws, naming the first missing one. The binding
 * only holds the views and sets no adapter or text.
 */
package com.gartanix.videomeeting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.VerticalGridView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.videomeeting.R;

/**
 * Binding for spinner_dialog_layout: the choice dialog of TvSpinner and TvSpinnerSmall: a title
 * over the list of items.
 */
public final class SpinnerDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A leanback VerticalGridView; this class sets no adapter or focus behaviour on it.
   */
  @NonNull
  public final VerticalGridView itemList;

  @NonNull
  public final TextView title;

  private SpinnerDialogLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull VerticalGridView itemList, @NonNull TextView title) {
    this.rootView = rootView;
    this.itemList = itemList;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.spinner_dialog_layout, parent, false);
    // Added here so that root stays the dialog content itself; an inflate with attachToRoot true
    // would return the parent instead.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerDialogLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.item_list;
      // The cast to VerticalGridView means a plain RecyclerView under this id throws
      // ClassCastException.
      VerticalGridView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new SpinnerDialogLayoutBinding((LinearLayout) rootView, itemList, title);
    }
    // If item_list is absent, id is still R.id.item_list and title is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
