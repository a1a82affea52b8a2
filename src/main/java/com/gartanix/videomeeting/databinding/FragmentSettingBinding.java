/*
 * Binds the fragment_setting layout to typed fields: four LinearLayouts named llAbout, llAccount,
 * llMeeting and llNat, four ImageView and MarqueeTextView pairs named after the same four items, a
 * title and a quit button. inflate builds the tree and passes it to bind. bind checks fourteen IDs
 * in alphabetical order and either returns an instance or throws a NullPointerException naming the
 * first missing ID. getRoot returns the ConstraintLayout root.
 */
package com.gartanix.videomeeting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.widget.MarqueeTextView;

public final class FragmentSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView aboutIcon;

  /**
   * Declared as MarqueeTextView, so the layout's about_name view must be that class or a subclass;
   * any other type there throws ClassCastException in bind.
   */
  @NonNull
  public final MarqueeTextView aboutName;

  @NonNull
  public final ImageView accountIcon;

  @NonNull
  public final MarqueeTextView accountName;

  /**
   * The four ll fields are looked up separately from the icon and name views, and bind does not
   * check that an icon or name sits inside the matching LinearLayout.
   */
  @NonNull
  public final LinearLayout llAbout;

  @NonNull
  public final LinearLayout llAccount;

  @NonNull
  public final LinearLayout llMeeting;

  @NonNull
  public final LinearLayout llNat;

  @NonNull
  public final ImageView meetingIcon;

  @NonNull
  public final MarqueeTextView meetingName;

  @NonNull
  public final ImageView natIcon;

  @NonNull
  public final MarqueeTextView natName;

  @NonNull
  public final TextView title;

  /**
   * Typed as Button; bind requires the view with ID tv_quit to be a Button.
   */
  @NonNull
  public final Button tvQuit;

  private FragmentSettingBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView aboutIcon,
      @NonNull MarqueeTextView aboutName, @NonNull ImageView accountIcon,
      @NonNull MarqueeTextView accountName, @NonNull LinearLayout llAbout,
      @NonNull LinearLayout llAccount, @NonNull LinearLayout llMeeting, @NonNull LinearLayout llNat,
      @NonNull ImageView meetingIcon, @NonNull MarqueeTextView meetingName,
      @NonNull ImageView natIcon, @NonNull MarqueeTextView natName, @NonNull TextView title,
      @NonNull Button tvQuit) {
    this.rootView = rootView;
    this.aboutIcon = aboutIcon;
    this.aboutName = aboutName;
    this.accountIcon = accountIcon;
    this.accountName = accountName;
    this.llAbout = llAbout;
    this.llAccount = llAccount;
    this.llMeeting = llMeeting;
    this.llNat = llNat;
    this.meetingIcon = meetingIcon;
    this.meetingName = meetingName;
    this.natIcon = natIcon;
    this.natName = natName;
    this.title = title;
    this.tvQuit = tvQuit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent or attachment; the returned binding's root stays detached until
    // the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from returning parent, so bind receives the
    // ConstraintLayout root, and parent, if given, only supplies layout params here. addView below
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, then breaks out on null, so the throw after the block
    // sees the ID of the first missing view. With the alphabetical order used here, if both ll_nat
    // and tv_quit were absent, the error names ll_nat, because it is checked eighth and tv_quit
    // fourteenth.
    missingId: {
      id = R.id.about_icon;
      // Returns null when no view below rootView has this ID; rootView itself is not matched.
      ImageView aboutIcon = ViewBindings.findChildViewById(rootView, id);
      if (aboutIcon == null) {
        break missingId;
      }

      id = R.id.about_name;
      MarqueeTextView aboutName = ViewBindings.findChildViewById(rootView, id);
      if (aboutName == null) {
        break missingId;
      }

      id = R.id.account_icon;
      ImageView accountIcon = ViewBindings.findChildViewById(rootView, id);
      if (accountIcon == null) {
        break missingId;
      }

      id = R.id.account_name;
      MarqueeTextView accountName = ViewBindings.findChildViewById(rootView, id);
      if (accountName == null) {
        break missingId;
      }

      id = R.id.ll_about;
      LinearLayout llAbout = ViewBindings.findChildViewById(rootView, id);
      if (llAbout == null) {
        break missingId;
      }

      id = R.id.ll_account;
      LinearLayout llAccount = ViewBindings.findChildViewById(rootView, id);
      if (llAccount == null) {
        break missingId;
      }

      id = R.id.ll_meeting;
      LinearLayout llMeeting = ViewBindings.findChildViewById(rootView, id);
      if (llMeeting == null) {
        break missingId;
      }

      id = R.id.ll_nat;
      LinearLayout llNat = ViewBindings.findChildViewById(rootView, id);
      if (llNat == null) {
        break missingId;
      }

      id = R.id.meeting_icon;
      ImageView meetingIcon = ViewBindings.findChildViewById(rootView, id);
      if (meetingIcon == null) {
        break missingId;
      }

      id = R.id.meeting_name;
      MarqueeTextView meetingName = ViewBindings.findChildViewById(rootView, id);
      if (meetingName == null) {
        break missingId;
      }

      id = R.id.nat_icon;
      ImageView natIcon = ViewBindings.findChildViewById(rootView, id);
      if (natIcon == null) {
        break missingId;
      }

      id = R.id.nat_name;
      MarqueeTextView natName = ViewBindings.findChildViewById(rootView, id);
      if (natName == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_quit;
      Button tvQuit = ViewBindings.findChildViewById(rootView, id);
      if (tvQuit == null) {
        break missingId;
      }

      // Reached only when all fourteen views were found; the cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new FragmentSettingBinding((ConstraintLayout) rootView, aboutIcon, aboutName,
          accountIcon, accountName, llAbout, llAccount, llMeeting, llNat, meetingIcon,
          meetingName, natIcon, natName, title, tvQuit);
    }
    // Resolves the failing ID to a package:type/entry name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
