/*
 * Shows live call statistics in a panel over the meeting, and the call type given at construction
 * picks the data source. For any type other than "H323", it attaches a stats listener to the
 * core's current call and keeps StatItemData lists for audio, media encryption and video. It
 * updates those lists from throttled callbacks and copies their values into the bound labels. For
 * "H323", it hides that layout and runs a one-second Timer that fetches a JSON snapshot from the
 * core, parses it into an H323State and writes main and auxiliary figures into a separate table on
 * the UI thread. Listener, timer and EventBus subscription are set up in onViewCreated and
 * released in onDestroyView.
 */
package com.gartanix.videomeeting.conference.ui.meeting.info;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.gartanix.core.LinphoneApplication;
import com.gartanix.core.R;
import com.gartanix.core.eventeneity.VideoMeetingCall;
import com.gartanix.core.voip.StatItemData;
import com.gartanix.core.voip.StatType;
import com.gartanix.videomeeting.conference.app.ConferenceApplication;
import com.gartanix.videomeeting.conference.base.mvp.BaseFragment;
import com.gartanix.videomeeting.conference.base.mvp.BaseViewBindingFragment;
import com.gartanix.videomeeting.conference.base.mvp.EmptyPresenter;
import com.gartanix.videomeeting.conference.bean.H323State;
import com.gartanix.videomeeting.conference.ui.meeting.menu.MeetingMenuFragment;
import com.gartanix.videomeeting.databinding.FragmentMeetingInfoBinding;
import com.gartanix.videomeeting.debug.MLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.yokeyword.fragmentation.anim.DefaultVerticalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.linphone.core.Call;
import org.linphone.core.CallListenerStub;
import org.linphone.core.CallStats;
import org.linphone.core.StreamType;

public class MeetingInfoFragment extends BaseViewBindingFragment<FragmentMeetingInfoBinding, EmptyPresenter> {
    /**
     * Non-null only while H323 polling runs; endTimer cancels and nulls both this and timerTask,
     * so startTimer can build fresh ones.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Time in milliseconds of the last accepted stats callback per stream type; only the listener
     * reads and writes it.
     */
    private final Map<StreamType, Long> lastStatsUpdateTimes = new HashMap<>();
    /**
     * audioList, videoList and mediaEncryptionList are built only by initCallStats, so they stay
     * null in H323 mode; updateCallStats and initView check for that.
     */
    List<StatItemData> audioList;
    List<StatItemData> videoList;
    List<StatItemData> mediaEncryptionList;
    /**
     * Either "H323" or anything else; onViewCreated reloads it from the arguments, so the stored
     * argument wins over this field.
     */
    protected String callType;

    /**
     * Set from the core's current call in onViewCreated and replaced by the call given to each
     * accepted stats callback; null when no call is active, in which case no listener is attached.
     */
    Call call;


    /**
     * Each accepted callback first updates the items and then redraws them, so the labels show the
     * values from that same callback.
     */
    private CallListenerStub listener = new CallListenerStub() {
        @Override
        public void onStatsUpdated(Call call, CallStats stats) {
            super.onStatsUpdated(call, stats);
            long currentTime = System.currentTimeMillis();
            // Callbacks less than 500 ms after the last accepted one of the same stream type are
            // dropped entirely, so items are neither updated nor redrawn for them. For example,
            // audio callbacks at 0, 300 and 600 ms are handled only at 0 and 600, while a video
            // callback at 5 ms is handled. The first callback of each type always passes.
            Long lastStatsUpdateTime = lastStatsUpdateTimes.get(stats.getType());
            if (lastStatsUpdateTime == null || currentTime - lastStatsUpdateTime > 1000 / 2) { // 限制为每秒2次更新
                lastStatsUpdateTimes.put(stats.getType(), currentTime);
                // onDestroyView removes the listener from whichever call is stored here, so this
                // keeps that removal aimed at the call that is reporting.
                MeetingInfoFragment.this.call = call;
                updateCallStats(call, stats);
                initView();
            }

        }
    };

