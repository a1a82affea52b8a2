/*
 * Gives typed access to the views of the meeting parameter layout: three buttons, one background
 * ImageView, twenty-one TvSpinner pickers and four switches, all under a FrameLayout root. Both
 * inflate methods build the view tree and hand it to bind, which looks up every child id in a
 * fixed order. bind then passes all the found views to the private constructor. Any binding that
 * exists therefore holds all twenty-nine child views. If any id is absent, no binding is created
 * and the caller gets a NullPointerException naming the first missing view.
 */
package com.gartanix.videomeeting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.widget.TvSpinner;

/**
 * Instances come only from the static factories because the constructor is private. Callers reach
 * the views through the public final fields and reach the whole tree through getRoot. Every field
 * is assigned once and never changes, so one binding always refers to the same view objects for
 * its lifetime.
 */
public final class FragmentMeetingParameterBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it as a FrameLayout rather than a
   * plain View. bind casts the root to this type.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The three buttons, the background image, the spinners and the switches below are each found by
   * id inside the root. None of them can be null once construction succeeds, because bind stops on
   * the first null lookup.
   */
  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnReset;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final ImageView ivBg;

  /**
   * The twenty-one spinner fields are in alphabetical order by id, which is also the order in
   * which bind looks them up.
   */
  @NonNull
  public final TvSpinner spinnerAudioProtocol;

  @NonNull
  public final TvSpinner spinnerAudioRecEndian;

  @NonNull
  public final TvSpinner spinnerAudioSendEndian;

  @NonNull
  public final TvSpinner spinnerAuxMainJitter;

  @NonNull
  public final TvSpinner spinnerAuxSwitch;

  @NonNull
  public final TvSpinner spinnerBandWidth;

  @NonNull
  public final TvSpinner spinnerCallProtocol;

  @NonNull
  public final TvSpinner spinnerCamera;

  @NonNull
  public final TvSpinner spinnerMic;

  @NonNull
  public final TvSpinner spinnerPreviewVideoFormat;

  @NonNull
  public final TvSpinner spinnerSipBand;

  @NonNull
  public final TvSpinner spinnerSpeak;

  @NonNull
  public final TvSpinner spinnerVideoMainBps;

  @NonNull
  public final TvSpinner spinnerVideoMainFormat;

  @NonNull
  public final TvSpinner spinnerVideoMainFps;

  @NonNull
  public final TvSpinner spinnerVideoMainH264;

  @NonNull
  public final TvSpinner spinnerVideoMainJitter;

  @NonNull
  public final TvSpinner spinnerVideoMainProtocol;

  @NonNull
  public final TvSpinner spinnerVideoSubFormat;

  @NonNull
  public final TvSpinner spinnerVideoSubFps;

  @NonNull
  public final TvSpinner spinnerVideoSubProtocol;

  /**
   * The four switches are looked up last in bind. A layout missing one of them fails only after
   * every button, image and spinner has been found.
   */
  @NonNull
  public final Switch switchAutoAccept;

  @NonNull
  public final Switch switchEnableVideoSub;

  @NonNull
  public final Switch switchEncryption;

  @NonNull
  public final Switch switchWayToReturn;

  /**
   * Stores the references it is given without checking them. Its only caller is bind, which has
   * already rejected null lookups. The argument order must match the field list exactly: many
   * parameters share the TvSpinner type, so swapping two of them would still compile and would
   * silently bind the wrong views.
   */
  private FragmentMeetingParameterBinding(@NonNull FrameLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnReset, @NonNull Button btnSave, @NonNull ImageView ivBg,
      @NonNull TvSpinner spinnerAudioProtocol, @NonNull TvSpinner spinnerAudioRecEndian,
      @NonNull TvSpinner spinnerAudioSendEndian, @NonNull TvSpinner spinnerAuxMainJitter,
      @NonNull TvSpinner spinnerAuxSwitch, @NonNull TvSpinner spinnerBandWidth,
      @NonNull TvSpinner spinnerCallProtocol, @NonNull TvSpinner spinnerCamera,
      @NonNull TvSpinner spinnerMic, @NonNull TvSpinner spinnerPreviewVideoFormat,
      @NonNull TvSpinner spinnerSipBand, @NonNull TvSpinner spinnerSpeak,
      @NonNull TvSpinner spinnerVideoMainBps, @NonNull TvSpinner spinnerVideoMainFormat,
      @NonNull TvSpinner spinnerVideoMainFps, @NonNull TvSpinner spinnerVideoMainH264,
      @NonNull TvSpinner spinnerVideoMainJitter, @NonNull TvSpinner spinnerVideoMainProtocol,
      @NonNull TvSpinner spinnerVideoSubFormat, @NonNull TvSpinner spinnerVideoSubFps,
      @NonNull TvSpinner spinnerVideoSubProtocol, @NonNull Switch switchAutoAccept,
      @NonNull Switch switchEnableVideoSub, @NonNull Switch switchEncryption,
      @NonNull Switch switchWayToReturn) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnReset = btnReset;
    this.btnSave = btnSave;
    this.ivBg = ivBg;
    this.spinnerAudioProtocol = spinnerAudioProtocol;
    this.spinnerAudioRecEndian = spinnerAudioRecEndian;
    this.spinnerAudioSendEndian = spinnerAudioSendEndian;
    this.spinnerAuxMainJitter = spinnerAuxMainJitter;
    this.spinnerAuxSwitch = spinnerAuxSwitch;
    this.spinnerBandWidth = spinnerBandWidth;
    this.spinnerCallProtocol = spinnerCallProtocol;
    this.spinnerCamera = spinnerCamera;
    this.spinnerMic = spinnerMic;
    this.spinnerPreviewVideoFormat = spinnerPreviewVideoFormat;
    this.spinnerSipBand = spinnerSipBand;
    this.spinnerSpeak = spinnerSpeak;
    this.spinnerVideoMainBps = spinnerVideoMainBps;
    this.spinnerVideoMainFormat = spinnerVideoMainFormat;
    this.spinnerVideoMainFps = spinnerVideoMainFps;
    this.spinnerVideoMainH264 = spinnerVideoMainH264;
    this.spinnerVideoMainJitter = spinnerVideoMainJitter;
    this.spinnerVideoMainProtocol = spinnerVideoMainProtocol;
    this.spinnerVideoSubFormat = spinnerVideoSubFormat;
    this.spinnerVideoSubFps = spinnerVideoSubFps;
    this.spinnerVideoSubProtocol = spinnerVideoSubProtocol;
    this.switchAutoAccept = switchAutoAccept;
    this.switchEnableVideoSub = switchEnableVideoSub;
    this.switchEncryption = switchEncryption;
    this.switchWayToReturn = switchWayToReturn;
  }

  /**
   * Fulfils the ViewBinding contract. The returned FrameLayout is the same view that was passed to
   * bind, not a copy, so a fragment can return it directly as its content view.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form for a detached tree: no parent and no attach. The returned root has no
   * parent, so the caller must add it to a container itself or return it from a fragment.
   */
  @NonNull
  public static FragmentMeetingParameterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null. Otherwise parent.addView is called on
   * null and throws before bind runs. With a null parent and false, the tree is built with no
   * layout parameters from a container.
   */
  @NonNull
  public static FragmentMeetingParameterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attachment, so LayoutInflater returns the layout's own root rather
    // than the parent. Any attaching is done below by hand. A non-null parent is still passed so
    // the inflater can build layout parameters that fit that container.
    View root = inflater.inflate(R.layout.fragment_meeting_parameter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflation alone does not ensure the expected ids exist. bind checks them and may throw, even
    // after the root has already been added to parent above.
    return bind(root);
  }

  /**
   * Works on any existing view tree, for example one inflated elsewhere, and not only on one built
   * by inflate. It needs every one of the twenty-nine ids to be present as a child of rootView. It
   * also needs rootView itself to be a FrameLayout, or the cast at the end throws
   * ClassCastException.
   */
  @NonNull
  public static FragmentMeetingParameterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // The labelled block lets each failed lookup jump straight to the error code below. Because id
    // is assigned just before each lookup, it still holds the failing id at the jump.
    missingId: {
      // Lookups run in a fixed order, and only the first missing view is reported. For example, if
      // both btn_save and spinner_mic are absent, the error names btn_save and spinner_mic is
      // never searched for.
      id = R.id.btn_cancel;
      // ViewBindings.findChildViewById searches the children of rootView for this id and returns
      // null when none matches. The result is cast to the declared type, so a view with the right
      // id but the wrong class fails with ClassCastException rather than with the missing-view
      // error.
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_reset;
      Button btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.iv_bg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.spinner_audio_protocol;
      TvSpinner spinnerAudioProtocol = ViewBindings.findChildViewById(rootView, id);
      if (spinnerAudioProtocol == null) {
        break missingId;
      }

      id = R.id.spinner_audio_rec_endian;
      TvSpinner spinnerAudioRecEndian = ViewBindings.findChildViewById(rootView, id);
      if (spinnerAudioRecEndian == null) {
        break missingId;
      }

      id = R.id.spinner_audio_send_endian;
      TvSpinner spinnerAudioSendEndian = ViewBindings.findChildViewById(rootView, id);
      if (spinnerAudioSendEndian == null) {
        break missingId;
      }

      id = R.id.spinner_aux_main_jitter;
      TvSpinner spinnerAuxMainJitter = ViewBindings.findChildViewById(rootView, id);
      if (spinnerAuxMainJitter == null) {
        break missingId;
      }

      id = R.id.spinner_aux_switch;
      TvSpinner spinnerAuxSwitch = ViewBindings.findChildViewById(rootView, id);
      if (spinnerAuxSwitch == null) {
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

      id = R.id.spinner_camera;
      TvSpinner spinnerCamera = ViewBindings.findChildViewById(rootView, id);
      if (spinnerCamera == null) {
        break missingId;
      }

      id = R.id.spinner_mic;
      TvSpinner spinnerMic = ViewBindings.findChildViewById(rootView, id);
      if (spinnerMic == null) {
        break missingId;
      }

      id = R.id.spinner_preview_video_format;
      TvSpinner spinnerPreviewVideoFormat = ViewBindings.findChildViewById(rootView, id);
      if (spinnerPreviewVideoFormat == null) {
        break missingId;
      }

      id = R.id.spinner_sip_band;
      TvSpinner spinnerSipBand = ViewBindings.findChildViewById(rootView, id);
      if (spinnerSipBand == null) {
        break missingId;
      }

      id = R.id.spinner_speak;
      TvSpinner spinnerSpeak = ViewBindings.findChildViewById(rootView, id);
      if (spinnerSpeak == null) {
        break missingId;
      }

      id = R.id.spinner_video_main_bps;
      TvSpinner spinnerVideoMainBps = ViewBindings.findChildViewById(rootView, id);
      if (spinnerVideoMainBps == null) {
        break missingId;
      }

      id = R.id.spinner_video_main_format;
      TvSpinner spinnerVideoMainFormat = ViewBindings.findChildViewById(rootView, id);
      if (spinnerVideoMainFormat == null) {
        break missingId;
      }

      id = R.id.spinner_video_main_fps;
      TvSpinner spinnerVideoMainFps = ViewBindings.findChildViewById(rootView, id);
      if (spinnerVideoMainFps == null) {
        break missingId;
      }

      id = R.id.spinner_video_main_h264;
      TvSpinner spinnerVideoMainH264 = ViewBindings.findChildViewById(rootView, id);
      if (spinnerVideoMainH264 == null) {
        break missingId;
      }

      id = R.id.spinner_video_main_jitter;
      TvSpinner spinnerVideoMainJitter = ViewBindings.findChildViewById(rootView, id);
      if (spinnerVideoMainJitter == null) {
        break missingId;
      }

      id = R.id.spinner_video_main_protocol;
      TvSpinner spinnerVideoMainProtocol = ViewBindings.findChildViewById(rootView, id);
      if (spinnerVideoMainProtocol == null) {
        break missingId;
      }

      id = R.id.spinner_video_sub_format;
      TvSpinner spinnerVideoSubFormat = ViewBindings.findChildViewById(rootView, id);
      if (spinnerVideoSubFormat == null) {
        break missingId;
      }

      id = R.id.spinner_video_sub_fps;
      TvSpinner spinnerVideoSubFps = ViewBindings.findChildViewById(rootView, id);
      if (spinnerVideoSubFps == null) {
        break missingId;
      }

      id = R.id.spinner_video_sub_protocol;
      TvSpinner spinnerVideoSubProtocol = ViewBindings.findChildViewById(rootView, id);
      if (spinnerVideoSubProtocol == null) {
        break missingId;
      }

      id = R.id.switch_auto_accept;
      Switch switchAutoAccept = ViewBindings.findChildViewById(rootView, id);
      if (switchAutoAccept == null) {
        break missingId;
      }

      id = R.id.switch_enable_video_sub;
      Switch switchEnableVideoSub = ViewBindings.findChildViewById(rootView, id);
      if (switchEnableVideoSub == null) {
        break missingId;
      }

      id = R.id.switch_encryption;
      Switch switchEncryption = ViewBindings.findChildViewById(rootView, id);
      if (switchEncryption == null) {
        break missingId;
      }

      id = R.id.switch_way_to_return;
      Switch switchWayToReturn = ViewBindings.findChildViewById(rootView, id);
      if (switchWayToReturn == null) {
        break missingId;
      }

      // Reached only when all twenty-nine lookups are non-null. The root cast to FrameLayout is
      // the last check. It throws ClassCastException if the layout's top view is some other type.
      return new FragmentMeetingParameterBinding((FrameLayout) rootView, btnCancel, btnReset,
          btnSave, ivBg, spinnerAudioProtocol, spinnerAudioRecEndian, spinnerAudioSendEndian,
          spinnerAuxMainJitter, spinnerAuxSwitch, spinnerBandWidth, spinnerCallProtocol,
          spinnerCamera, spinnerMic, spinnerPreviewVideoFormat, spinnerSipBand, spinnerSpeak,
          spinnerVideoMainBps, spinnerVideoMainFormat, spinnerVideoMainFps, spinnerVideoMainH264,
          spinnerVideoMainJitter, spinnerVideoMainProtocol, spinnerVideoSubFormat,
          spinnerVideoSubFps, spinnerVideoSubProtocol, switchAutoAccept, switchEnableVideoSub,
          switchEncryption, switchWayToReturn);
    }
    // Turns the failing numeric id back into its full resource name, in the form
    // package:type/entry. For example, a missing btn_reset gives a name ending in id/btn_reset.
    // getResourceName itself throws Resources.NotFoundException if the id is not known to
    // rootView's resources.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown, not a checked exception, so callers of inflate and bind
    // need not declare it. The message carries the resource name found above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
