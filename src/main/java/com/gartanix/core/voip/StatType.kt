/*
 * Each constant pairs a statistics row with the string resource of its label. StatItemData's
 * `when` has a branch for every constant and no else, so a new constant fails to compile until a
 * branch is added there.
 */
package com.gartanix.core.voip

import com.gartanix.core.R

/** A line of the call statistics, with the label it shows. */
enum class StatType(val nameResource: Int) {
    CAPTURE(R.string.call_stats_capture_filter),
    PLAYBACK(R.string.call_stats_player_filter),
    PAYLOAD(R.string.call_stats_codec),
    ENCODER(R.string.call_stats_encoder_name),
    DECODER(R.string.call_stats_decoder_name),
    DOWNLOAD_BW(R.string.call_stats_download),
    UPLOAD_BW(R.string.call_stats_upload),
    ESTIMATED_AVAILABLE_DOWNLOAD_BW(R.string.call_stats_estimated_download),
    ICE(R.string.call_stats_ice),
    IP_FAM(R.string.call_stats_ip),
    SENDER_LOSS(R.string.call_stats_sender_loss_rate),
    RECEIVER_LOSS(R.string.call_stats_receiver_loss_rate),
    JITTER(R.string.call_stats_jitter_buffer),
    MEDIA_ENCRYPTION(R.string.call_stats_media_encryption),
    /**
     * StatItemData gives all five ZRTP rows an empty text.
     */
    ZRTP_CIPHER_ALGO(R.string.call_stats_zrtp_cipher_algo),
    ZRTP_KEY_AGREEMENT_ALGO(R.string.call_stats_zrtp_key_agreement_algo),
    ZRTP_HASH_ALGO(R.string.call_stats_zrtp_hash_algo),
    ZRTP_AUTH_TAG_ALGO(R.string.call_stats_zrtp_auth_tag_algo),
    ZRTP_AUTH_SAS_ALGO(R.string.call_stats_zrtp_sas_algo),
    SENT_RESOLUTION(R.string.call_stats_video_resolution_sent),
    RECEIVED_RESOLUTION(R.string.call_stats_video_resolution_received),
    SENT_FPS(R.string.call_stats_video_fps_sent),
    RECEIVED_FPS(R.string.call_stats_video_fps_received)
}
