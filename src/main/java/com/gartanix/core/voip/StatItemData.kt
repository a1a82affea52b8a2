/*
 * `update` turns one call and one stats report into this row's text, using the call's current
 * params and the core's devices. The LiveData `value` carries the text to whatever observes it.
 * Each type has its own branch.
 */
package com.gartanix.core.voip

import androidx.lifecycle.MutableLiveData
import com.gartanix.core.LinphoneApplication.Companion.coreContext
import java.util.Locale
import org.linphone.core.AddressFamily
import org.linphone.core.Call
import org.linphone.core.CallStats

/** One line of the call statistics: its type and the text shown, refreshed from each stats report. */
class StatItemData(val type: StatType) {
    val value = MutableLiveData<String>()

    fun update(call: Call, stats: CallStats, isVideo: Boolean) {
        val core = coreContext.core
        // Without current params the previous text stays.
        val params = call.currentParams ?: return
        // The video or audio codec, chosen by the stats report's media kind.
        val payloadType = if (isVideo) params.usedVideoPayloadType else params.usedAudioPayloadType
        // `setValue` must run on the main thread, so `update` has to be called there.
        value.setValue(
            when (type) {
                // Video capture shows the core's video device. Audio shows the default input
                // device's id, or "" when there is none.
                StatType.CAPTURE -> if (isVideo) core.videoDevice else core.defaultInputAudioDevice?.id ?: ""
                StatType.PLAYBACK -> if (isVideo) "" else core.defaultOutputAudioDevice?.id ?: ""
                // The clock rate is divided by 1000 with integer division: 48000 shows "48 kHz"
                // and 44100 shows "44 kHz".
                StatType.PAYLOAD -> payloadType?.let { "${it.mimeType}/${it.clockRate / 1000} kHz" } ?: ""
                StatType.ENCODER, StatType.DECODER -> payloadType?.mimeType ?: ""
                StatType.DOWNLOAD_BW -> kbits(stats.downloadBandwidth)
                StatType.UPLOAD_BW -> kbits(stats.uploadBandwidth)
                StatType.ESTIMATED_AVAILABLE_DOWNLOAD_BW -> kbits(stats.estimatedDownloadBandwidth)
                StatType.ICE -> stats.iceState.toString()
                StatType.IP_FAM -> if (stats.ipFamilyOfRemote == AddressFamily.Inet6) "IPv6" else "IPv4"
                // Two decimals and a percent sign: a rate of 1.234 shows "1.23%", with the
                // locale's decimal separator.
                StatType.SENDER_LOSS -> String.format(Locale.getDefault(), "%.2f%%", stats.senderLossRate)
                StatType.RECEIVER_LOSS -> String.format(Locale.getDefault(), "%.2f%%", stats.receiverLossRate)
                StatType.JITTER -> String.format(Locale.getDefault(), "%.0f ms", stats.jitterBufferSizeMs)
                StatType.MEDIA_ENCRYPTION -> params.mediaEncryption.toString()
                // no ZRTP in this engine: the rows are only shown when the call has a ZRTP token
                StatType.ZRTP_CIPHER_ALGO, StatType.ZRTP_KEY_AGREEMENT_ALGO, StatType.ZRTP_HASH_ALGO,
                StatType.ZRTP_AUTH_TAG_ALGO, StatType.ZRTP_AUTH_SAS_ALGO -> ""
                StatType.SENT_RESOLUTION -> params.sentVideoDefinitionName ?: ""
                StatType.RECEIVED_RESOLUTION -> params.receivedVideoDefinitionName ?: ""
                StatType.SENT_FPS -> String.format(Locale.getDefault(), "%.1f", params.sentFramerate)
                StatType.RECEIVED_FPS -> String.format(Locale.getDefault(), "%.1f", params.receivedFramerate)
            }
        )
    }

    /**
     * One decimal: 123.456 shows "123.5 kbits/s".
     */
    private fun kbits(value: Float) = String.format(Locale.getDefault(), "%.1f kbits/s", value)
}
