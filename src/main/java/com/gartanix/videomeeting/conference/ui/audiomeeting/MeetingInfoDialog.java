/*
 * Shows live statistics for the current call in a dialog. onViewCreated takes the core's current
 * call, builds one list of stat items per stream plus an encryption list, and fills the labels
 * once. onStart then registers a call listener whose stats callbacks, at most one every 500 ms,
 * update the items for the reporting stream and rewrite the labels from them. Labels are matched
 * by each item's type name resource, and the ZRTP rows appear only if the call had an
 * authentication token when the view was built. onStop unregisters the listener, and the Info key
 * closes the dialog.
 */
package com.gartanix.videomeeting.conference.ui.audiomeeting;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.gartanix.core.R;
import com.gartanix.core.voip.StatItemData;
import com.gartanix.core.voip.StatType;
import com.gartanix.videomeeting.conference.app.ConferenceApplication;
import com.gartanix.videomeeting.databinding.DialogAudioMeetingInfoBinding;

import java.util.ArrayList;
import java.util.List;

import org.linphone.core.Call;
import org.linphone.core.CallListenerStub;
import org.linphone.core.CallStats;
import org.linphone.core.StreamType;

/**
 * 会议详情
 */
public class MeetingInfoDialog extends DialogFragment {

    private static final String TAG = "MeetingInfoDialog";

    /**
     * The call whose stats are shown. onViewCreated sets it from the core, and each accepted stats
     * callback replaces it, so onStop removes the listener from whichever call reported last. It
     * stays null when no call is current, and then no listener is ever added.
     */
    Call call;
    /**
     * initCallStats builds these lists, so they are null until onViewCreated runs; that is why
     * updateCallStats and initView check them for null.
     */
    List<StatItemData> audioList;
    List<StatItemData> videoList;
    /**
     * Holds the media encryption item, plus the five ZRTP items only when showZrtpAuthentication
     * was true when the lists were built.
     */
    List<StatItemData> mediaEncryptionList;

    private DialogAudioMeetingInfoBinding binding;

    /**
     * Time of the last accepted stats callback, in milliseconds. Starting at 0 lets the first
     * callback through, because the wall clock is far past 500.
     */
    private long lastStatsUpdateTime = 0;

    /**
     * Registered on the call in onStart and removed in onStop, so refreshes happen only while the
     * dialog is started.
     */
    private CallListenerStub listener = new CallListenerStub() {


        @Override
        public void onStatsUpdated(Call call, CallStats stats) {
            super.onStatsUpdated(call, stats);

            // Throttle refreshes to at most one every 500 ms
            long currentTime = System.currentTimeMillis();
            // The test is strictly greater than 500. With a last update at 1000, callbacks at 1400
            // or 1500 are dropped and one at 1501 is taken. Dropped callbacks are lost rather than
            // queued, so the items keep the values from the last accepted one.
            if (currentTime - lastStatsUpdateTime > 500) {
                lastStatsUpdateTime = currentTime;
                MeetingInfoDialog.this.call = call;
                updateCallStats(call, stats);
                // The labels are rewritten after every accepted update from all audio items,
                // whichever stream reported.
                initView();
            }
        }
    };