    @Override
    protected EmptyPresenter createPresenter() {
        return new EmptyPresenter();
    }

    @Override
    protected FragmentMeetingInfoBinding getViewBinding(LayoutInflater inflater) {
        return FragmentMeetingInfoBinding.inflate(inflater);
    }

    /**
     * The no-argument form is what Android uses when it recreates a fragment; callType then comes
     * from the saved arguments read in onViewCreated.
     */
    public MeetingInfoFragment() {

    }

    /**
     * callType decides the statistics source and is compared against exactly "H323". It is kept
     * in the arguments too, so a fragment the system recreates has it.
     */
    public MeetingInfoFragment(String callType) {
        this.callType = callType;
        Bundle args = new Bundle();
        args.putString("callType", callType);
        setArguments(args);
    }

    /**
     * Always returns true, so the back event never reaches the activity while this panel is open.
     */
    @Override
    public boolean onBackPressedSupport() {
        // Opened by a key, this is the menu root's only child: the root itself is popped then.
        Fragment parentF = getParentFragment();
        if (parentF instanceof BaseFragment) {
            if (parentF.getChildFragmentManager().getBackStackEntryCount() == 0) {
                ((BaseFragment) parentF).pop();
                return true;
            }
        }
        // When the parent still has other child entries, or the parent is not a BaseFragment, only
        // this panel is popped.
        pop();
        return true;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultVerticalAnimator();
    }
    /**
     * Decided once in initCallStats from the call's authentication token; it stays false in H323
     * mode, where initCallStats never runs.
     */
    private boolean showZrtpAuthentication = false;

