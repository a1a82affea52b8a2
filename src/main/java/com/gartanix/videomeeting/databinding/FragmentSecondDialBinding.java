/*
 * Binds the fragment_second_dial layout, whose root is a FrameLayout, to typed fields. These are
 * the buttons btnNum0 to btnNum9, btnNumAsterisk and btnNumPound, the EditText etCallNum, a
 * ConstraintLayout named layoutInfo and a title. Callers inflate or bind once and then use the
 * fields directly. bind checks fifteen IDs in order and fails with a NullPointerException on the
 * first one the view tree lacks.
 */
package com.gartanix.videomeeting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.videomeeting.R;

public final class FragmentSecondDialBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * btnNum0 to btnNum9 are ten separate fields rather than an array, so code that handles the
   * keypad uniformly has to list them one by one.
   */
  @NonNull
  public final Button btnNum0;

  @NonNull
  public final Button btnNum1;

  @NonNull
  public final Button btnNum2;

  @NonNull
  public final Button btnNum3;

  @NonNull
  public final Button btnNum4;

  @NonNull
  public final Button btnNum5;

  @NonNull
  public final Button btnNum6;

  @NonNull
  public final Button btnNum7;

  @NonNull
  public final Button btnNum8;

  @NonNull
  public final Button btnNum9;

  @NonNull
  public final Button btnNumAsterisk;

  @NonNull
  public final Button btnNumPound;

  /**
   * Typed as plain EditText, unlike the TvEdit fields of the proxy bindings; the lookup in bind
   * requires the view with ID et_call_num to be an EditText or a subclass.
   */
  @NonNull
  public final EditText etCallNum;

  /**
   * A ConstraintLayout found below the FrameLayout root; it is a child view, not the root, and
   * getRoot never returns it.
   */
  @NonNull
  public final ConstraintLayout layoutInfo;

  @NonNull
  public final TextView title;

  private FragmentSecondDialBinding(@NonNull FrameLayout rootView, @NonNull Button btnNum0,
      @NonNull Button btnNum1, @NonNull Button btnNum2, @NonNull Button btnNum3,
      @NonNull Button btnNum4, @NonNull Button btnNum5, @NonNull Button btnNum6,
      @NonNull Button btnNum7, @NonNull Button btnNum8, @NonNull Button btnNum9,
      @NonNull Button btnNumAsterisk, @NonNull Button btnNumPound, @NonNull EditText etCallNum,
      @NonNull ConstraintLayout layoutInfo, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnNum0 = btnNum0;
    this.btnNum1 = btnNum1;
    this.btnNum2 = btnNum2;
    this.btnNum3 = btnNum3;
    this.btnNum4 = btnNum4;
    this.btnNum5 = btnNum5;
    this.btnNum6 = btnNum6;
    this.btnNum7 = btnNum7;
    this.btnNum8 = btnNum8;
    this.btnNum9 = btnNum9;
    this.btnNumAsterisk = btnNumAsterisk;
    this.btnNumPound = btnNumPound;
    this.etCallNum = etCallNum;
    this.layoutInfo = layoutInfo;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSecondDialBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflate(inflater, null, false): there is nothing to attach to, so the caller
    // places getRoot() into a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSecondDialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the FrameLayout root itself. Attachment
    // happens only through addView below, which requires parent to be non-null when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.fragment_second_dial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSecondDialBinding bind(@NonNull View rootView) {
    int id;
    // IDs are tried in alphabetical order of their names, from btn_num0 through title, and the
    // first null result breaks out of this block. That order decides which ID the error reports
    // when several are absent. If btn_num3 and title were both missing, the message names
    // btn_num3, since id holds R.id.btn_num3 when the break happens.
    missingId: {
      id = R.id.btn_num0;
      // The search covers descendants of rootView only. A view with this ID but of another type
      // fails with ClassCastException at this assignment rather than yielding null.
      Button btnNum0 = ViewBindings.findChildViewById(rootView, id);
      if (btnNum0 == null) {
        break missingId;
      }

      id = R.id.btn_num1;
      Button btnNum1 = ViewBindings.findChildViewById(rootView, id);
      if (btnNum1 == null) {
        break missingId;
      }

      id = R.id.btn_num2;
      Button btnNum2 = ViewBindings.findChildViewById(rootView, id);
      if (btnNum2 == null) {
        break missingId;
      }

      id = R.id.btn_num3;
      Button btnNum3 = ViewBindings.findChildViewById(rootView, id);
      if (btnNum3 == null) {
        break missingId;
      }

      id = R.id.btn_num4;
      Button btnNum4 = ViewBindings.findChildViewById(rootView, id);
      if (btnNum4 == null) {
        break missingId;
      }

      id = R.id.btn_num5;
      Button btnNum5 = ViewBindings.findChildViewById(rootView, id);
      if (btnNum5 == null) {
        break missingId;
      }

      id = R.id.btn_num6;
      Button btnNum6 = ViewBindings.findChildViewById(rootView, id);
      if (btnNum6 == null) {
        break missingId;
      }

      id = R.id.btn_num7;
      Button btnNum7 = ViewBindings.findChildViewById(rootView, id);
      if (btnNum7 == null) {
        break missingId;
      }

      id = R.id.btn_num8;
      Button btnNum8 = ViewBindings.findChildViewById(rootView, id);
      if (btnNum8 == null) {
        break missingId;
      }

      id = R.id.btn_num9;
      Button btnNum9 = ViewBindings.findChildViewById(rootView, id);
      if (btnNum9 == null) {
        break missingId;
      }

      // btn_num_asterisk is checked after btn_num9, so it is reached only once all ten digit
      // buttons are found.
      id = R.id.btn_num_asterisk;
      Button btnNumAsterisk = ViewBindings.findChildViewById(rootView, id);
      if (btnNumAsterisk == null) {
        break missingId;
      }

      id = R.id.btn_num_pound;
      Button btnNumPound = ViewBindings.findChildViewById(rootView, id);
      if (btnNumPound == null) {
        break missingId;
      }

      id = R.id.et_call_num;
      EditText etCallNum = ViewBindings.findChildViewById(rootView, id);
      if (etCallNum == null) {
        break missingId;
      }

      id = R.id.layout_info;
      ConstraintLayout layoutInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutInfo == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // All fifteen views exist at this point; the cast requires the inflated root to be a
      // FrameLayout.
      return new FragmentSecondDialBinding((FrameLayout) rootView, btnNum0, btnNum1, btnNum2,
          btnNum3, btnNum4, btnNum5, btnNum6, btnNum7, btnNum8, btnNum9, btnNumAsterisk,
          btnNumPound, etCallNum, layoutInfo, title);
    }
    // id still holds the ID that failed, and getResourceName renders it as a package:type/entry
    // string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
