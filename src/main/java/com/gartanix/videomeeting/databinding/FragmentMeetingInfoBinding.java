/*
 * Holds direct references to the views of the meeting-info layout, so code can fill in audio,
 * video and encryption figures without searching the view tree each time. Every instance comes
 * from bind. It can be called on a view that is already inflated, or through the two inflate
 * overloads, which inflate R.layout.fragment_meeting_info and then call bind. bind looks up 76
 * descendant views by id, wraps the one with id layout_h323 in its own IncludeH323InfoBinding, and
 * passes everything in order to the private constructor. If any lookup comes back null, bind
 * throws a NullPointerException that names the missing id, so a binding that is returned never
 * holds a null field. The object keeps nothing but these final references and never sets text,
 * visibility or listeners itself.
 */
package com.gartanix.videomeeting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.videomeeting.R;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot. All public fields are
 * final and are set once, from views that bind has already checked to be non-null.
 */
public final class FragmentMeetingInfoBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot. It is typed FrameLayout because bind casts the
   * given root view to that class before it builds the instance.
   */
  private final FrameLayout rootView;

  /**
   * Bound to R.id.call_settings_encryption_title. It is the first id bind looks up, so a layout
   * that lacks it fails before any other lookup runs.
   */
  public final TextView callSettingsEncryptionTitle;

  /**
   * Starts the 24 labelAudioCallStats fields. In bind, each one is bound to the id that spells its
   * name in snake case. This field and its id keep the spelling Filte/filte as they stand, so a
   * text search for the Filter form finds only the next field.
   */
  public final TextView labelAudioCallStatsCaptureFilteValue;

  public final TextView labelAudioCallStatsCaptureFilter;

  public final TextView labelAudioCallStatsCodec;

  public final TextView labelAudioCallStatsCodecValue;

  public final TextView labelAudioCallStatsDecoderName;

  public final TextView labelAudioCallStatsDecoderNameValue;

  /**
   * Its partner by name is labelAudioCallStatsDownloadValue; no field named
   * labelAudioCallStatsDownloadFilterValue exists. The same pattern holds for the upload pair
   * below.
   */
  public final TextView labelAudioCallStatsDownloadFilter;

  public final TextView labelAudioCallStatsDownloadValue;

  public final TextView labelAudioCallStatsEncoderName;

  public final TextView labelAudioCallStatsEncoderNameValue;

  public final TextView labelAudioCallStatsIce;

  public final TextView labelAudioCallStatsIceValue;

  public final TextView labelAudioCallStatsIp;

  public final TextView labelAudioCallStatsIpValue;

  /**
   * The jitter-buffer pair appears only in the audio group; the 32 video fields have no
   * counterpart for it.
   */
  public final TextView labelAudioCallStatsJitterBuffer;

  public final TextView labelAudioCallStatsJitterBufferValue;

  public final TextView labelAudioCallStatsPlayerFilter;

  public final TextView labelAudioCallStatsPlayerFilterValue;

  public final TextView labelAudioCallStatsReceiverLossRate;

  public final TextView labelAudioCallStatsReceiverLossRateValue;

  public final TextView labelAudioCallStatsSenderLossRate;

  public final TextView labelAudioCallStatsSenderLossRateValue;

  public final TextView labelAudioCallStatsUploadFilter;

  public final TextView labelAudioCallStatsUploadValue;

  /**
   * The ten labelCallStatsZrtp fields carry neither Audio nor Video in their names and are bound
   * to label_call_stats_zrtp_ ids. The five llAudioCallStatsZrtp layouts further down use the same
   * five suffixes.
   */
  public final TextView labelCallStatsZrtpAuthTagAlgo;

  public final TextView labelCallStatsZrtpAuthTagAlgoValue;

  public final TextView labelCallStatsZrtpCipherAlgo;

  public final TextView labelCallStatsZrtpCipherAlgoValue;

  public final TextView labelCallStatsZrtpHashAlgo;

  public final TextView labelCallStatsZrtpHashAlgoValue;

  public final TextView labelCallStatsZrtpKeyAgreementAlgo;

  public final TextView labelCallStatsZrtpKeyAgreementAlgoValue;

  public final TextView labelCallStatsZrtpSasAlgo;

  public final TextView labelCallStatsZrtpSasAlgoValue;

  /**
   * Starts the 32 labelVideoCallStats fields. They follow the audio list, leave out the jitter
   * buffer, and add estimated-download, fps and resolution pairs. The Filte spelling appears here
   * too.
   */
  public final TextView labelVideoCallStatsCaptureFilteValue;

  public final TextView labelVideoCallStatsCaptureFilter;

  public final TextView labelVideoCallStatsCodec;

  public final TextView labelVideoCallStatsCodecValue;

  public final TextView labelVideoCallStatsDecoderName;

  public final TextView labelVideoCallStatsDecoderNameValue;

  /**
   * As in the audio group, the download and upload captions pair by name with DownloadValue and
   * UploadValue rather than with a FilterValue field.
   */
  public final TextView labelVideoCallStatsDownloadFilter;

  public final TextView labelVideoCallStatsDownloadValue;

  public final TextView labelVideoCallStatsEncoderName;

  public final TextView labelVideoCallStatsEncoderNameValue;

  /**
   * The estimated-download pair exists only in the video group.
   */
  public final TextView labelVideoCallStatsEstimatedDownload;

  public final TextView labelVideoCallStatsEstimatedDownloadValue;

  public final TextView labelVideoCallStatsIce;

  public final TextView labelVideoCallStatsIceValue;

  public final TextView labelVideoCallStatsIp;

  public final TextView labelVideoCallStatsIpValue;

  public final TextView labelVideoCallStatsPlayerFilter;

  public final TextView labelVideoCallStatsPlayerFilterValue;

  public final TextView labelVideoCallStatsReceiverLossRate;

  public final TextView labelVideoCallStatsReceiverLossRateValue;

  public final TextView labelVideoCallStatsSenderLossRate;

  public final TextView labelVideoCallStatsSenderLossRateValue;

  public final TextView labelVideoCallStatsUploadFilter;

  public final TextView labelVideoCallStatsUploadValue;

  /**
   * The fps and resolution pairs, each split into sent and received, exist only in the video group
   * and have no audio counterpart.
   */
  public final TextView labelVideoCallStatsVideoFpsReceived;

  public final TextView labelVideoCallStatsVideoFpsReceivedValue;

  public final TextView labelVideoCallStatsVideoFpsSent;

  public final TextView labelVideoCallStatsVideoFpsSentValue;

  public final TextView labelVideoCallStatsVideoResolutionReceived;

  public final TextView labelVideoCallStatsVideoResolutionReceivedValue;

  public final TextView labelVideoCallStatsVideoResolutionSent;

  public final TextView labelVideoCallStatsVideoResolutionSentValue;

  /**
   * Holds the nested binding that bind builds from the view with id layout_h323, not the raw view.
   * The views inside that included layout are reached through this object's own fields, not
   * through this class.
   */
  public final IncludeH323InfoBinding layoutH323;

  /**
   * Bound to R.id.layout_info. Like every other field here, its presence is required: a layout
   * variant without this id makes bind throw.
   */
  public final LinearLayout layoutInfo;

  /**
   * Starts five LinearLayouts bound to ll_audio_call_stats_zrtp_ ids. Each is looked up on its
   * own; bind does not check that the matching labelCallStatsZrtp views sit inside them.
   */
  public final LinearLayout llAudioCallStatsZrtpAuthTagAlgo;

  public final LinearLayout llAudioCallStatsZrtpCipherAlgo;

  public final LinearLayout llAudioCallStatsZrtpHashAlgo;

  public final LinearLayout llAudioCallStatsZrtpKeyAgreementAlgo;

  public final LinearLayout llAudioCallStatsZrtpSasAlgo;

  /**
   * Bound to R.id.ll_media_encryption.
   */
  public final LinearLayout llMediaEncryption;

  /**
   * Bound to R.id.scrollView. It is the only field whose id keeps the camel-case field name
   * instead of the snake-case form.
   */
  public final ScrollView scrollView;

  private FragmentMeetingInfoBinding(@NonNull FrameLayout rootView, @NonNull TextView callSettingsEncryptionTitle,
      @NonNull TextView labelAudioCallStatsCaptureFilteValue,
      @NonNull TextView labelAudioCallStatsCaptureFilter, @NonNull TextView labelAudioCallStatsCodec,
      @NonNull TextView labelAudioCallStatsCodecValue,
      @NonNull TextView labelAudioCallStatsDecoderName,
      @NonNull TextView labelAudioCallStatsDecoderNameValue,
      @NonNull TextView labelAudioCallStatsDownloadFilter,
      @NonNull TextView labelAudioCallStatsDownloadValue,
      @NonNull TextView labelAudioCallStatsEncoderName,
      @NonNull TextView labelAudioCallStatsEncoderNameValue,
      @NonNull TextView labelAudioCallStatsIce, @NonNull TextView labelAudioCallStatsIceValue,
      @NonNull TextView labelAudioCallStatsIp, @NonNull TextView labelAudioCallStatsIpValue,
      @NonNull TextView labelAudioCallStatsJitterBuffer,
      @NonNull TextView labelAudioCallStatsJitterBufferValue,
      @NonNull TextView labelAudioCallStatsPlayerFilter,
      @NonNull TextView labelAudioCallStatsPlayerFilterValue,
      @NonNull TextView labelAudioCallStatsReceiverLossRate,
      @NonNull TextView labelAudioCallStatsReceiverLossRateValue,
      @NonNull TextView labelAudioCallStatsSenderLossRate,
      @NonNull TextView labelAudioCallStatsSenderLossRateValue,
      @NonNull TextView labelAudioCallStatsUploadFilter,
      @NonNull TextView labelAudioCallStatsUploadValue,
      @NonNull TextView labelCallStatsZrtpAuthTagAlgo,
      @NonNull TextView labelCallStatsZrtpAuthTagAlgoValue,
      @NonNull TextView labelCallStatsZrtpCipherAlgo,
      @NonNull TextView labelCallStatsZrtpCipherAlgoValue,
      @NonNull TextView labelCallStatsZrtpHashAlgo, @NonNull TextView labelCallStatsZrtpHashAlgoValue,
      @NonNull TextView labelCallStatsZrtpKeyAgreementAlgo,
      @NonNull TextView labelCallStatsZrtpKeyAgreementAlgoValue,
      @NonNull TextView labelCallStatsZrtpSasAlgo,
      @NonNull TextView labelCallStatsZrtpSasAlgoValue,
      @NonNull TextView labelVideoCallStatsCaptureFilteValue,
      @NonNull TextView labelVideoCallStatsCaptureFilter,
      @NonNull TextView labelVideoCallStatsCodec,
      @NonNull TextView labelVideoCallStatsCodecValue,
      @NonNull TextView labelVideoCallStatsDecoderName,
      @NonNull TextView labelVideoCallStatsDecoderNameValue,
      @NonNull TextView labelVideoCallStatsDownloadFilter,
      @NonNull TextView labelVideoCallStatsDownloadValue,
      @NonNull TextView labelVideoCallStatsEncoderName,
      @NonNull TextView labelVideoCallStatsEncoderNameValue,
      @NonNull TextView labelVideoCallStatsEstimatedDownload,
      @NonNull TextView labelVideoCallStatsEstimatedDownloadValue,
      @NonNull TextView labelVideoCallStatsIce, @NonNull TextView labelVideoCallStatsIceValue,
      @NonNull TextView labelVideoCallStatsIp, @NonNull TextView labelVideoCallStatsIpValue,
      @NonNull TextView labelVideoCallStatsPlayerFilter,
      @NonNull TextView labelVideoCallStatsPlayerFilterValue,
      @NonNull TextView labelVideoCallStatsReceiverLossRate,
      @NonNull TextView labelVideoCallStatsReceiverLossRateValue,
      @NonNull TextView labelVideoCallStatsSenderLossRate,
      @NonNull TextView labelVideoCallStatsSenderLossRateValue,
      @NonNull TextView labelVideoCallStatsUploadFilter,
      @NonNull TextView labelVideoCallStatsUploadValue,
      @NonNull TextView labelVideoCallStatsVideoFpsReceived,
      @NonNull TextView labelVideoCallStatsVideoFpsReceivedValue,
      @NonNull TextView labelVideoCallStatsVideoFpsSent,
      @NonNull TextView labelVideoCallStatsVideoFpsSentValue,
      @NonNull TextView labelVideoCallStatsVideoResolutionReceived,
      @NonNull TextView labelVideoCallStatsVideoResolutionReceivedValue,
      @NonNull TextView labelVideoCallStatsVideoResolutionSent,
      @NonNull TextView labelVideoCallStatsVideoResolutionSentValue,
      @NonNull IncludeH323InfoBinding layoutH323, @NonNull LinearLayout layoutInfo,
      @NonNull LinearLayout llAudioCallStatsZrtpAuthTagAlgo,
      @NonNull LinearLayout llAudioCallStatsZrtpCipherAlgo,
      @NonNull LinearLayout llAudioCallStatsZrtpHashAlgo,
      @NonNull LinearLayout llAudioCallStatsZrtpKeyAgreementAlgo,
      @NonNull LinearLayout llAudioCallStatsZrtpSasAlgo, @NonNull LinearLayout llMediaEncryption,
      @NonNull ScrollView scrollView) {
    // Only assignments follow. No view is read or changed, so creating the binding has no effect
    // on the layout it wraps.
    this.rootView = rootView;
    this.callSettingsEncryptionTitle = callSettingsEncryptionTitle;
    this.labelAudioCallStatsCaptureFilteValue = labelAudioCallStatsCaptureFilteValue;
    this.labelAudioCallStatsCaptureFilter = labelAudioCallStatsCaptureFilter;
    this.labelAudioCallStatsCodec = labelAudioCallStatsCodec;
    this.labelAudioCallStatsCodecValue = labelAudioCallStatsCodecValue;
    this.labelAudioCallStatsDecoderName = labelAudioCallStatsDecoderName;
    this.labelAudioCallStatsDecoderNameValue = labelAudioCallStatsDecoderNameValue;
    this.labelAudioCallStatsDownloadFilter = labelAudioCallStatsDownloadFilter;
    this.labelAudioCallStatsDownloadValue = labelAudioCallStatsDownloadValue;
    this.labelAudioCallStatsEncoderName = labelAudioCallStatsEncoderName;
    this.labelAudioCallStatsEncoderNameValue = labelAudioCallStatsEncoderNameValue;
    this.labelAudioCallStatsIce = labelAudioCallStatsIce;
    this.labelAudioCallStatsIceValue = labelAudioCallStatsIceValue;
    this.labelAudioCallStatsIp = labelAudioCallStatsIp;
    this.labelAudioCallStatsIpValue = labelAudioCallStatsIpValue;
    this.labelAudioCallStatsJitterBuffer = labelAudioCallStatsJitterBuffer;
    this.labelAudioCallStatsJitterBufferValue = labelAudioCallStatsJitterBufferValue;
    this.labelAudioCallStatsPlayerFilter = labelAudioCallStatsPlayerFilter;
    this.labelAudioCallStatsPlayerFilterValue = labelAudioCallStatsPlayerFilterValue;
    this.labelAudioCallStatsReceiverLossRate = labelAudioCallStatsReceiverLossRate;
    this.labelAudioCallStatsReceiverLossRateValue = labelAudioCallStatsReceiverLossRateValue;
    this.labelAudioCallStatsSenderLossRate = labelAudioCallStatsSenderLossRate;
    this.labelAudioCallStatsSenderLossRateValue = labelAudioCallStatsSenderLossRateValue;
    this.labelAudioCallStatsUploadFilter = labelAudioCallStatsUploadFilter;
    this.labelAudioCallStatsUploadValue = labelAudioCallStatsUploadValue;
    this.labelCallStatsZrtpAuthTagAlgo = labelCallStatsZrtpAuthTagAlgo;
    this.labelCallStatsZrtpAuthTagAlgoValue = labelCallStatsZrtpAuthTagAlgoValue;
    this.labelCallStatsZrtpCipherAlgo = labelCallStatsZrtpCipherAlgo;
    this.labelCallStatsZrtpCipherAlgoValue = labelCallStatsZrtpCipherAlgoValue;
    this.labelCallStatsZrtpHashAlgo = labelCallStatsZrtpHashAlgo;
    this.labelCallStatsZrtpHashAlgoValue = labelCallStatsZrtpHashAlgoValue;
    this.labelCallStatsZrtpKeyAgreementAlgo = labelCallStatsZrtpKeyAgreementAlgo;
    this.labelCallStatsZrtpKeyAgreementAlgoValue = labelCallStatsZrtpKeyAgreementAlgoValue;
    this.labelCallStatsZrtpSasAlgo = labelCallStatsZrtpSasAlgo;
    this.labelCallStatsZrtpSasAlgoValue = labelCallStatsZrtpSasAlgoValue;
    this.labelVideoCallStatsCaptureFilteValue = labelVideoCallStatsCaptureFilteValue;
    this.labelVideoCallStatsCaptureFilter = labelVideoCallStatsCaptureFilter;
    this.labelVideoCallStatsCodec = labelVideoCallStatsCodec;
    this.labelVideoCallStatsCodecValue = labelVideoCallStatsCodecValue;
    this.labelVideoCallStatsDecoderName = labelVideoCallStatsDecoderName;
    this.labelVideoCallStatsDecoderNameValue = labelVideoCallStatsDecoderNameValue;
    this.labelVideoCallStatsDownloadFilter = labelVideoCallStatsDownloadFilter;
    this.labelVideoCallStatsDownloadValue = labelVideoCallStatsDownloadValue;
    this.labelVideoCallStatsEncoderName = labelVideoCallStatsEncoderName;
    this.labelVideoCallStatsEncoderNameValue = labelVideoCallStatsEncoderNameValue;
    this.labelVideoCallStatsEstimatedDownload = labelVideoCallStatsEstimatedDownload;
    this.labelVideoCallStatsEstimatedDownloadValue = labelVideoCallStatsEstimatedDownloadValue;
    this.labelVideoCallStatsIce = labelVideoCallStatsIce;
    this.labelVideoCallStatsIceValue = labelVideoCallStatsIceValue;
    this.labelVideoCallStatsIp = labelVideoCallStatsIp;
    this.labelVideoCallStatsIpValue = labelVideoCallStatsIpValue;
    this.labelVideoCallStatsPlayerFilter = labelVideoCallStatsPlayerFilter;
    this.labelVideoCallStatsPlayerFilterValue = labelVideoCallStatsPlayerFilterValue;
    this.labelVideoCallStatsReceiverLossRate = labelVideoCallStatsReceiverLossRate;
    this.labelVideoCallStatsReceiverLossRateValue = labelVideoCallStatsReceiverLossRateValue;
    this.labelVideoCallStatsSenderLossRate = labelVideoCallStatsSenderLossRate;
    this.labelVideoCallStatsSenderLossRateValue = labelVideoCallStatsSenderLossRateValue;
    this.labelVideoCallStatsUploadFilter = labelVideoCallStatsUploadFilter;
    this.labelVideoCallStatsUploadValue = labelVideoCallStatsUploadValue;
    this.labelVideoCallStatsVideoFpsReceived = labelVideoCallStatsVideoFpsReceived;
    this.labelVideoCallStatsVideoFpsReceivedValue = labelVideoCallStatsVideoFpsReceivedValue;
    this.labelVideoCallStatsVideoFpsSent = labelVideoCallStatsVideoFpsSent;
    this.labelVideoCallStatsVideoFpsSentValue = labelVideoCallStatsVideoFpsSentValue;
    this.labelVideoCallStatsVideoResolutionReceived = labelVideoCallStatsVideoResolutionReceived;
    this.labelVideoCallStatsVideoResolutionReceivedValue = labelVideoCallStatsVideoResolutionReceivedValue;
    this.labelVideoCallStatsVideoResolutionSent = labelVideoCallStatsVideoResolutionSent;
    this.labelVideoCallStatsVideoResolutionSentValue = labelVideoCallStatsVideoResolutionSentValue;
    this.layoutH323 = layoutH323;
    this.layoutInfo = layoutInfo;
    this.llAudioCallStatsZrtpAuthTagAlgo = llAudioCallStatsZrtpAuthTagAlgo;
    this.llAudioCallStatsZrtpCipherAlgo = llAudioCallStatsZrtpCipherAlgo;
    this.llAudioCallStatsZrtpHashAlgo = llAudioCallStatsZrtpHashAlgo;
    this.llAudioCallStatsZrtpKeyAgreementAlgo = llAudioCallStatsZrtpKeyAgreementAlgo;
    this.llAudioCallStatsZrtpSasAlgo = llAudioCallStatsZrtpSasAlgo;
    this.llMediaEncryption = llMediaEncryption;
    this.scrollView = scrollView;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower return type FrameLayout. Callers get
   * FrameLayout methods without a cast, and generic ViewBinding code still sees a plain View.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment.
   */
  @NonNull
  public static FragmentMeetingInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater has no parent from which to build layout parameters for
    // the root. The root's layout_ attributes then take effect only once some container adds it
    // with its own parameters.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null; otherwise parent.addView throws a
   * NullPointerException before bind runs. When attachToParent is false, parent may be null and is
   * used only to build layout parameters.
   */
  @NonNull
  public static FragmentMeetingInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, so the inflater itself never attaches the root; a non-null parent
    // serves only for layout parameters. For example, with a container and attachToParent true,
    // the root is built with the container's parameters, added by the next statement as its last
    // child, and then bound.
    View root = inflater.inflate(R.layout.fragment_meeting_info, parent, false);
    // Attaching here rather than in the inflater means this method returns the new root's binding
    // in both cases. When attachToRoot is true, the inflater returns the parent instead, and that
    // could not be passed to bind.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView. If a required view is missing, the exception is thrown while
    // the root is already attached to the parent.
    return bind(root);
  }

  /**
   * Takes a view that is already inflated and must be a FrameLayout whose descendants carry all 76
   * ids. It either returns a fully populated binding or throws; it never returns null and never
   * leaves a field unset.
   */
  @NonNull
  public static FragmentMeetingInfoBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block on the first missing view; id then names that view.
    int id;
    // The labeled block ends only through the return at its end or through a break. Code after the
    // block is reached only when a lookup has failed.
    missingId: {
      // Lookups run in the same order as the constructor's parameters. When several views are
      // missing, only the first in this order is reported. For example, if both
      // call_settings_encryption_title and scrollView are absent, the message names
      // call_settings_encryption_title.
      id = R.id.call_settings_encryption_title;
      // ViewBindings.findChildViewById searches the children of rootView and their descendants,
      // not rootView itself. Its generic return is cast on assignment, so a view with this id but
      // of another class causes a ClassCastException here, not the missing-view path.
      TextView callSettingsEncryptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (callSettingsEncryptionTitle == null) {
        break missingId;
      }

      // Looks up the id with the Filte spelling. A layout that spells this id differently would
      // fail at this step.
      id = R.id.label_audio_call_stats_capture_filte_value;
      TextView labelAudioCallStatsCaptureFilteValue = ViewBindings.findChildViewById(rootView, id);
      if (labelAudioCallStatsCaptureFilteValue == null) {
        break missingId;
      }

      id = R.id.label_audio_call_stats_capture_filter;
      TextView labelAudioCallStatsCaptureFilter = ViewBindings.findChildViewById(rootView, id);
      if (labelAudioCallStatsCaptureFilter == null) {
        break missingId;
      }

      id = R.id.label_audio_call_stats_codec;
      TextView labelAudioCallStatsCodec = ViewBindings.findChildViewById(rootView, id);
      if (labelAudioCallStatsCodec == null) {
        break missingId;
      }

      id = R.id.label_audio_call_stats_codec_value;
      TextView labelAudioCallStatsCodecValue = ViewBindings.findChildViewById(rootView, id);
      if (labelAudioCallStatsCodecValue == null) {
        break missingId;
      }

      id = R.id.label_audio_call_stats_decoder_name;
      TextView labelAudioCallStatsDecoderName = ViewBindings.findChildViewById(rootView, id);
      if (labelAudioCallStatsDecoderName == null) {
        break missingId;
      }

      id = R.id.label_audio_call_stats_decoder_name_value;
      TextView labelAudioCallStatsDecoderNameValue = ViewBindings.findChildViewById(rootView, id);
      if (labelAudioCallStatsDecoderNameValue == null) {
        break missingId;
      }

      // From here the download and upload captions are looked up under download_filter and
      // upload_filter, and their values under download_value and upload_value, matching the field
      // names.
      id = R.id.label_audio_call_stats_download_filter;
      TextView labelAudioCallStatsDownloadFilter = ViewBindings.findChildViewById(rootView, id);
      if (labelAudioCallStatsDownloadFilter == null) {
        break missingId;
      }

      id = R.id.label_audio_call_stats_download_value;
      TextView labelAudioCallStatsDownloadValue = ViewBindings.findChildViewById(rootView, id);
      if (labelAudioCallStatsDownloadValue == null) {
        break missingId;
      }

      id = R.id.label_audio_call_stats_encoder_name;
      TextView labelAudioCallStatsEncoderName = ViewBindings.findChildViewById(rootView, id);
      if (labelAudioCallStatsEncoderName == null) {
        break missingId;
      }

      id = R.id.label_audio_call_stats_encoder_name_value;
      TextView labelAudioCallStatsEncoderNameValue = ViewBindings.findChildViewById(rootView, id);
      if (labelAudioCallStatsEncoderNameValue == null) {
        break missingId;
      }

      id = R.id.label_audio_call_stats_ice;
      TextView labelAudioCallStatsIce = ViewBindings.findChildViewById(rootView, id);
      if (labelAudioCallStatsIce == null) {
        break missingId;
      }

      id = R.id.label_audio_call_stats_ice_value;
      TextView labelAudioCallStatsIceValue = ViewBindings.findChildViewById(rootView, id);
      if (labelAudioCallStatsIceValue == null) {
        break missingId;
      }

      id = R.id.label_audio_call_stats_ip;
      TextView labelAudioCallStatsIp = ViewBindings.findChildViewById(rootView, id);
      if (labelAudioCallStatsIp == null) {
        break missingId;
      }

      id = R.id.label_audio_call_stats_ip_value;
      TextView labelAudioCallStatsIpValue = ViewBindings.findChildViewById(rootView, id);
      if (labelAudioCallStatsIpValue == null) {
        break missingId;
      }

      // The jitter-buffer lookups exist only in the audio section; the video section has no
      // matching ids.
      id = R.id.label_audio_call_stats_jitter_buffer;
      TextView labelAudioCallStatsJitterBuffer = ViewBindings.findChildViewById(rootView, id);
      if (labelAudioCallStatsJitterBuffer == null) {
        break missingId;
      }

      id = R.id.label_audio_call_stats_jitter_buffer_value;
      TextView labelAudioCallStatsJitterBufferValue = ViewBindings.findChildViewById(rootView, id);
      if (labelAudioCallStatsJitterBufferValue == null) {
        break missingId;
      }

      id = R.id.label_audio_call_stats_player_filter;
      TextView labelAudioCallStatsPlayerFilter = ViewBindings.findChildViewById(rootView, id);
      if (labelAudioCallStatsPlayerFilter == null) {
        break missingId;
      }

      id = R.id.label_audio_call_stats_player_filter_value;
      TextView labelAudioCallStatsPlayerFilterValue = ViewBindings.findChildViewById(rootView, id);
      if (labelAudioCallStatsPlayerFilterValue == null) {
        break missingId;
      }

      id = R.id.label_audio_call_stats_receiver_loss_rate;
      TextView labelAudioCallStatsReceiverLossRate = ViewBindings.findChildViewById(rootView, id);
      if (labelAudioCallStatsReceiverLossRate == null) {
        break missingId;
      }

      id = R.id.label_audio_call_stats_receiver_loss_rate_value;
      TextView labelAudioCallStatsReceiverLossRateValue = ViewBindings.findChildViewById(rootView, id);
      if (labelAudioCallStatsReceiverLossRateValue == null) {
        break missingId;
      }

      id = R.id.label_audio_call_stats_sender_loss_rate;
      TextView labelAudioCallStatsSenderLossRate = ViewBindings.findChildViewById(rootView, id);
      if (labelAudioCallStatsSenderLossRate == null) {
        break missingId;
      }

      id = R.id.label_audio_call_stats_sender_loss_rate_value;
      TextView labelAudioCallStatsSenderLossRateValue = ViewBindings.findChildViewById(rootView, id);
      if (labelAudioCallStatsSenderLossRateValue == null) {
        break missingId;
      }

      id = R.id.label_audio_call_stats_upload_filter;
      TextView labelAudioCallStatsUploadFilter = ViewBindings.findChildViewById(rootView, id);
      if (labelAudioCallStatsUploadFilter == null) {
        break missingId;
      }

      id = R.id.label_audio_call_stats_upload_value;
      TextView labelAudioCallStatsUploadValue = ViewBindings.findChildViewById(rootView, id);
      if (labelAudioCallStatsUploadValue == null) {
        break missingId;
      }

      // The ZRTP label lookups follow the audio section and come before any video lookup. A layout
      // without the encryption rows therefore fails at label_call_stats_zrtp_auth_tag_algo, even
      // if every audio view is present.
      id = R.id.label_call_stats_zrtp_auth_tag_algo;
      TextView labelCallStatsZrtpAuthTagAlgo = ViewBindings.findChildViewById(rootView, id);
      if (labelCallStatsZrtpAuthTagAlgo == null) {
        break missingId;
      }

      id = R.id.label_call_stats_zrtp_auth_tag_algo_value;
      TextView labelCallStatsZrtpAuthTagAlgoValue = ViewBindings.findChildViewById(rootView, id);
      if (labelCallStatsZrtpAuthTagAlgoValue == null) {
        break missingId;
      }

      id = R.id.label_call_stats_zrtp_cipher_algo;
      TextView labelCallStatsZrtpCipherAlgo = ViewBindings.findChildViewById(rootView, id);
      if (labelCallStatsZrtpCipherAlgo == null) {
        break missingId;
      }

      id = R.id.label_call_stats_zrtp_cipher_algo_value;
      TextView labelCallStatsZrtpCipherAlgoValue = ViewBindings.findChildViewById(rootView, id);
      if (labelCallStatsZrtpCipherAlgoValue == null) {
        break missingId;
      }

      id = R.id.label_call_stats_zrtp_hash_algo;
      TextView labelCallStatsZrtpHashAlgo = ViewBindings.findChildViewById(rootView, id);
      if (labelCallStatsZrtpHashAlgo == null) {
        break missingId;
      }

      id = R.id.label_call_stats_zrtp_hash_algo_value;
      TextView labelCallStatsZrtpHashAlgoValue = ViewBindings.findChildViewById(rootView, id);
      if (labelCallStatsZrtpHashAlgoValue == null) {
        break missingId;
      }

      id = R.id.label_call_stats_zrtp_key_agreement_algo;
      TextView labelCallStatsZrtpKeyAgreementAlgo = ViewBindings.findChildViewById(rootView, id);
      if (labelCallStatsZrtpKeyAgreementAlgo == null) {
        break missingId;
      }

      id = R.id.label_call_stats_zrtp_key_agreement_algo_value;
      TextView labelCallStatsZrtpKeyAgreementAlgoValue = ViewBindings.findChildViewById(rootView, id);
      if (labelCallStatsZrtpKeyAgreementAlgoValue == null) {
        break missingId;
      }

      id = R.id.label_call_stats_zrtp_sas_algo;
      TextView labelCallStatsZrtpSasAlgo = ViewBindings.findChildViewById(rootView, id);
      if (labelCallStatsZrtpSasAlgo == null) {
        break missingId;
      }

      id = R.id.label_call_stats_zrtp_sas_algo_value;
      TextView labelCallStatsZrtpSasAlgoValue = ViewBindings.findChildViewById(rootView, id);
      if (labelCallStatsZrtpSasAlgoValue == null) {
        break missingId;
      }

      // The video section repeats the audio pattern, again starting with the value view for the
      // capture filter before its caption.
      id = R.id.label_video_call_stats_capture_filte_value;
      TextView labelVideoCallStatsCaptureFilteValue = ViewBindings.findChildViewById(rootView, id);
      if (labelVideoCallStatsCaptureFilteValue == null) {
        break missingId;
      }

      id = R.id.label_video_call_stats_capture_filter;
      TextView labelVideoCallStatsCaptureFilter = ViewBindings.findChildViewById(rootView, id);
      if (labelVideoCallStatsCaptureFilter == null) {
        break missingId;
      }

      id = R.id.label_video_call_stats_codec;
      TextView labelVideoCallStatsCodec = ViewBindings.findChildViewById(rootView, id);
      if (labelVideoCallStatsCodec == null) {
        break missingId;
      }

      id = R.id.label_video_call_stats_codec_value;
      TextView labelVideoCallStatsCodecValue = ViewBindings.findChildViewById(rootView, id);
      if (labelVideoCallStatsCodecValue == null) {
        break missingId;
      }

      id = R.id.label_video_call_stats_decoder_name;
      TextView labelVideoCallStatsDecoderName = ViewBindings.findChildViewById(rootView, id);
      if (labelVideoCallStatsDecoderName == null) {
        break missingId;
      }

      id = R.id.label_video_call_stats_decoder_name_value;
      TextView labelVideoCallStatsDecoderNameValue = ViewBindings.findChildViewById(rootView, id);
      if (labelVideoCallStatsDecoderNameValue == null) {
        break missingId;
      }

      id = R.id.label_video_call_stats_download_filter;
      TextView labelVideoCallStatsDownloadFilter = ViewBindings.findChildViewById(rootView, id);
      if (labelVideoCallStatsDownloadFilter == null) {
        break missingId;
      }

      id = R.id.label_video_call_stats_download_value;
      TextView labelVideoCallStatsDownloadValue = ViewBindings.findChildViewById(rootView, id);
      if (labelVideoCallStatsDownloadValue == null) {
        break missingId;
      }

      id = R.id.label_video_call_stats_encoder_name;
      TextView labelVideoCallStatsEncoderName = ViewBindings.findChildViewById(rootView, id);
      if (labelVideoCallStatsEncoderName == null) {
        break missingId;
      }

      id = R.id.label_video_call_stats_encoder_name_value;
      TextView labelVideoCallStatsEncoderNameValue = ViewBindings.findChildViewById(rootView, id);
      if (labelVideoCallStatsEncoderNameValue == null) {
        break missingId;
      }

      // The estimated-download pair is required here even though the audio section has no
      // counterpart.
      id = R.id.label_video_call_stats_estimated_download;
      TextView labelVideoCallStatsEstimatedDownload = ViewBindings.findChildViewById(rootView, id);
      if (labelVideoCallStatsEstimatedDownload == null) {
        break missingId;
      }

      id = R.id.label_video_call_stats_estimated_download_value;
      TextView labelVideoCallStatsEstimatedDownloadValue = ViewBindings.findChildViewById(rootView, id);
      if (labelVideoCallStatsEstimatedDownloadValue == null) {
        break missingId;
      }

      id = R.id.label_video_call_stats_ice;
      TextView labelVideoCallStatsIce = ViewBindings.findChildViewById(rootView, id);
      if (labelVideoCallStatsIce == null) {
        break missingId;
      }

      id = R.id.label_video_call_stats_ice_value;
      TextView labelVideoCallStatsIceValue = ViewBindings.findChildViewById(rootView, id);
      if (labelVideoCallStatsIceValue == null) {
        break missingId;
      }

      id = R.id.label_video_call_stats_ip;
      TextView labelVideoCallStatsIp = ViewBindings.findChildViewById(rootView, id);
      if (labelVideoCallStatsIp == null) {
        break missingId;
      }

      id = R.id.label_video_call_stats_ip_value;
      TextView labelVideoCallStatsIpValue = ViewBindings.findChildViewById(rootView, id);
      if (labelVideoCallStatsIpValue == null) {
        break missingId;
      }

      id = R.id.label_video_call_stats_player_filter;
      TextView labelVideoCallStatsPlayerFilter = ViewBindings.findChildViewById(rootView, id);
      if (labelVideoCallStatsPlayerFilter == null) {
        break missingId;
      }

      id = R.id.label_video_call_stats_player_filter_value;
      TextView labelVideoCallStatsPlayerFilterValue = ViewBindings.findChildViewById(rootView, id);
      if (labelVideoCallStatsPlayerFilterValue == null) {
        break missingId;
      }

      id = R.id.label_video_call_stats_receiver_loss_rate;
      TextView labelVideoCallStatsReceiverLossRate = ViewBindings.findChildViewById(rootView, id);
      if (labelVideoCallStatsReceiverLossRate == null) {
        break missingId;
      }

      id = R.id.label_video_call_stats_receiver_loss_rate_value;
      TextView labelVideoCallStatsReceiverLossRateValue = ViewBindings.findChildViewById(rootView, id);
      if (labelVideoCallStatsReceiverLossRateValue == null) {
        break missingId;
      }

      id = R.id.label_video_call_stats_sender_loss_rate;
      TextView labelVideoCallStatsSenderLossRate = ViewBindings.findChildViewById(rootView, id);
      if (labelVideoCallStatsSenderLossRate == null) {
        break missingId;
      }

      id = R.id.label_video_call_stats_sender_loss_rate_value;
      TextView labelVideoCallStatsSenderLossRateValue = ViewBindings.findChildViewById(rootView, id);
      if (labelVideoCallStatsSenderLossRateValue == null) {
        break missingId;
      }

      id = R.id.label_video_call_stats_upload_filter;
      TextView labelVideoCallStatsUploadFilter = ViewBindings.findChildViewById(rootView, id);
      if (labelVideoCallStatsUploadFilter == null) {
        break missingId;
      }

      id = R.id.label_video_call_stats_upload_value;
      TextView labelVideoCallStatsUploadValue = ViewBindings.findChildViewById(rootView, id);
      if (labelVideoCallStatsUploadValue == null) {
        break missingId;
      }

      // The fps and resolution lookups close the TextView part. After these, all 67 TextViews are
      // known to be non-null.
      id = R.id.label_video_call_stats_video_fps_received;
      TextView labelVideoCallStatsVideoFpsReceived = ViewBindings.findChildViewById(rootView, id);
      if (labelVideoCallStatsVideoFpsReceived == null) {
        break missingId;
      }

      id = R.id.label_video_call_stats_video_fps_received_value;
      TextView labelVideoCallStatsVideoFpsReceivedValue = ViewBindings.findChildViewById(rootView, id);
      if (labelVideoCallStatsVideoFpsReceivedValue == null) {
        break missingId;
      }

      id = R.id.label_video_call_stats_video_fps_sent;
      TextView labelVideoCallStatsVideoFpsSent = ViewBindings.findChildViewById(rootView, id);
      if (labelVideoCallStatsVideoFpsSent == null) {
        break missingId;
      }

      id = R.id.label_video_call_stats_video_fps_sent_value;
      TextView labelVideoCallStatsVideoFpsSentValue = ViewBindings.findChildViewById(rootView, id);
      if (labelVideoCallStatsVideoFpsSentValue == null) {
        break missingId;
      }

      id = R.id.label_video_call_stats_video_resolution_received;
      TextView labelVideoCallStatsVideoResolutionReceived = ViewBindings.findChildViewById(rootView, id);
      if (labelVideoCallStatsVideoResolutionReceived == null) {
        break missingId;
      }

      id = R.id.label_video_call_stats_video_resolution_received_value;
      TextView labelVideoCallStatsVideoResolutionReceivedValue = ViewBindings.findChildViewById(rootView, id);
      if (labelVideoCallStatsVideoResolutionReceivedValue == null) {
        break missingId;
      }

      id = R.id.label_video_call_stats_video_resolution_sent;
      TextView labelVideoCallStatsVideoResolutionSent = ViewBindings.findChildViewById(rootView, id);
      if (labelVideoCallStatsVideoResolutionSent == null) {
        break missingId;
      }

      id = R.id.label_video_call_stats_video_resolution_sent_value;
      TextView labelVideoCallStatsVideoResolutionSentValue = ViewBindings.findChildViewById(rootView, id);
      if (labelVideoCallStatsVideoResolutionSentValue == null) {
        break missingId;
      }

      // Only the presence of some view with this id is checked here; its class is not, because the
      // variable is a plain View.
      id = R.id.layout_h323;
      View layoutH323 = ViewBindings.findChildViewById(rootView, id);
      if (layoutH323 == null) {
        break missingId;
      }
      // IncludeH323InfoBinding.bind builds the nested binding from the found view. Any exception
      // it throws passes straight out of this method rather than through the missingId path, so
      // the message then comes from that binding, not from this one.
      IncludeH323InfoBinding binding_layoutH323 = IncludeH323InfoBinding.bind(layoutH323);

      // The LinearLayout lookups that follow are typed, so a view with one of these ids that is
      // not a LinearLayout fails with a ClassCastException, not a missing-view message.
      id = R.id.layout_info;
      LinearLayout layoutInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutInfo == null) {
        break missingId;
      }

      // The five ll_audio_call_stats_zrtp_ lookups come after the ZRTP labels, so a layout missing
      // both labels and containers reports a label id first.
      id = R.id.ll_audio_call_stats_zrtp_auth_tag_algo;
      LinearLayout llAudioCallStatsZrtpAuthTagAlgo = ViewBindings.findChildViewById(rootView, id);
      if (llAudioCallStatsZrtpAuthTagAlgo == null) {
        break missingId;
      }

      id = R.id.ll_audio_call_stats_zrtp_cipher_algo;
      LinearLayout llAudioCallStatsZrtpCipherAlgo = ViewBindings.findChildViewById(rootView, id);
      if (llAudioCallStatsZrtpCipherAlgo == null) {
        break missingId;
      }

      id = R.id.ll_audio_call_stats_zrtp_hash_algo;
      LinearLayout llAudioCallStatsZrtpHashAlgo = ViewBindings.findChildViewById(rootView, id);
      if (llAudioCallStatsZrtpHashAlgo == null) {
        break missingId;
      }

      id = R.id.ll_audio_call_stats_zrtp_key_agreement_algo;
      LinearLayout llAudioCallStatsZrtpKeyAgreementAlgo = ViewBindings.findChildViewById(rootView, id);
      if (llAudioCallStatsZrtpKeyAgreementAlgo == null) {
        break missingId;
      }

      id = R.id.ll_audio_call_stats_zrtp_sas_algo;
      LinearLayout llAudioCallStatsZrtpSasAlgo = ViewBindings.findChildViewById(rootView, id);
      if (llAudioCallStatsZrtpSasAlgo == null) {
        break missingId;
      }

      id = R.id.ll_media_encryption;
      LinearLayout llMediaEncryption = ViewBindings.findChildViewById(rootView, id);
      if (llMediaEncryption == null) {
        break missingId;
      }

      // The last lookup. A view with id scrollView that is not a ScrollView fails on the cast
      // before the null check.
      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The cast to FrameLayout happens only after every lookup has passed, so a root of another
      // class fails here with a ClassCastException even though all children were found. Arguments
      // follow the constructor's order and pass the nested binding, not the raw layout_h323 view.
      return new FragmentMeetingInfoBinding((FrameLayout) rootView, callSettingsEncryptionTitle,
          labelAudioCallStatsCaptureFilteValue, labelAudioCallStatsCaptureFilter,
          labelAudioCallStatsCodec, labelAudioCallStatsCodecValue, labelAudioCallStatsDecoderName,
          labelAudioCallStatsDecoderNameValue, labelAudioCallStatsDownloadFilter,
          labelAudioCallStatsDownloadValue, labelAudioCallStatsEncoderName,
          labelAudioCallStatsEncoderNameValue, labelAudioCallStatsIce, labelAudioCallStatsIceValue,
          labelAudioCallStatsIp, labelAudioCallStatsIpValue, labelAudioCallStatsJitterBuffer,
          labelAudioCallStatsJitterBufferValue, labelAudioCallStatsPlayerFilter,
          labelAudioCallStatsPlayerFilterValue, labelAudioCallStatsReceiverLossRate,
          labelAudioCallStatsReceiverLossRateValue, labelAudioCallStatsSenderLossRate,
          labelAudioCallStatsSenderLossRateValue, labelAudioCallStatsUploadFilter,
          labelAudioCallStatsUploadValue, labelCallStatsZrtpAuthTagAlgo,
          labelCallStatsZrtpAuthTagAlgoValue, labelCallStatsZrtpCipherAlgo,
          labelCallStatsZrtpCipherAlgoValue, labelCallStatsZrtpHashAlgo,
          labelCallStatsZrtpHashAlgoValue, labelCallStatsZrtpKeyAgreementAlgo,
          labelCallStatsZrtpKeyAgreementAlgoValue, labelCallStatsZrtpSasAlgo,
          labelCallStatsZrtpSasAlgoValue, labelVideoCallStatsCaptureFilteValue,
          labelVideoCallStatsCaptureFilter, labelVideoCallStatsCodec, labelVideoCallStatsCodecValue,
          labelVideoCallStatsDecoderName, labelVideoCallStatsDecoderNameValue,
          labelVideoCallStatsDownloadFilter, labelVideoCallStatsDownloadValue,
          labelVideoCallStatsEncoderName, labelVideoCallStatsEncoderNameValue,
          labelVideoCallStatsEstimatedDownload, labelVideoCallStatsEstimatedDownloadValue,
          labelVideoCallStatsIce, labelVideoCallStatsIceValue, labelVideoCallStatsIp,
          labelVideoCallStatsIpValue, labelVideoCallStatsPlayerFilter,
          labelVideoCallStatsPlayerFilterValue, labelVideoCallStatsReceiverLossRate,
          labelVideoCallStatsReceiverLossRateValue, labelVideoCallStatsSenderLossRate,
          labelVideoCallStatsSenderLossRateValue, labelVideoCallStatsUploadFilter,
          labelVideoCallStatsUploadValue, labelVideoCallStatsVideoFpsReceived,
          labelVideoCallStatsVideoFpsReceivedValue, labelVideoCallStatsVideoFpsSent,
          labelVideoCallStatsVideoFpsSentValue, labelVideoCallStatsVideoResolutionReceived,
          labelVideoCallStatsVideoResolutionReceivedValue, labelVideoCallStatsVideoResolutionSent,
          labelVideoCallStatsVideoResolutionSentValue, binding_layoutH323, layoutInfo,
          llAudioCallStatsZrtpAuthTagAlgo, llAudioCallStatsZrtpCipherAlgo,
          llAudioCallStatsZrtpHashAlgo, llAudioCallStatsZrtpKeyAgreementAlgo,
          llAudioCallStatsZrtpSasAlgo, llMediaEncryption, scrollView);
    }
    // Reached only through a break, when id still holds the id of the failed lookup.
    // getResourceName returns the qualified name in the form package:type/entry, so a missing
    // scrollView gives a name ending in :id/scrollView.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull promise of bind. Callers see the
    // message "Missing required view with ID: " followed by that qualified name, which tells them
    // which id to restore in the layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
