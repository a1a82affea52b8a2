/*
 * Binds the twelve child views of the fragment_site_name_config layout to typed final fields under
 * a FrameLayout root. The views are a TextureView, one TvEdit, eight TvSpinnerSmall pickers and
 * two switches. inflate builds the tree and forwards its root to bind, and bind may also be called
 * directly on a tree built another way. bind checks the IDs in field order and stops at the first
 * one it cannot find, throwing a NullPointerException that names it, so a binding only exists with
 * all twelve views present.
 */
package com.gartanix.videomeeting.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.widget.TvEdit;
import com.gartanix.videomeeting.conference.widget.TvSpinnerSmall;

public final class FragmentSiteNameConfigBinding implements ViewBinding {
  /**
   * Typed as FrameLayout because bind casts the incoming view to that type. getRoot returns this
   * same instance.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextureView camera;

  @NonNull
  public final TvEdit etName;

  @NonNull
  public final TvSpinnerSmall spinnerBackgroundAlpha;

  @NonNull
  public final TvSpinnerSmall spinnerBackgroundColor;

  @NonNull
  public final TvSpinnerSmall spinnerFont;

  @NonNull
  public final TvSpinnerSmall spinnerFontAlpha;

  @NonNull
  public final TvSpinnerSmall spinnerFontColor;

  @NonNull
  public final TvSpinnerSmall spinnerFontOffset;

  @NonNull
  public final TvSpinnerSmall spinnerFontSize;

  @NonNull
  public final TvSpinnerSmall spinnerLocation;

  @NonNull
  public final Switch switchShowBackground;

  @NonNull
  public final Switch switchShowSiteName;

  /**
   * Nothing here checks for null, so every reference being present depends on bind having rejected
   * missing views first.
   */
  private FragmentSiteNameConfigBinding(@NonNull FrameLayout rootView,
      @NonNull TextureView camera, @NonNull TvEdit etName,
      @NonNull TvSpinnerSmall spinnerBackgroundAlpha,
      @NonNull TvSpinnerSmall spinnerBackgroundColor, @NonNull TvSpinnerSmall spinnerFont,
      @NonNull TvSpinnerSmall spinnerFontAlpha, @NonNull TvSpinnerSmall spinnerFontColor,
      @NonNull TvSpinnerSmall spinnerFontOffset, @NonNull TvSpinnerSmall spinnerFontSize,
      @NonNull TvSpinnerSmall spinnerLocation, @NonNull Switch switchShowBackground,
      @NonNull Switch switchShowSiteName) {
    this.rootView = rootView;
    this.camera = camera;
    this.etName = etName;
    this.spinnerBackgroundAlpha = spinnerBackgroundAlpha;
    this.spinnerBackgroundColor = spinnerBackgroundColor;
    this.spinnerFont = spinnerFont;
    this.spinnerFontAlpha = spinnerFontAlpha;
    this.spinnerFontColor = spinnerFontColor;
    this.spinnerFontOffset = spinnerFontOffset;
    this.spinnerFontSize = spinnerFontSize;
    this.spinnerLocation = spinnerLocation;
    this.switchShowBackground = switchShowBackground;
    this.switchShowSiteName = switchShowSiteName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSiteNameConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent. The result is detached, and its root has no layout
    // parameters until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSiteNameConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value as the layout root. If attachToParent is true, the root is
    // added afterwards, so a null parent with true fails at addView.
    View root = inflater.inflate(R.layout.fragment_site_name_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing ID throws only once the root is already inside the
    // parent.
    return bind(root);
  }

  @NonNull
  public static FragmentSiteNameConfigBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every failed lookup breaks out to the single error path below, carrying the ID last written
    // to id.
    missingId: {
      id = R.id.camera;
      TextureView camera = ViewBindings.findChildViewById(rootView, id);
      if (camera == null) {
        break missingId;
      }

      id = R.id.et_name;
      TvEdit etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.spinner_background_alpha;
      // Order decides which ID is reported. A layout missing both spinner_font and
      // spinner_font_size reports spinner_font, because it is searched first.
      TvSpinnerSmall spinnerBackgroundAlpha = ViewBindings.findChildViewById(rootView, id);
      if (spinnerBackgroundAlpha == null) {
        break missingId;
      }

      id = R.id.spinner_background_color;
      TvSpinnerSmall spinnerBackgroundColor = ViewBindings.findChildViewById(rootView, id);
      if (spinnerBackgroundColor == null) {
        break missingId;
      }

      id = R.id.spinner_font;
      TvSpinnerSmall spinnerFont = ViewBindings.findChildViewById(rootView, id);
      if (spinnerFont == null) {
        break missingId;
      }

      id = R.id.spinner_font_alpha;
      TvSpinnerSmall spinnerFontAlpha = ViewBindings.findChildViewById(rootView, id);
      if (spinnerFontAlpha == null) {
        break missingId;
      }

      id = R.id.spinner_font_color;
      TvSpinnerSmall spinnerFontColor = ViewBindings.findChildViewById(rootView, id);
      if (spinnerFontColor == null) {
        break missingId;
      }

      id = R.id.spinner_font_offset;
      TvSpinnerSmall spinnerFontOffset = ViewBindings.findChildViewById(rootView, id);
      if (spinnerFontOffset == null) {
        break missingId;
      }

      id = R.id.spinner_font_size;
      TvSpinnerSmall spinnerFontSize = ViewBindings.findChildViewById(rootView, id);
      if (spinnerFontSize == null) {
        break missingId;
      }

      id = R.id.spinner_location;
      TvSpinnerSmall spinnerLocation = ViewBindings.findChildViewById(rootView, id);
      if (spinnerLocation == null) {
        break missingId;
      }

      id = R.id.switch_show_background;
      Switch switchShowBackground = ViewBindings.findChildViewById(rootView, id);
      if (switchShowBackground == null) {
        break missingId;
      }

      id = R.id.switch_show_site_name;
      Switch switchShowSiteName = ViewBindings.findChildViewById(rootView, id);
      if (switchShowSiteName == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned non-null. The cast assumes the layout root
      // is a FrameLayout.
      return new FragmentSiteNameConfigBinding((FrameLayout) rootView, camera, etName,
          spinnerBackgroundAlpha, spinnerBackgroundColor, spinnerFont, spinnerFontAlpha,
          spinnerFontColor, spinnerFontOffset, spinnerFontSize, spinnerLocation,
          switchShowBackground, switchShowSiteName);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message. An ID
    // the resources cannot resolve would throw Resources.NotFoundException here instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
