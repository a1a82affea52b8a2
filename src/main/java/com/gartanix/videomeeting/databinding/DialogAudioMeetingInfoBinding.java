/*
 * Binds the views of the dialog_audio_meeting_info layout to typed, final public fields, so
 * callers can reach each TextView and container without calling findViewById themselves. Both
 * inflate overloads inflate the layout and pass its root to bind. bind looks up every required id
 * in a fixed order and then either builds one binding that holds all the views or throws on the
 * first id it cannot find. A binding keeps no state beyond the view references captured at
 * construction, and getRoot hands back the same FrameLayout that bind received. No field is
 * optional, so any layout bound here must carry every id that bind checks.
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
 * Implements ViewBinding so that generic code can get the inflated root through getRoot. Instances
 * can only be made through bind, because the constructor is private.
 */
public final class DialogAudioMeetingInfoBinding implements ViewBinding {
  /**
   * This is the root that bind receives, after its cast to FrameLayout. It is the view to place in
   * a window or container, and getRoot returns this same object.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is the one TextView without a label/value partner. bind looks it up first, so a layout
   * that lacks it fails before any other id is checked.
   */
  @NonNull
  public final TextView callSettingsEncryptionTitle;

  /**
   * It is declared ahead of labelAudioCallStatsCaptureFilter because the fields run in sorted name
   * order, and CaptureFilteValue sorts before CaptureFilter since an uppercase V comes before a
   * lowercase r.
   */
  @NonNull
  public final TextView labelAudioCallStatsCaptureFilteValue;

  @NonNull
  public final TextView labelAudioCallStatsCaptureFilter;

  /**
   * From here on, each field named for an item is followed by a twin ending in Value, and bind
   * looks the pairs up in this same order.
   */
  @NonNull
  public final TextView labelAudioCallStatsCodec;

  @NonNull
  public final TextView labelAudioCallStatsCodecValue;

  @NonNull
  public final TextView labelAudioCallStatsDecoderName;

  @NonNull
  public final TextView labelAudioCallStatsDecoderNameValue;

  /**
   * The download row breaks the FilterValue naming: the field after
   * labelAudioCallStatsDownloadFilter is labelAudioCallStatsDownloadValue. The upload fields
   * follow the same shape.
   */
  @NonNull
  public final TextView labelAudioCallStatsDownloadFilter;

  @NonNull
  public final TextView labelAudioCallStatsDownloadValue;

  @NonNull
  public final TextView labelAudioCallStatsEncoderName;

  @NonNull
  public final TextView labelAudioCallStatsEncoderNameValue;

  @NonNull
  public final TextView labelAudioCallStatsIce;

  @NonNull
  public final TextView labelAudioCallStatsIceValue;

  @NonNull
  public final TextView labelAudioCallStatsIp;

  @NonNull
  public final TextView labelAudioCallStatsIpValue;

  @NonNull
  public final TextView labelAudioCallStatsJitterBuffer;

  @NonNull
  public final TextView labelAudioCallStatsJitterBufferValue;

  @NonNull
  public final TextView labelAudioCallStatsPlayerFilter;

  @NonNull
  public final TextView labelAudioCallStatsPlayerFilterValue;

  @NonNull
  public final TextView labelAudioCallStatsReceiverLossRate;

  @NonNull
  public final TextView labelAudioCallStatsReceiverLossRateValue;

  @NonNull
  public final TextView labelAudioCallStatsSenderLossRate;

  @NonNull
  public final TextView labelAudioCallStatsSenderLossRateValue;

  @NonNull
  public final TextView labelAudioCallStatsUploadFilter;

  @NonNull
  public final TextView labelAudioCallStatsUploadValue;

  /**
   * These five pairs start with labelCallStats rather than labelAudioCallStats, so code that finds
   * fields by name prefix must handle both forms.
   */
  @NonNull
  public final TextView labelCallStatsZrtpAuthTagAlgo;

  @NonNull
  public final TextView labelCallStatsZrtpAuthTagAlgoValue;

  @NonNull
  public final TextView labelCallStatsZrtpCipherAlgo;

  @NonNull
  public final TextView labelCallStatsZrtpCipherAlgoValue;

  @NonNull
  public final TextView labelCallStatsZrtpHashAlgo;

  @NonNull
  public final TextView labelCallStatsZrtpHashAlgoValue;

  @NonNull
  public final TextView labelCallStatsZrtpKeyAgreementAlgo;

  @NonNull
  public final TextView labelCallStatsZrtpKeyAgreementAlgoValue;

  @NonNull
  public final TextView labelCallStatsZrtpSasAlgo;

