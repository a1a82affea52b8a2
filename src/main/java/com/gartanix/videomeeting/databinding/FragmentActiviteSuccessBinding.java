/*
 * Inflates the fragment_activite_success layout and exposes its ConstraintLayout root and its one
 * required child, tv_experience_now, as fields. Both inflate overloads create the view tree and
 * hand it to bind, which alone builds an instance and throws if the child is absent.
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

public final class FragmentActiviteSuccessBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvExperienceNow;

  private FragmentActiviteSuccessBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvExperienceNow) {
    this.rootView = rootView;
    this.tvExperienceNow = tvExperienceNow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentActiviteSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActiviteSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches inside the inflater, so bind receives the layout's root rather than parent;
    // attaching is done separately below and then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_activite_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActiviteSuccessBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.tv_experience_now;
      // findChildViewById searches only below rootView, so a root that itself carries this id does
      // not satisfy the lookup.
      TextView tvExperienceNow = ViewBindings.findChildViewById(rootView, id);
      if (tvExperienceNow == null) {
        break missingId;
      }

      // Casting fails with ClassCastException if the root is another view type.
      return new FragmentActiviteSuccessBinding((ConstraintLayout) rootView, tvExperienceNow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