    /**
     * Decided once in initCallStats. It controls both which ZRTP items exist and whether initView
     * shows or hides their rows.
     */
    private boolean showZrtpAuthentication = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DialogAudioMeetingInfoBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        // onViewCreated has already assigned call before onStart first runs, so a listener is
        // attached only if a call was current when the view was built.
        if (call != null) {
            call.addListener(listener);
        }
        if (getDialog() != null) {
            // A transparent window background leaves only the inflated layout visible.
            getDialog().getWindow().getDecorView().setBackground(new ColorDrawable(Color.TRANSPARENT));
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the key-down of the Info key closes the dialog and is consumed. Every
                    // other event returns false, so the dialog handles it as usual.
                    if (keyCode == KeyEvent.KEYCODE_INFO && event.getAction() == KeyEvent.ACTION_DOWN) {
                        MeetingInfoDialog.this.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (call != null) {
            call.removeListener(listener);
        }
    }

    private void updateCallStats(Call call, CallStats stats) {
        // A callback can arrive when the lists or the binding are missing, and then the method
        // does nothing.
        if (call == null || stats == null || binding == null) return;

        // Each callback carries stats for one stream. Audio stats refresh the audio and encryption
        // items, video stats refresh the video items, and any other stream type is ignored.
        if (stats.getType() == StreamType.Audio) {
            if (audioList != null) {
                for (StatItemData itemData : audioList) {
                    itemData.update(call, stats, false);
                }
            }

            if (mediaEncryptionList != null) {
                for (StatItemData item : mediaEncryptionList) {
                    item.update(call, stats, false);
                }
            }
        } else if (stats.getType() == StreamType.Video) {
            if (videoList != null) {
                for (StatItemData item : videoList) {
                    item.update(call, stats, false);
                }
            }
        }
    }

    /**
     * Copies item values into the label views. Items are routed by the string resource id of their
     * type, not by list position, so the order of audioList does not matter and an item with no
     * matching id is skipped. Each value is cast to CharSequence for setText.
     */
    private void initView() {
        if (binding == null) return;

        if (audioList != null) {
            for (StatItemData item : audioList) {
                if (item.getType().getNameResource() == R.string.call_stats_capture_filter) {
                    binding.labelAudioCallStatsCaptureFilteValue.setText((CharSequence) item.getValue().getValue());
                } else if (item.getType().getNameResource() == R.string.call_stats_player_filter) {
                    binding.labelAudioCallStatsPlayerFilterValue.setText((CharSequence) item.getValue().getValue());
                } else if (item.getType().getNameResource() == R.string.call_stats_codec) {
                    binding.labelAudioCallStatsCodecValue.setText((CharSequence) item.getValue().getValue());
                } else if (item.getType().getNameResource() == R.string.call_stats_encoder_name) {
                    binding.labelAudioCallStatsEncoderNameValue.setText((CharSequence) item.getValue().getValue());
                } else if (item.getType().getNameResource() == R.string.call_stats_decoder_name) {
                    binding.labelAudioCallStatsDecoderNameValue.setText((CharSequence) item.getValue().getValue());
                } else if (item.getType().getNameResource() == R.string.call_stats_download) {
                    binding.labelAudioCallStatsDownloadValue.setText((CharSequence) item.getValue().getValue());
                } else if (item.getType().getNameResource() == R.string.call_stats_upload) {
                    binding.labelAudioCallStatsUploadValue.setText((CharSequence) item.getValue().getValue());
                } else if (item.getType().getNameResource() == R.string.call_stats_ice) {
                    binding.labelAudioCallStatsIceValue.setText((CharSequence) item.getValue().getValue());
                } else if (item.getType().getNameResource() == R.string.call_stats_ip) {
                    binding.labelAudioCallStatsIpValue.setText((CharSequence) item.getValue().getValue());
                } else if (item.getType().getNameResource() == R.string.call_stats_sender_loss_rate) {
                    binding.labelAudioCallStatsSenderLossRateValue.setText((CharSequence) item.getValue().getValue());
                } else if (item.getType().getNameResource() == R.string.call_stats_receiver_loss_rate) {
                    binding.labelAudioCallStatsReceiverLossRateValue.setText((CharSequence) item.getValue().getValue());
                } else if (item.getType().getNameResource() == R.string.call_stats_jitter_buffer) {
                    binding.labelAudioCallStatsJitterBufferValue.setText((CharSequence) item.getValue().getValue());
                }
            }

            // Each ZRTP row becomes visible only when an item with its id is present; a row with
            // no matching item keeps its laid-out visibility.
            if (showZrtpAuthentication) {
                binding.callSettingsEncryptionTitle.setVisibility(View.VISIBLE);
                for (StatItemData item : mediaEncryptionList) {
                    if (item.getType().getNameResource() == R.string.call_stats_zrtp_cipher_algo) {
                        binding.llAudioCallStatsZrtpCipherAlgo.setVisibility(View.VISIBLE);
                        binding.labelCallStatsZrtpCipherAlgoValue.setText((CharSequence) item.getValue().getValue());
                    } else if (item.getType().getNameResource() == R.string.call_stats_zrtp_key_agreement_algo) {
                        binding.llAudioCallStatsZrtpKeyAgreementAlgo.setVisibility(View.VISIBLE);
                        binding.labelCallStatsZrtpKeyAgreementAlgoValue.setText((CharSequence) item.getValue().getValue());
                    } else if (item.getType().getNameResource() == R.string.call_stats_zrtp_hash_algo) {
                        binding.llAudioCallStatsZrtpHashAlgo.setVisibility(View.VISIBLE);
                        binding.labelCallStatsZrtpHashAlgoValue.setText((CharSequence) item.getValue().getValue());
                    } else if (item.getType().getNameResource() == R.string.call_stats_zrtp_auth_tag_algo) {
                        binding.llAudioCallStatsZrtpAuthTagAlgo.setVisibility(View.VISIBLE);
                        binding.labelCallStatsZrtpAuthTagAlgoValue.setText((CharSequence) item.getValue().getValue());
                    } else if (item.getType().getNameResource() == R.string.call_stats_zrtp_sas_algo) {
                        binding.llAudioCallStatsZrtpSasAlgo.setVisibility(View.VISIBLE);
                        binding.labelCallStatsZrtpSasAlgoValue.setText((CharSequence) item.getValue().getValue());
                    }
                }
            } else {
                binding.callSettingsEncryptionTitle.setVisibility(View.GONE);
                binding.llAudioCallStatsZrtpCipherAlgo.setVisibility(View.GONE);
                binding.llAudioCallStatsZrtpKeyAgreementAlgo.setVisibility(View.GONE);
                binding.llAudioCallStatsZrtpHashAlgo.setVisibility(View.GONE);
                binding.llAudioCallStatsZrtpAuthTagAlgo.setVisibility(View.GONE);
                binding.llAudioCallStatsZrtpSasAlgo.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Builds fresh stat items for the current call and renders them once. The items have received
     * no stats at this point, so real values first appear with the first accepted stats callback.
     * The lists are rebuilt each time the view is recreated.
     */
    private void initCallStats() {

        audioList = new ArrayList<>();
        audioList.add(new StatItemData(StatType.CAPTURE));
        audioList.add(new StatItemData(StatType.PLAYBACK));
        audioList.add(new StatItemData(StatType.PAYLOAD));
        audioList.add(new StatItemData(StatType.ENCODER));
        audioList.add(new StatItemData(StatType.DECODER));
        audioList.add(new StatItemData(StatType.DOWNLOAD_BW));
        audioList.add(new StatItemData(StatType.UPLOAD_BW));
        audioList.add(new StatItemData(StatType.ICE));
        audioList.add(new StatItemData(StatType.IP_FAM));
        audioList.add(new StatItemData(StatType.SENDER_LOSS));
        audioList.add(new StatItemData(StatType.RECEIVER_LOSS));
        audioList.add(new StatItemData(StatType.JITTER));

        mediaEncryptionList = new ArrayList<>();
        mediaEncryptionList.add(new StatItemData(StatType.MEDIA_ENCRYPTION));
        // Reads the token from call, so call must already be assigned; onViewCreated sets it
        // first. The result is never recomputed, so a token that appears later does not add the
        // ZRTP items.
        showZrtpAuthentication = hasZrtpAuthentication(call);

        if (showZrtpAuthentication) {
            mediaEncryptionList.add(new StatItemData(StatType.ZRTP_CIPHER_ALGO));
            mediaEncryptionList.add(new StatItemData(StatType.ZRTP_KEY_AGREEMENT_ALGO));
            mediaEncryptionList.add(new StatItemData(StatType.ZRTP_HASH_ALGO));
            mediaEncryptionList.add(new StatItemData(StatType.ZRTP_AUTH_TAG_ALGO));
            mediaEncryptionList.add(new StatItemData(StatType.ZRTP_AUTH_SAS_ALGO));
        }

        videoList = new ArrayList<>();
        videoList.add(new StatItemData(StatType.CAPTURE));
        videoList.add(new StatItemData(StatType.PLAYBACK));
        videoList.add(new StatItemData(StatType.PAYLOAD));
        videoList.add(new StatItemData(StatType.ENCODER));
        videoList.add(new StatItemData(StatType.DECODER));
        videoList.add(new StatItemData(StatType.DOWNLOAD_BW));
        videoList.add(new StatItemData(StatType.UPLOAD_BW));
        videoList.add(new StatItemData(StatType.ESTIMATED_AVAILABLE_DOWNLOAD_BW));
        videoList.add(new StatItemData(StatType.ICE));
        videoList.add(new StatItemData(StatType.IP_FAM));
        videoList.add(new StatItemData(StatType.SENDER_LOSS));
        videoList.add(new StatItemData(StatType.RECEIVER_LOSS));
        videoList.add(new StatItemData(StatType.SENT_RESOLUTION));
        videoList.add(new StatItemData(StatType.RECEIVED_RESOLUTION));
        videoList.add(new StatItemData(StatType.SENT_FPS));
        videoList.add(new StatItemData(StatType.RECEIVED_FPS));

        initView();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This may be null when no call is current. The lists are still built, but no listener is
        // attached and the labels are never refreshed.
        call = ConferenceApplication.coreContext.getCore().getCurrentCall();
        initCallStats();
    }


    /**
     * True only when the call exposes a non-null authentication token. A null call, or a
     * RuntimeException thrown by the lookup, gives false.
     */
    private boolean hasZrtpAuthentication(Call call) {
        if (call == null) return false;

        boolean hasZrtpAuthentication = false;
        try {
            hasZrtpAuthentication = call.getAuthenticationToken() != null;
        } catch (RuntimeException re) {
        }
        return hasZrtpAuthentication;
    }


}