  @NonNull
  public final TextView labelCallStatsZrtpSasAlgoValue;

  /**
   * It is typed as LinearLayout, so layout_info in the layout must be a LinearLayout or a subclass
   * of it, or bind fails with a ClassCastException instead of its own message.
   */
  @NonNull
  public final LinearLayout layoutInfo;

  /**
   * The five ll containers share their suffixes with the five Zrtp label/value pairs. The shown
   * code only requires that each one exists and does not link it to those TextViews.
   */
  @NonNull
  public final LinearLayout llAudioCallStatsZrtpAuthTagAlgo;

  @NonNull
  public final LinearLayout llAudioCallStatsZrtpCipherAlgo;

  @NonNull
  public final LinearLayout llAudioCallStatsZrtpHashAlgo;

  @NonNull
  public final LinearLayout llAudioCallStatsZrtpKeyAgreementAlgo;

  @NonNull
  public final LinearLayout llAudioCallStatsZrtpSasAlgo;

  /**
   * It is held as ScrollView, so a ScrollView subclass in the layout still binds, but a different
   * scrolling container type does not.
   */
  @NonNull
  public final ScrollView scrollView;

  /**
   * The constructor is private, so every binding comes from bind, which has already checked each
   * argument for null. The parameter order must match the call at the end of bind exactly.
   * Neighbouring parameters share the TextView type, so a swapped pair would still compile and
   * would silently cross the fields.
   */
  private DialogAudioMeetingInfoBinding(@NonNull FrameLayout rootView,
      @NonNull TextView callSettingsEncryptionTitle,
      @NonNull TextView labelAudioCallStatsCaptureFilteValue,
      @NonNull TextView labelAudioCallStatsCaptureFilter,
      @NonNull TextView labelAudioCallStatsCodec, @NonNull TextView labelAudioCallStatsCodecValue,
      @NonNull TextView labelAudioCallStatsDecoderName,
      @NonNull TextView labelAudioCallStatsDecoderNameValue,
      @NonNull TextView labelAudioCallStatsDownloadFilter,
      @NonNull TextView labelAudioCallStatsDownloadValue,
      @NonNull TextView labelAudioCallStatsEncoderName,
      @NonNull TextView labelAudioCallStatsEncoderNameValue, @NonNull TextView labelAudioCallStatsIce,
      @NonNull TextView labelAudioCallStatsIceValue, @NonNull TextView labelAudioCallStatsIp,
      @NonNull TextView labelAudioCallStatsIpValue,
      @NonNull TextView labelAudioCallStatsJitterBuffer,
      @NonNull TextView labelAudioCallStatsJitterBufferValue,
      @NonNull TextView labelAudioCallStatsPlayerFilter,
      @NonNull TextView labelAudioCallStatsPlayerFilterValue,
      @NonNull TextView labelAudioCallStatsReceiverLossRate,
      @NonNull TextView labelAudioCallStatsReceiverLossRateValue,
      @NonNull TextView labelAudioCallStatsSenderLossRate,
      @NonNull TextView labelAudioCallStatsSenderLossRateValue,
      @NonNull TextView labelAudioCallStatsUploadFilter,
      @NonNull TextView labelAudioCallStatsUploadValue, @NonNull TextView labelCallStatsZrtpAuthTagAlgo,
      @NonNull TextView labelCallStatsZrtpAuthTagAlgoValue,
      @NonNull TextView labelCallStatsZrtpCipherAlgo,
      @NonNull TextView labelCallStatsZrtpCipherAlgoValue,
      @NonNull TextView labelCallStatsZrtpHashAlgo,
      @NonNull TextView labelCallStatsZrtpHashAlgoValue,
      @NonNull TextView labelCallStatsZrtpKeyAgreementAlgo,
      @NonNull TextView labelCallStatsZrtpKeyAgreementAlgoValue,
      @NonNull TextView labelCallStatsZrtpSasAlgo,
      @NonNull TextView labelCallStatsZrtpSasAlgoValue, @NonNull LinearLayout layoutInfo,
      @NonNull LinearLayout llAudioCallStatsZrtpAuthTagAlgo,
      @NonNull LinearLayout llAudioCallStatsZrtpCipherAlgo,
      @NonNull LinearLayout llAudioCallStatsZrtpHashAlgo,
      @NonNull LinearLayout llAudioCallStatsZrtpKeyAgreementAlgo,
      @NonNull LinearLayout llAudioCallStatsZrtpSasAlgo, @NonNull ScrollView scrollView) {
    // These are plain assignments with no checks of their own. The non-null guarantee on every
    // field rests entirely on the lookups in bind.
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
    this.layoutInfo = layoutInfo;
    this.llAudioCallStatsZrtpAuthTagAlgo = llAudioCallStatsZrtpAuthTagAlgo;
    this.llAudioCallStatsZrtpCipherAlgo = llAudioCallStatsZrtpCipherAlgo;
    this.llAudioCallStatsZrtpHashAlgo = llAudioCallStatsZrtpHashAlgo;
    this.llAudioCallStatsZrtpKeyAgreementAlgo = llAudioCallStatsZrtpKeyAgreementAlgo;
    this.llAudioCallStatsZrtpSasAlgo = llAudioCallStatsZrtpSasAlgo;
    this.scrollView = scrollView;
  }