    @Override
    protected boolean onKeyDown(KeyEvent event) {
        // The INFO key closes the panel by the same path as back. The WINDOW key is consumed so it
        // does nothing while the panel is open. Other keys go to the base class.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_INFO:
                return onBackPressedSupport();
            case KeyEvent.KEYCODE_WINDOW:
                return true;
            default:
                return super.onKeyDown(event);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    // 更新统计数据的主要方法
    private void updateCallStats(Call call, CallStats stats) {
        // Callbacks that arrive after the view is gone, or without a call or stats, leave the
        // items untouched.
        if (call == null || stats == null || viewBinding == null) return;
        // 更新音频统计数据
        if (stats.getType() == StreamType.Audio) {
            if (audioList != null) {
                for (StatItemData item : audioList) {
                    item.update(call, stats, false);
                }
            }
            if (mediaEncryptionList != null) {
                for (StatItemData item : mediaEncryptionList) {
                    item.update(call, stats, false);
                }
            }
        }
        // 更新视频统计数据
        else if (stats.getType() == StreamType.Video) {
            if (videoList != null) {
                for (StatItemData item : videoList) {
                    item.update(call, stats, true);
                }
            }
        }
    }


    /**
     * Matches each item to a label by the name resource of its StatType and copies the item's
     * value text there. Items with no matching branch are skipped. The video block sits inside the
     * audioList check, so when the lists are null, as in H323 mode, nothing is drawn at all.
     */
    private void initView() {
        if (viewBinding == null) {
            return;
        }
        // 音频
        if (audioList != null) {

            for (StatItemData item : audioList) {
                if (item.getType().getNameResource() == R.string.call_stats_capture_filter) {
                    viewBinding.labelAudioCallStatsCaptureFilteValue.setText((CharSequence) item.getValue().getValue());
                } else if (item.getType().getNameResource() == R.string.call_stats_player_filter) {
                    viewBinding.labelAudioCallStatsPlayerFilterValue.setText((CharSequence) item.getValue().getValue());
                } else if (item.getType().getNameResource() == R.string.call_stats_codec) {
                    viewBinding.labelAudioCallStatsCodecValue.setText((CharSequence) item.getValue().getValue());
                } else if (item.getType().getNameResource() == R.string.call_stats_encoder_name) {
                    viewBinding.labelAudioCallStatsEncoderNameValue.setText((CharSequence) item.getValue().getValue());
                } else if (item.getType().getNameResource() == R.string.call_stats_decoder_name) {
                    viewBinding.labelAudioCallStatsDecoderNameValue.setText((CharSequence) item.getValue().getValue());
                } else if (item.getType().getNameResource() == R.string.call_stats_download) {
                    viewBinding.labelAudioCallStatsDownloadValue.setText((CharSequence) item.getValue().getValue());
                } else if (item.getType().getNameResource() == R.string.call_stats_upload) {
                    viewBinding.labelAudioCallStatsUploadValue.setText((CharSequence) item.getValue().getValue());
                } else if (item.getType().getNameResource() == R.string.call_stats_ice) {
                    viewBinding.labelAudioCallStatsIceValue.setText((CharSequence) item.getValue().getValue());
                } else if (item.getType().getNameResource() == R.string.call_stats_ip) {
                    viewBinding.labelAudioCallStatsIpValue.setText((CharSequence) item.getValue().getValue());
                } else if (item.getType().getNameResource() == R.string.call_stats_sender_loss_rate) {
                    viewBinding.labelAudioCallStatsSenderLossRateValue.setText((CharSequence) item.getValue().getValue());
                } else if (item.getType().getNameResource() == R.string.call_stats_receiver_loss_rate) {
                    viewBinding.labelAudioCallStatsReceiverLossRateValue.setText((CharSequence) item.getValue().getValue());
                } else if (item.getType().getNameResource() == R.string.call_stats_jitter_buffer) {
                    viewBinding.labelAudioCallStatsJitterBufferValue.setText((CharSequence) item.getValue().getValue());
                }
            }

            // With ZRTP shown, the title and each row are made visible only when a matching item
            // is present. Otherwise the title, all five rows and the llMediaEncryption container
            // are hidden.
            if (showZrtpAuthentication) {
                viewBinding.callSettingsEncryptionTitle.setVisibility(View.VISIBLE);
                // initCallStats assigns mediaEncryptionList right after audioList, so it is set
                // whenever this block is reached.
                for (StatItemData item : mediaEncryptionList) {
                    if (item.getType().getNameResource() == R.string.call_stats_zrtp_cipher_algo) {
                        viewBinding.llAudioCallStatsZrtpCipherAlgo.setVisibility(View.VISIBLE);
                        viewBinding.labelCallStatsZrtpCipherAlgoValue.setText((CharSequence) item.getValue().getValue());
                    } else if (item.getType().getNameResource() == R.string.call_stats_zrtp_key_agreement_algo) {
                        viewBinding.llAudioCallStatsZrtpKeyAgreementAlgo.setVisibility(View.VISIBLE);
                        viewBinding.labelCallStatsZrtpKeyAgreementAlgoValue.setText((CharSequence) item.getValue().getValue());
                    } else if (item.getType().getNameResource() == R.string.call_stats_zrtp_hash_algo) {
                        viewBinding.llAudioCallStatsZrtpHashAlgo.setVisibility(View.VISIBLE);
                        viewBinding.labelCallStatsZrtpHashAlgoValue.setText((CharSequence) item.getValue().getValue());
                    } else if (item.getType().getNameResource() == R.string.call_stats_zrtp_auth_tag_algo) {
                        viewBinding.llAudioCallStatsZrtpAuthTagAlgo.setVisibility(View.VISIBLE);
                        viewBinding.labelCallStatsZrtpAuthTagAlgoValue.setText((CharSequence) item.getValue().getValue());
                    } else if (item.getType().getNameResource() == R.string.call_stats_zrtp_sas_algo) {
                        viewBinding.llAudioCallStatsZrtpSasAlgo.setVisibility(View.VISIBLE);
                        viewBinding.labelCallStatsZrtpSasAlgoValue.setText((CharSequence) item.getValue().getValue());
                    }
                }
            } else {
                viewBinding.callSettingsEncryptionTitle.setVisibility(View.GONE);
                viewBinding.llAudioCallStatsZrtpCipherAlgo.setVisibility(View.GONE);
                viewBinding.llAudioCallStatsZrtpKeyAgreementAlgo.setVisibility(View.GONE);
                viewBinding.llAudioCallStatsZrtpHashAlgo.setVisibility(View.GONE);
                viewBinding.llAudioCallStatsZrtpAuthTagAlgo.setVisibility(View.GONE);
                viewBinding.llAudioCallStatsZrtpSasAlgo.setVisibility(View.GONE);
                viewBinding.llMediaEncryption.setVisibility(View.GONE);
            }



            // 视频
            if (videoList != null) {
                for (StatItemData item : videoList) {
                    if (item.getType().getNameResource() == R.string.call_stats_capture_filter) {
                        viewBinding.labelVideoCallStatsCaptureFilteValue.setText((CharSequence) item.getValue().getValue());
                    } else if (item.getType().getNameResource() == R.string.call_stats_player_filter) {
                        viewBinding.labelVideoCallStatsPlayerFilterValue.setText((CharSequence) item.getValue().getValue());
                    } else if (item.getType().getNameResource() == R.string.call_stats_codec) {
                        viewBinding.labelVideoCallStatsCodecValue.setText((CharSequence) item.getValue().getValue());
                    } else if (item.getType().getNameResource() == R.string.call_stats_encoder_name) {
                        viewBinding.labelVideoCallStatsEncoderNameValue.setText((CharSequence) item.getValue().getValue());
                    } else if (item.getType().getNameResource() == R.string.call_stats_decoder_name) {
                        viewBinding.labelVideoCallStatsDecoderNameValue.setText((CharSequence) item.getValue().getValue());
                    } else if (item.getType().getNameResource() == R.string.call_stats_download) {
                        viewBinding.labelVideoCallStatsDownloadValue.setText((CharSequence) item.getValue().getValue());
                    } else if (item.getType().getNameResource() == R.string.call_stats_upload) {
                        viewBinding.labelVideoCallStatsUploadValue.setText((CharSequence) item.getValue().getValue());
                    } else if (item.getType().getNameResource() == R.string.call_stats_estimated_download) {
                        viewBinding.labelVideoCallStatsEstimatedDownloadValue.setText((CharSequence) item.getValue().getValue());
                    } else if (item.getType().getNameResource() == R.string.call_stats_ice) {
                        viewBinding.labelVideoCallStatsIceValue.setText((CharSequence) item.getValue().getValue());
                    } else if (item.getType().getNameResource() == R.string.call_stats_ip) {
                        viewBinding.labelVideoCallStatsIpValue.setText((CharSequence) item.getValue().getValue());
                    } else if (item.getType().getNameResource() == R.string.call_stats_sender_loss_rate) {
                        viewBinding.labelVideoCallStatsSenderLossRateValue.setText((CharSequence) item.getValue().getValue());
                    } else if (item.getType().getNameResource() == R.string.call_stats_receiver_loss_rate) {
                        viewBinding.labelVideoCallStatsReceiverLossRateValue.setText((CharSequence) item.getValue().getValue());
                    }else if (item.getType().getNameResource() == R.string.call_stats_video_resolution_sent) {
                        // Both resolution labels ignore the item's value and read the core
                        // config's "video" section instead, falling back to "0x0" when the key is
                        // absent.
                        viewBinding.labelVideoCallStatsVideoResolutionSentValue.setText(LinphoneApplication.coreContext.getCore().getConfig().getString("video","gartanix-pixel","0x0"));
                    }else if (item.getType().getNameResource() == R.string.call_stats_video_resolution_received) {
                        viewBinding.labelVideoCallStatsVideoResolutionReceivedValue.setText(LinphoneApplication.coreContext.getCore().getConfig().getString("video","gartanix-rpixel","0x0"));
                    }else if (item.getType().getNameResource() == R.string.call_stats_video_fps_sent) {
                        viewBinding.labelVideoCallStatsVideoFpsSentValue.setText((CharSequence) item.getValue().getValue());
                    }else if (item.getType().getNameResource() == R.string.call_stats_video_fps_received) {
                        viewBinding.labelVideoCallStatsVideoFpsReceivedValue.setText((CharSequence) item.getValue().getValue());
                    }
                }
            }

        }
    }

    /**
     * Builds the item lists in a fixed order. Their values stay empty until the first accepted
     * callback. The closing initView call renders that initial state. onViewCreated sets call
     * before calling this, so hasZrtpAuthentication sees the current call.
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


        // The encryption list always holds MEDIA_ENCRYPTION; the five ZRTP items are added only
        // when an authentication token exists.
        mediaEncryptionList = new ArrayList<>();
        mediaEncryptionList.add(new StatItemData(StatType.MEDIA_ENCRYPTION));
        // Checked once per view creation: a token that appears later in the call does not add the
        // ZRTP rows until the view is rebuilt.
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


    /**
     * Undoes what onViewCreated set up: it stops any polling, drops the EventBus registration and,
     * outside H323 mode, detaches the stats listener from the stored call.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        endTimer();
        EventBus.getDefault().unregister(this);
        // Mirrors the branch in onViewCreated, since a listener is only ever added outside H323
        // mode.
        if (!callType.equals("H323")) {
            if (call != null) {
                call.removeListener(listener);
            }
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            callType = getArguments().getString("callType");
        }
        EventBus.getDefault().register(this);
        // A tap anywhere on the root outside the content area closes the panel.
        viewBinding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        // 拦截内容区域的点击，避免触发根布局的关闭
        viewBinding.layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // The lists are built before the listener is added, so the first callback already finds
        // items to update.
        if (!callType.equals("H323")) {
            viewBinding.layoutH323.tableStats.setVisibility(View.GONE);
            call = ConferenceApplication.coreContext.getCore().getCurrentCall();
            initCallStats();
            if (call != null) {
                call.addListener(listener);
            }
        } else {
            // H323 mode hides the call stats layout and shows the polling table; the first poll
            // runs at once because the timer delay is zero.
            viewBinding.layoutInfo.setVisibility(View.GONE);
            viewBinding.layoutH323.tableStats.setVisibility(View.VISIBLE);

            startTimer();
        }
    }


    /**
     * Delivered on the main thread, so pop runs on the UI thread. Only "end_stream" closes the
     * panel; any other state is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callState(VideoMeetingCall videoMeetingCall) {
        MLog.e(TAG, "[Context] VideoMettingInfoFrag videoMeetingCall" + videoMeetingCall.getCallState()
                + ", =" + videoMeetingCall.getCallState().equals("Connected"));
        String callState = videoMeetingCall.getCallState();

        if (callState.equals("end_stream")) {
            pop();
        }
    }


//============================================================H323===================================================


    private void startTimer() {
        MeetingMenuFragment.isDrop = false;
        // endTimer runs first so a repeated call cancels the old schedule and nulls both fields. A
        // cancelled TimerTask cannot be scheduled again, so the task must be new.
        endTimer();
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread once per second. An empty or null JSON skips
                    // the tick and leaves the previous values on screen.
                    String json = LinphoneApplication.coreContext.getCore().h323cGetMainAuxVideoStatsJson();
                    if (!TextUtils.isEmpty(json)) {
                        // parse never throws: malformed input gives a default H323State, whose
                        // fields are then shown as they are.
                        H323State state = parse(json);
                        // The panel may have been closed while this tick ran.
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(() -> {
                            // updated_at_s is in seconds, while Date wants milliseconds: 90 s
                            // becomes 90000 ms. The text is formatted in the device's default time
                            // zone and locale.
                            long updatedAtMs = state.getUpdatedAt() * 1000L;
                            String updatedText = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                                    .format(new Date(updatedAtMs));
                            viewBinding.layoutH323.tvUpdateTime.setText("UpdateTime: " + updatedText);

                            viewBinding.layoutH323.tvMainSendRes.setText(state.getMainSend().resolution);
                            viewBinding.layoutH323.tvMainSendFps.setText(formatFps(state.getMainSend().fps));
                            viewBinding.layoutH323.tvMainSendBitrate.setText(String.valueOf(state.getMainSend().bitrate));
                            viewBinding.layoutH323.tvMainSendPackets.setText(String.valueOf(state.getMainSend().packets));
                            // The sending side has no loss or jitter in the parsed data, so these
                            // cells always show "-"; the auxiliary rows do the same.
                            viewBinding.layoutH323.tvMainSendLoss.setText("-");
                            viewBinding.layoutH323.tvMainSendJitter.setText("-");

                            viewBinding.layoutH323.tvMainRecvRes.setText(state.getMainRecv().resolution);
                            viewBinding.layoutH323.tvMainRecvFps.setText(formatFps(state.getMainRecv().fps));
                            viewBinding.layoutH323.tvMainRecvBitrate.setText(String.valueOf(state.getMainRecv().bitrate));
                            viewBinding.layoutH323.tvMainRecvPackets.setText(String.valueOf(state.getMainRecv().packets));
                            viewBinding.layoutH323.tvMainRecvLoss.setText(String.valueOf(state.getMainRecv().lossRate));
                            viewBinding.layoutH323.tvMainRecvJitter.setText(String.valueOf(state.getMainRecv().jitter));

                            viewBinding.layoutH323.tvAuxSendRes.setText(state.getAuxSend().resolution);
                            viewBinding.layoutH323.tvAuxSendFps.setText(formatFps(state.getAuxSend().fps));
                            viewBinding.layoutH323.tvAuxSendBitrate.setText(String.valueOf(state.getAuxSend().bitrate));
                            viewBinding.layoutH323.tvAuxSendPackets.setText(String.valueOf(state.getAuxSend().packets));
                            viewBinding.layoutH323.tvAuxSendLoss.setText("-");
                            viewBinding.layoutH323.tvAuxSendJitter.setText("-");

                            viewBinding.layoutH323.tvAuxRecvRes.setText(state.getAuxRecv().resolution);
                            viewBinding.layoutH323.tvAuxRecvFps.setText(formatFps(state.getAuxRecv().fps));
                            viewBinding.layoutH323.tvAuxRecvBitrate.setText(String.valueOf(state.getAuxRecv().bitrate));
                            viewBinding.layoutH323.tvAuxRecvPackets.setText(String.valueOf(state.getAuxRecv().packets));
                            viewBinding.layoutH323.tvAuxRecvLoss.setText(String.valueOf(state.getAuxRecv().lossRate));
                            viewBinding.layoutH323.tvAuxRecvJitter.setText(String.valueOf(state.getAuxRecv().jitter));

                        });
                    }
                }
            };
        }
        // schedule uses fixed-delay timing: each run starts about 1000 ms after the previous one
        // began, so delays accumulate rather than catch up.
        timer.schedule(timerTask, 0, 1000L);
    }


    /**
     * Fills an H323State from the snapshot. Missing required keys such as updated_at_s,
     * bitrate_kbps or packet_sent throw inside the try, and the whole result becomes a fresh
     * H323State, so partly parsed values are discarded. fps defaults to 0.0 and resolution to "-"
     * when absent. A missing stream, sending or receiving object leaves that part at its defaults.
     */
    public H323State parse(String jsonStr) {
        H323State state = new H323State();
        try {
            JSONObject root = new JSONObject(jsonStr);

            // 更新时间
            state.setUpdatedAt(root.getLong("updated_at_s"));
            // has plus isNull treats an explicit JSON null the same as an absent key, since
            // getJSONObject would throw on null.
            if (root.has("main_stream") && !root.isNull("main_stream")) {
                JSONObject main = root.getJSONObject("main_stream");
                // One active flag per stream is copied to both its send and receive sides.
                boolean mainActive = main.getBoolean("active");
                state.getMainSend().active = mainActive;
                state.getMainRecv().active = mainActive;
                if (main.has("sending") && !main.isNull("sending")) {
                    JSONObject s = main.getJSONObject("sending");
                    state.getMainSend().bitrate = s.getDouble("bitrate_kbps");
                    state.getMainSend().fps = s.optDouble("fps", 0.0);
                    state.getMainSend().resolution = s.optString("resolution", "-");
                    state.getMainSend().packets = s.getInt("packet_sent");
                }
                if (main.has("receiving") && !main.isNull("receiving")) {
                    JSONObject r = main.getJSONObject("receiving");
                    state.getMainRecv().bitrate = r.getDouble("bitrate_kbps");
                    state.getMainRecv().fps = r.optDouble("fps", 0.0);
                    state.getMainRecv().resolution = r.optString("resolution", "-");
                    state.getMainRecv().packets = r.getInt("packet_recv");
                    state.getMainRecv().lossRate = r.getDouble("incoming_loss_rate_pct");
                    state.getMainRecv().jitter = r.getInt("jitter_ms");
                }
            }

            // ---------------- auxiliary_stream ----------------
            if (root.has("auxiliary_stream") && !root.isNull("auxiliary_stream")) {
                JSONObject aux = root.getJSONObject("auxiliary_stream");
                boolean auxActive = aux.getBoolean("active");
                state.getAuxSend().active = auxActive;
                state.getAuxRecv().active = auxActive;
                if (aux.has("sending") && !aux.isNull("sending")) {
                    JSONObject s = aux.getJSONObject("sending");
                    state.getAuxSend().bitrate = s.getDouble("bitrate_kbps");
                    state.getAuxSend().fps = s.optDouble("fps", 0.0);
                    state.getAuxSend().resolution = s.optString("resolution", "-");
                    state.getAuxSend().packets = s.getInt("packet_sent");
                }
                if (aux.has("receiving") && !aux.isNull("receiving")) {
                    JSONObject r = aux.getJSONObject("receiving");
                    state.getAuxRecv().bitrate = r.getDouble("bitrate_kbps");
                    state.getAuxRecv().fps = r.optDouble("fps", 0.0);
                    state.getAuxRecv().resolution = r.optString("resolution", "-");
                    state.getAuxRecv().packets = r.getInt("packet_recv");
                    state.getAuxRecv().lossRate = r.getDouble("incoming_loss_rate_pct");
                    state.getAuxRecv().jitter = r.getInt("jitter_ms");
                }
            }

        } catch (Exception e) {
            // Any failure, including a missing updated_at_s, yields an all-default state rather
            // than a partial one.
            return new H323State();
        }
        return state;
    }

    /**
     * Values of 0.01 or less, including the 0.0 default, show "-". For example, 29.971 becomes
     * "29.97", or "29,97" in locales with a decimal comma.
     */
    private String formatFps(double fps) {
        if (fps > 0.01) {
            return String.format(Locale.getDefault(), "%.2f", fps);
        }
        return "-";
    }


    /**
     * Does nothing when no polling is running, so it can run both before a new schedule and in
     * onDestroyView.
     */
    private void endTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * True only when there is a call and it reports a non-null authentication token. A
     * RuntimeException from that getter is logged and treated as no token, so initCallStats does
     * not fail.
     */
    private boolean hasZrtpAuthentication(Call call) {
        if (call == null) {
            return false;
        }
        try {
            return call.getAuthenticationToken() != null;
        } catch (RuntimeException e) {
            MLog.e(TAG, "[Context] MeetingInfoFragment ignore invalid authentication token: " + e.getMessage());
            return false;
        }
    }
}
