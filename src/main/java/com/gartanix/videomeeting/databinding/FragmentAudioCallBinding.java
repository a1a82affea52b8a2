/*
 * Inflates the fragment_audio_call layout and holds typed references to thirteen of its views plus
 * the ConstraintLayout root: five LinearLayout containers, three images and five text views.
 * Either inflate overload produces the view tree and passes it to bind, which is the only caller
 * of the private constructor, so an instance exists only when all thirteen views were found. The
 * fields are final and set once, so a binding stays tied to the hierarchy it was built from.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.videomeeting.R;

public final class FragmentAudioCallBinding implements ViewBinding {
  /**
   * Private and returned by getRoot with the ConstraintLayout type that bind casts to.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final LinearLayout btnCloseMic;

  @NonNull
  public final LinearLayout btnContainer;

  @NonNull
  public final LinearLayout btnDrop;

  @NonNull
  public final LinearLayout btnInfo;

  @NonNull
  public final LinearLayout btnSecondDail;

  @NonNull
  public final ImageView imgCloseMic;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView number;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView tips;

  @NonNull
  public final TextView titleCloseMic;

  /**
   * Private, so bind is the only way to obtain an instance and every argument has already been
   * checked non-null.
   */
  private FragmentAudioCallBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView avatar,
      @NonNull LinearLayout btnCloseMic, @NonNull LinearLayout btnContainer,
      @NonNull LinearLayout btnDrop, @NonNull LinearLayout btnInfo,
      @NonNull LinearLayout btnSecondDail, @NonNull ImageView imgCloseMic, @NonNull ImageView ivBg,
      @NonNull TextView name, @NonNull TextView number, @NonNull TextView time,
      @NonNull TextView tips, @NonNull TextView titleCloseMic) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.btnCloseMic = btnCloseMic;
    this.btnContainer = btnContainer;
    this.btnDrop = btnDrop;
    this.btnInfo = btnInfo;
    this.btnSecondDail = btnSecondDail;
    this.imgCloseMic = imgCloseMic;
    this.ivBg = ivBg;
    this.name = name;
    this.number = number;
    this.time = time;
    this.tips = tips;
    this.titleCloseMic = titleCloseMic;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAudioCallBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated without layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAudioCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand below, never inside the inflater, because inflating with
    // attach true would return parent and bind would then search the wrong tree.
    View root = inflater.inflate(R.layout.fragment_audio_call, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAudioCallBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Thirteen lookups run in field order; a break leaves id at the view being looked up, so if
    // avatar and btn_close_mic are found but btn_container is not, the exception names
    // btn_container and no later view is searched.
    missingId: {
      id = R.id.avatar;
      // findChildViewById looks only below rootView, so the root carrying this id does not count.
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.btn_close_mic;
      LinearLayout btnCloseMic = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseMic == null) {
        break missingId;
      }

      id = R.id.btn_container;
      LinearLayout btnContainer = ViewBindings.findChildViewById(rootView, id);
      if (btnContainer == null) {
        break missingId;
      }

      id = R.id.btn_drop;
      LinearLayout btnDrop = ViewBindings.findChildViewById(rootView, id);
      if (btnDrop == null) {
        break missingId;
      }

      id = R.id.btn_info;
      LinearLayout btnInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnInfo == null) {
        break missingId;
      }

      id = R.id.btn_second_dail;
      LinearLayout btnSecondDail = ViewBindings.findChildViewById(rootView, id);
      if (btnSecondDail == null) {
        break missingId;
      }

      id = R.id.img_close_mic;
      ImageView imgCloseMic = ViewBindings.findChildViewById(rootView, id);
      if (imgCloseMic == null) {
        break missingId;
      }

      id = R.id.iv_bg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.number;
      TextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      id = R.id.title_close_mic;
      TextView titleCloseMic = ViewBindings.findChildViewById(rootView, id);
      if (titleCloseMic == null) {
        break missingId;
      }

      // Casting throws ClassCastException when the layout's root is not a ConstraintLayout, even
      // after all lookups succeeded.
      return new FragmentAudioCallBinding((ConstraintLayout) rootView, avatar, btnCloseMic,
          btnContainer, btnDrop, btnInfo, btnSecondDail, imgCloseMic, ivBg, name, number, time,
          tips, titleCloseMic);
    }
    // getResourceName gives the id's package:type/name text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
