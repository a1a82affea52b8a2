/*
 * Wraps the dialog_license_will_expire layout, holding its ConstraintLayout root and the content,
 * title, tvCancelReminder and tvIKnow TextViews as final fields. Callers either inflate the layout
 * through one of the two inflate overloads or pass an existing root to bind. bind resolves each
 * child by ID and throws a NullPointerException naming the first one absent.
 */
package com.gartanix.videomeeting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.videomeeting.R;

public final class DialogLicenseWillExpireBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvCancelReminder;

  @NonNull
  public final TextView tvIKnow;

  private DialogLicenseWillExpireBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView content, @NonNull TextView title, @NonNull TextView tvCancelReminder,
      @NonNull TextView tvIKnow) {
    this.rootView = rootView;
    this.content = content;
    this.title = title;
    this.tvCancelReminder = tvCancelReminder;
    this.tvIKnow = tvIKnow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLicenseWillExpireBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLicenseWillExpireBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView below rather than by the inflater, so true with a null
    // parent throws there.
    View root = inflater.inflate(R.layout.dialog_license_will_expire, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLicenseWillExpireBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the error below can name the missing view.
    int id;
    missingId: {
      // IDs such as content and title also appear in other layouts; the search is limited to this
      // root's children, so the same ID elsewhere does not interfere.
      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_cancel_reminder;
      TextView tvCancelReminder = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelReminder == null) {
        break missingId;
      }

      id = R.id.tv_i_know;
      TextView tvIKnow = ViewBindings.findChildViewById(rootView, id);
      if (tvIKnow == null) {
        break missingId;
      }

      // Reached only after all four lookups return non-null; the root is then cast, which throws
      // ClassCastException for a root of another type.
      return new DialogLicenseWillExpireBinding((ConstraintLayout) rootView, content, title,
          tvCancelReminder, tvIKnow);
    }
    // The ID left in id is the first missing one in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