  /**
   * The return type is narrowed from View to FrameLayout, so callers that need FrameLayout methods
   * on the root need no cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater creates no LayoutParams for the root, so the root's layout_
   * attributes take effect only once a container it is later added to supplies them.
   */
  @NonNull
  public static DialogAudioMeetingInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAudioMeetingInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation passes false even when attaching. With false, LayoutInflater returns the layout's
    // own root rather than parent, and bind needs that root. A non-null parent still supplies
    // LayoutParams built from the root's layout_ attributes.
    View root = inflater.inflate(R.layout.dialog_audio_meeting_info, parent, false);
    // A true flag needs a non-null parent, because addView is called on it directly without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if an id is missing the exception is thrown with the root
    // already attached to parent.
    return bind(root);
  }

  /**
   * This accepts any root already inflated from this layout, such as one obtained from a dialog's
   * content view. Each lookup searches only rootView's descendants, and each result lands in a
   * local variable of the field's type. A view of the wrong class therefore raises a
   * ClassCastException at that lookup rather than the NullPointerException below.
   */
  @NonNull
  public static DialogAudioMeetingInfoBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so the first missing view can be reported after the block.
    int id;
    // The only normal way out of this labeled block is the return at its end. Reaching the
    // statements after the block therefore always means that a break fired and id still holds the
    // failed lookup's id.
    missingId: {
      id = R.id.call_settings_encryption_title;
      TextView callSettingsEncryptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (callSettingsEncryptionTitle == null) {
        break missingId;
      }

      // This id is checked before label_audio_call_stats_capture_filter, following the field
      // order. So a layout missing both capture ids reports
      // label_audio_call_stats_capture_filte_value.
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

      // The download and upload value ids end in _value, not _filter_value. Renaming one in the
      // layout means changing this id, its local variable and its field together, or bind will
      // stop at it.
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

      // Each step only reads rootView, and nothing is stored until the constructor call. A failure
      // partway through therefore leaves no partly filled binding behind, only the exception.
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

      // The Zrtp ids switch to the label_call_stats_ prefix, unlike the label_audio_call_stats_
      // ids before them, and the local and field names follow the same split.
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

      // The LinearLayout lookups come after all the TextView lookups. For example, a layout
      // missing both layout_info and label_audio_call_stats_ice reports
      // label_audio_call_stats_ice.
      id = R.id.layout_info;
      LinearLayout layoutInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutInfo == null) {
        break missingId;
      }

      // Unlike the matching label ids, these ids keep the audio segment. A row hidden with
      // View.GONE still has its view in the tree and passes this check; only removing it from the
      // layout makes bind fail.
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

      // This id is camelCase, unlike the snake_case ids above, so a failure here reports
      // com.gartanix.videomeeting:id/scrollView. The Java field name matches it as written.
      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The cast assumes that the layout's root element is a FrameLayout. If bind is given a root
      // of another type, it throws a ClassCastException here, and only after every lookup has
      // passed.
      return new DialogAudioMeetingInfoBinding((FrameLayout) rootView, callSettingsEncryptionTitle,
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
          labelCallStatsZrtpSasAlgoValue, layoutInfo, llAudioCallStatsZrtpAuthTagAlgo,
          llAudioCallStatsZrtpCipherAlgo, llAudioCallStatsZrtpHashAlgo,
          llAudioCallStatsZrtpKeyAgreementAlgo, llAudioCallStatsZrtpSasAlgo, scrollView);
    }
    // getResourceName yields the full package:type/entry form, so a layout without layout_info
    // fails with "Missing required view with ID: com.gartanix.videomeeting:id/layout_info". Only the
    // first missing id in lookup order is reported, even when several are absent, so fixing one
    // may reveal the next.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException, so a caller can tell it apart from other
    // null failures only by the "Missing required view with ID: " prefix in its message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
