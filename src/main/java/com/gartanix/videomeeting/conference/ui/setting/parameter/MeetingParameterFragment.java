/*
 * Builds a settings screen for call protocol, audio devices, cameras and video parameters,
 * restoring each spinner from values saved in SharedPreUtils and from the calling core's current
 * state. onViewCreated fills the spinner lists in initData, then getBaseMediaParameter restores
 * selections and attaches listeners, then the auto-answer switch and the audio listeners are
 * wired; most listeners write the choice back to SharedPreUtils and apply it to the core right
 * away. Several settings are stored under different keys depending on whether the saved call
 * protocol is H323 or SIP, so setJitter is rerun whenever the protocol changes. USB camera events
 * arriving through EventBus rebuild the camera and preview lists, and leaving the view sends frame
 * rate and resolution through h323cSetMediaParams if they changed.
 */
package com.gartanix.videomeeting.conference.ui.setting.parameter;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.vellavio.mvccamera.Camera;
import com.gartanix.core.LinphoneApplication;
import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.app.ConferenceApplication;
import com.gartanix.videomeeting.conference.app.DataCenter;
import com.gartanix.videomeeting.conference.base.mvp.BaseViewBindingFragment;
import com.gartanix.videomeeting.conference.base.mvp.EmptyPresenter;
import com.gartanix.videomeeting.conference.bean.CallType;
import com.gartanix.videomeeting.conference.bean.DeviceState;
import com.gartanix.videomeeting.conference.bean.enums.AudioEndian;
import com.gartanix.videomeeting.conference.bean.enums.AudioProtocol;
import com.gartanix.videomeeting.conference.bean.enums.AuxJitter;
import com.gartanix.videomeeting.conference.bean.enums.AuxSwitch;
import com.gartanix.videomeeting.conference.bean.enums.CallBandWidth;
import com.gartanix.videomeeting.conference.bean.enums.CallProtocol;
import com.gartanix.videomeeting.conference.bean.enums.H264Profile;
import com.gartanix.videomeeting.conference.bean.enums.SipBand;
import com.gartanix.videomeeting.conference.bean.enums.VideoBps;
import com.gartanix.videomeeting.conference.bean.enums.VideoFormat;
import com.gartanix.videomeeting.conference.bean.enums.VideoFps;
import com.gartanix.videomeeting.conference.bean.enums.VideoJitter;
import com.gartanix.videomeeting.conference.bean.enums.VideoProtocol;
import com.gartanix.videomeeting.conference.ui.home.HomeActivity;
import com.gartanix.videomeeting.conference.utils.SharedPreUtils;
import com.gartanix.videomeeting.conference.utils.UvcUtils;
import com.gartanix.videomeeting.databinding.FragmentMeetingParameterBinding;
import com.gartanix.videomeeting.debug.MLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.linphone.core.Account;
import org.linphone.core.AccountParams;
import org.linphone.core.AudioDevice;

public class MeetingParameterFragment extends BaseViewBindingFragment<FragmentMeetingParameterBinding, EmptyPresenter> {
    /**
     * Positions of the chosen microphone and speaker in the label lists below; they stay at 0 when
     * no listed device matches the saved or default device.
     */
    private int inputAudioDeviceIndex;
    private int outputAudioDeviceIndex;
    /**
     * Each label list runs parallel to its value list: index i of the labels holds the id of the
     * AudioDevice at index i of the values. A "no device" placeholder may be added to a label list
     * alone, leaving it one entry longer than its empty value list.
     */
    private ArrayList<String> inputAudioDeviceLabels = new ArrayList<>();
    private ArrayList<AudioDevice> inputAudioDeviceValues = new ArrayList<>();
    private ArrayList<String> outputAudioDeviceLabels = new ArrayList<>();
    private ArrayList<AudioDevice> outputAudioDeviceValues = new ArrayList<>();

    /**
     * Camera device names shown in the camera spinner; a spinner position indexes this list
     * directly, and it holds a single placeholder when no camera is found.
     */
    List<String> cameraLabels = new ArrayList<>();
    /**
     * Enum-backed item lists in declaration order; the listeners cast the selected item back to
     * the enum, and the restore loops turn a saved value into a position by scanning these lists.
     */
    ArrayList<VideoFps> fpsList = new ArrayList<>(Arrays.asList(VideoFps.values()));
    ArrayList<H264Profile> h264List = new ArrayList<>(Arrays.asList(H264Profile.values()));
    ArrayList<VideoJitter> jitterList = new ArrayList<>(Arrays.asList(VideoJitter.values()));
    ArrayList<AuxJitter> auxJitterList = new ArrayList<>(Arrays.asList(AuxJitter.values()));
    ArrayList<AuxSwitch> auxSwitchList = new ArrayList<>(Arrays.asList(AuxSwitch.values()));

    ArrayList<VideoBps> bpsList = new ArrayList<>(Arrays.asList(VideoBps.values()));
    /**
     * Resolution strings reported by UvcUtils for the main video format spinner, refilled when the
     * camera changes.
     */
    ArrayList<String> videoFormatList = new ArrayList<>();
    /**
     * Labels for the preview format spinner: the three fixed preview sizes followed by the
     * main-stream label when the camera offers more than one stream, otherwise the main-stream
     * label alone.
     */
    ArrayList<String> previewVideoFormatList = new ArrayList<>();
    /**
     * True only while setupPreviewVideoFormats replaces the preview list, so the preview listener
     * returns without saving anything during that time.
     */
    private boolean updatingPreviewVideoFormats;

    /**
     * SIP bandwidth choices; their string values are parsed as integers when selected.
     */
    ArrayList<SipBand> sipBandList = new ArrayList<>(Arrays.asList(SipBand.values()));



    @Override
    protected EmptyPresenter createPresenter() {
        return new EmptyPresenter();
    }

    /**
     * Attaches the speaker and microphone listeners. Each checks the position against the value
     * list because the label list may hold only the "no device" placeholder while the value list
     * is empty; selecting that entry then does nothing. A valid choice saves the device id and a
     * flag, then makes the device the core's default.
     */
    public void getAudioHeadConfig() {
        viewBinding.spinnerSpeak.setOnItemSelectedListener((pos, text) -> {
            if (pos < 0 || pos >= outputAudioDeviceValues.size()) {
                return;
            }
            AudioDevice audioDevice = outputAudioDeviceValues.get(pos);
            SharedPreUtils.getInstance().setBoolean("selected_speaker", true);
            SharedPreUtils.getInstance().setString("selected_speaker_id", audioDevice.getId());
            MLog.i(TAG,"Selecte  outputAudioDeviceValues=" + audioDevice.getId());
            ConferenceApplication.coreContext.getCore().setDefaultOutputAudioDevice(outputAudioDeviceValues.get(pos));
        });

        // The id saved here under "selected_mic_id" is what initInputAudioDevicesList matches on
        // the next build of the list, where it takes priority over the core's default input.
        viewBinding.spinnerMic.setOnItemSelectedListener((pos, text) -> {
            if (pos < 0 || pos >= inputAudioDeviceValues.size()) {
                return;
            }
            AudioDevice audioDevice = inputAudioDeviceValues.get(pos);
            SharedPreUtils.getInstance().setBoolean("select_mic", true);
            SharedPreUtils.getInstance().setString("selected_mic_id", audioDevice.getId());
            MLog.i(TAG,"Selecte  inputAudioDeviceValues=" + audioDevice.getId());
            ConferenceApplication.coreContext.getCore().setDefaultInputAudioDevice(inputAudioDeviceValues.get(pos));
        });
    }

    /**
     * Restores each media spinner from saved values and then registers the listeners that save and
     * apply changes; the restore steps run before these listeners are attached. A saved value that
     * matches no list entry leaves the spinner at the position set in initData.
     */
    public void getBaseMediaParameter(){
        // Position counter: for a saved fps of 25, the loop stops at the first VideoFps whose
        // getValue() is 25 and selects that index.
        int i = 0;
        for (VideoFps fps : fpsList) {
            if (SharedPreUtils.getInstance().getInt("fps", 25) == fps.getValue()) {
                viewBinding.spinnerVideoMainFps.setSelectedPosition(i);
                break;
            }
            i++;
        }

        //主流h264
        String h264_profile = SharedPreUtils.getInstance().getString("h264_profile", "HP");
        // Any saved profile other than "HP" selects position 1.
        if (h264_profile.equals("HP")) {
            viewBinding.spinnerVideoMainH264.setSelectedPosition(0);
        } else {
            viewBinding.spinnerVideoMainH264.setSelectedPosition(1);
        }

        // Jitter positions depend on the saved protocol, so they are restored by the shared helper
        // that is also called after a protocol change.
        setJitter();

        //辅流开关
        if (SharedPreUtils.getInstance().getInt("aux_switch", 1) == AuxSwitch.CLOSE.getValue()) {
            // Only a saved "aux_switch" equal to CLOSE's value selects position 1; any other value
            // selects position 0.
            viewBinding.spinnerAuxSwitch.setSelectedPosition(1);
        } else {
            viewBinding.spinnerAuxSwitch.setSelectedPosition(0);
        }



        i = 0;
        for (VideoBps bps : bpsList) {
            // The saved bps is in the same units as the VideoBps values, default 1152; the
            // listener below multiplies it by 1024 before sending it on.
            if (SharedPreUtils.getInstance().getInt("bps", 1152) == bps.getValue()) {
                viewBinding.spinnerVideoMainBps.setSelectedPosition(i);
                break;
            }
            i++;
        }

        // Cleared first because the same list is refilled when the camera changes.
        videoFormatList.clear();
        videoFormatList.addAll(UvcUtils.getAvailableResolutions());
        i = 0;
        int selectPosition = 0;
        for (String str : videoFormatList) {
            // The match is case-insensitive against the saved "select_format" (default
            // "1920x1080"); with no match selectPosition stays 0, so a camera reporting only
            // "1280x720" selects that entry.
            if (str.equalsIgnoreCase(SharedPreUtils.getInstance().getString("select_format", "1920x1080"))) {
                selectPosition = i;
                break;
            }
            i++;
        }
        viewBinding.spinnerVideoMainFormat.setList(videoFormatList, selectPosition);
        viewBinding.spinnerVideoMainFormat.setOnItemSelectedListener((pos, text) -> {
            String px = (String) text;
            MLog.i(TAG,"px=" + px);
            SharedPreUtils.getInstance().setString("select_format", px);
            // The resolution string itself is saved and passed to the core as the preferred video
            // definition name.
            ConferenceApplication.coreContext.getCore().setPreferredVideoDefinitionByName(px);
        });

        // The preview list is built before its listener is attached.
        setupPreviewVideoFormats();
        viewBinding.spinnerPreviewVideoFormat.setOnItemSelectedListener((pos, text) -> {
            // Saves nothing while the list is being replaced, while the camera's capability is
            // unknown, or when it has a single stream, since the spinner then shows only the
            // main-stream label. Setting the user-selected flag makes later refreshes keep this
            // choice instead of resetting to the 360p label.
            if (updatingPreviewVideoFormats || !UvcUtils.isSelectedCameraCapabilityReady()) {
                return;
            }
            if (UvcUtils.isSelectedCameraSingleStream()) {
                return;
            }
            SharedPreUtils.getInstance().setString("select_preview_format", (String) text);
            SharedPreUtils.getInstance().setBoolean("select_preview_format_user_selected", true);
        });

        // Frame rate is saved under "fps" and applied as the core's preferred framerate;
        // onDestroyView later compares this saved value with HomeActivity.FPS.
        viewBinding.spinnerVideoMainFps.setOnItemSelectedListener((pos, text) -> {
            VideoFps selectedFps = (VideoFps) text;
            SharedPreUtils.getInstance().setInt("fps", selectedFps.getValue());
            ConferenceApplication.coreContext.getCore().setPreferredFramerate(selectedFps.getValue());
        });

        // Under H323 the value goes to "jitter" and the H.323 side; otherwise to "sip_jitter" and
        // the core config key that setJitter reads back in SIP mode, so the spinner and config
        // stay in step.
        viewBinding.spinnerVideoMainJitter.setOnItemSelectedListener((pos, text) -> {
            VideoJitter selectedJitter = (VideoJitter) text;
            if (SharedPreUtils.getInstance().getString("spinnerCallProtocol","SIP").equals("H323")) {
                SharedPreUtils.getInstance().setInt("jitter", selectedJitter.getValue());
                ConferenceApplication.coreContext.getCore().h323cSetJitter(selectedJitter.getValue());
            } else {
                SharedPreUtils.getInstance().setInt("sip_jitter", selectedJitter.getValue());
                ConferenceApplication.coreContext.getCore().getConfig().setInt("video", "mz-jitter-buffer-size-ms", selectedJitter.getValue());
            }
        });

        // enable is true only for OPEN; one choice toggles both H.239 on the H.323 side and BFCP
        // in the core config.
        viewBinding.spinnerAuxSwitch.setOnItemSelectedListener((pos, text) -> {
            AuxSwitch selectedSwitch = (AuxSwitch) text;
            SharedPreUtils.getInstance().setInt("aux_switch", selectedSwitch.getValue());
            boolean enable = (selectedSwitch.getValue() == AuxSwitch.OPEN.getValue());
            LinphoneApplication.coreContext.getCore().h323cEnableH239(enable);
            LinphoneApplication.coreContext.getCore().getConfig().setBool("bfcp", "enable_bfcp", enable);
        });

        // Same protocol split as the main jitter, using "aux_jitter" or "sip_aux_jitter" and the
        // aux config key.
        viewBinding.spinnerAuxMainJitter.setOnItemSelectedListener((pos, text) -> {
            AuxJitter selectedJitter = (AuxJitter) text;
            if (SharedPreUtils.getInstance().getString("spinnerCallProtocol","SIP").equals("H323")) {
                SharedPreUtils.getInstance().setInt("aux_jitter", selectedJitter.getValue());
                ConferenceApplication.coreContext.getCore().h323cSetAuxjitter(selectedJitter.getValue());
            } else {
                SharedPreUtils.getInstance().setInt("sip_aux_jitter", selectedJitter.getValue());
                ConferenceApplication.coreContext.getCore().getConfig().setInt("video", "mz-aux-jitter-buffer-size-ms", selectedJitter.getValue());
            }
        });

        // Writes "HP" to the core config for the HP profile and "BP" for any other profile, then
        // saves the profile's value string, which the restore step above compares with "HP".
        viewBinding.spinnerVideoMainH264.setOnItemSelectedListener((pos, text) -> {
            String selectedProfile = ((H264Profile) text).getValue();
            if (selectedProfile.equals("HP")) {
                LinphoneApplication.coreContext.getCore().getConfig().setString("video", "gartanix-h264-profile", "HP");
            } else {
                LinphoneApplication.coreContext.getCore().getConfig().setString("video", "gartanix-h264-profile", "BP");
            }
            SharedPreUtils.getInstance().setString("h264_profile", selectedProfile);
        });


        // For VideoBps 1152 the core receives 1152 * 1024 = 1179648, while the preference keeps
        // 1152.
        viewBinding.spinnerVideoMainBps.setOnItemSelectedListener((pos, text) -> {
            VideoBps selectedBps = (VideoBps) text;
            MLog.e(TAG,"Bps=" + selectedBps.getValue());
            ConferenceApplication.coreContext.getCore().h323cSetTargetBitrateBps(selectedBps.getValue() * 1024);
            SharedPreUtils.getInstance().setInt("bps", selectedBps.getValue());
        });
        // Saves the camera name, rebuilds the preview list, switches the core's video device, then
        // reloads the main format list and reselects the saved "select_format", or position 0 when
        // this camera does not report it.
        viewBinding.spinnerCamera.setOnItemSelectedListener((pos, text) -> {
            MLog.i(TAG,"Selected Camera=" + cameraLabels.get(pos));
            SharedPreUtils.getInstance().setString("camera_name", cameraLabels.get(pos));
            setupPreviewVideoFormats();
            ConferenceApplication.coreContext.getCore().setVideoDevice(cameraLabels.get(pos));
            videoFormatList.clear();
            videoFormatList.addAll(UvcUtils.getAvailableResolutions());
            int index = 0;
            int formatPosition = 0;
            for (String str : videoFormatList) {
                if (str.equalsIgnoreCase(SharedPreUtils.getInstance().getString("select_format", "1920x1080"))) {
                    formatPosition = index;
                    break;
                }
                index++;
            }
            viewBinding.spinnerVideoMainFormat.setList(videoFormatList, formatPosition);
        });


        // The spinner position is turned into a CallProtocol through getByValue(pos); its name is
        // saved and broadcast as a CallType event before the registrations are switched.
        viewBinding.spinnerCallProtocol.setOnItemSelectedListener((pos, text) -> {
            String callProtocol = CallProtocol.getByValue(pos).name();
            MLog.e(TAG,"spinnerCallProtocol CallProtocol=" + callProtocol);
            SharedPreUtils.getInstance().setString("spinnerCallProtocol", callProtocol);
            EventBus.getDefault().post(new CallType(callProtocol));

            // May be null when no default account exists; both branches then skip the SIP
            // registration step.
            Account account = LinphoneApplication.coreContext.getCore().getDefaultAccount();
            if(callProtocol.equals("SIP")) {
                MLog.e(TAG,"spinnerCallProtocol CallProtocol SIP=" + callProtocol);
                if (account != null) {
                    // Account params are cloned, changed and passed back through setParams, which
                    // is how the change reaches the account.
                    AccountParams params = account.getParams().clone();
                    if (params != null) {
                        // Switching to SIP restores SIP registration from the "main_serv_en"
                        // preference.
                        params.setRegisterEnabled(SharedPreUtils.getInstance().getBoolean("main_serv_en", false));
                        account.setParams(params);
                    }
                }
                // Clearing this flag means a later switch back to H323 does not register with the
                // gatekeeper until the flag is set true again.
                SharedPreUtils.getInstance().setBoolean("main_h323_serv_en", false);
                //禁用h323自动注册功能
                LinphoneApplication.coreContext.getCore().h323cGkDisable();
            } else {
                MLog.e(TAG,"spinnerCallProtocol CallProtocol h323=" + callProtocol);
                //先注销sip
                if (account != null) {
                    AccountParams params = account.getParams().clone();
                    if (params != null) {
                        params.setRegisterEnabled(false);
                        account.setParams(params);
                    }
                }
                //然后判断是否注册h323
                if (SharedPreUtils.getInstance().getBoolean("main_h323_serv_en", false)) {
                    // Gatekeeper registration uses the saved address, id, number, username and
                    // password, with empty strings for missing keys, and the gatekeeper is enabled
                    // only after the register call.
                    LinphoneApplication.coreContext.getCore().h323cGkRegister(SharedPreUtils.getInstance().getString("main_h323_serv_ip", ""),
                            0,
                            SharedPreUtils.getInstance().getString("main_h323_id", ""),
                            SharedPreUtils.getInstance().getString("main_h323_serv_num", ""),
                            SharedPreUtils.getInstance().getString("main_h323_username", ""),
                            SharedPreUtils.getInstance().getString("main_h323_serv_password", ""));
                    LinphoneApplication.coreContext.getCore().h323cGkEnable();
                }

            }

            // Rereads the jitter selections from the keys used by the newly chosen protocol.
            setJitter();
        });

        // The band value string is parsed as an integer and used for both upload and download
        // bandwidth, so a value of "2048" sets both to 2048; Integer.parseInt throws
        // NumberFormatException on text that is not a decimal integer.
        viewBinding.spinnerSipBand.setOnItemSelectedListener((pos, text) -> {
            SipBand band = (SipBand) text;
            int bandwidth = Integer.parseInt(band.getValue());
            LinphoneApplication.coreContext.getCore().setUploadBandwidth(bandwidth);
            LinphoneApplication.coreContext.getCore().setDownloadBandwidth(bandwidth);
            SharedPreUtils.getInstance().setString("sip_band", band.getValue());
        });

    }

    /**
     * Rebuilds the preview list from the selected camera's capability and picks the entry to show.
     * Not ready or one stream: only the main-stream label, which is selected. More than one
     * stream: the saved format is kept if the user picked it or it is one of the fixed sizes, else
     * the 360p label is chosen and saved. Example: ready, streamCount 2, saved "1280x720" not
     * user-chosen gives the 720p label; a saved main-stream label not user-chosen is replaced by
     * 360p.
     */
    private void setupPreviewVideoFormats() {
        previewVideoFormatList.clear();
        boolean isReady = UvcUtils.isSelectedCameraCapabilityReady();
        int streamCount = UvcUtils.getSelectedCameraStreamCount();
        // streamCount is used only once the capability is ready; before that neither flag is set
        // and the list holds just the main-stream label.
        boolean isSingleStream = isReady && streamCount <= 1;
        boolean isMultiStream = isReady && streamCount > 1;
        String mainFormat = getString(R.string.video_format_main);
        String defaultPreviewFormat = getString(R.string.video_format_360p);

        if (isMultiStream) {
            previewVideoFormatList.add(getString(R.string.video_format_360p));
            previewVideoFormatList.add(getString(R.string.video_format_480p));
            previewVideoFormatList.add(getString(R.string.video_format_720p));
        }
        previewVideoFormatList.add(mainFormat);

        boolean selectedFormatSaved = SharedPreUtils.getInstance().contains("select_preview_format");
        String savedFormat = SharedPreUtils.getInstance().getString("select_preview_format", defaultPreviewFormat);
        boolean userSelectedFormat = SharedPreUtils.getInstance().getBoolean("select_preview_format_user_selected", false);
        // True only for a saved value naming 360p, 480p or 720p, either as a label or as a raw
        // "WxH" string.
        boolean resetLowResolutionPreview = selectedFormatSaved && isFixedPreviewFormat(savedFormat);
        String selectedPreviewFormat;
        // In every branch the chosen label is in the list, so indexOf below never returns -1: the
        // last two branches are reached only when the three fixed labels and the main label were
        // all added.
        if (!isReady || isSingleStream) {
            selectedPreviewFormat = mainFormat;
        } else if (userSelectedFormat || resetLowResolutionPreview) {
            selectedPreviewFormat = normalizePreviewVideoFormat(savedFormat);
        } else {
            selectedPreviewFormat = defaultPreviewFormat;
            SharedPreUtils.getInstance().setString("select_preview_format", selectedPreviewFormat);
        }
        MLog.i(TAG, "Preview formats refreshed, capabilityReady=" + isReady
                + ", streamCount=" + streamCount
                + ", selected=" + selectedPreviewFormat
                + ", saved=" + selectedFormatSaved
                + ", userSelected=" + userSelectedFormat);
        // suppress the selection listener while the list is being replaced
        updatingPreviewVideoFormats = true;
        try {
            // The finally block clears the flag even if setList throws, so the preview listener is
            // not left silenced.
            viewBinding.spinnerPreviewVideoFormat.setList(previewVideoFormatList, previewVideoFormatList.indexOf(selectedPreviewFormat));
        } finally {
            updatingPreviewVideoFormats = false;
        }
    }

    /**
     * Maps a saved value, either a localized label or a raw resolution like "640x480", to the
     * matching preview label using case-insensitive comparison; anything else, including the
     * main-stream label, maps to the main-stream label.
     */
    private String normalizePreviewVideoFormat(String savedFormat) {
        if (getString(R.string.video_format_720p).equalsIgnoreCase(savedFormat)
                || "1280x720".equalsIgnoreCase(savedFormat)) {
            return getString(R.string.video_format_720p);
        }
        if (getString(R.string.video_format_480p).equalsIgnoreCase(savedFormat)
                || "640x480".equalsIgnoreCase(savedFormat)) {
            return getString(R.string.video_format_480p);
        }
        if (getString(R.string.video_format_360p).equalsIgnoreCase(savedFormat)
                || "640x360".equalsIgnoreCase(savedFormat)) {
            return getString(R.string.video_format_360p);
        }
        return getString(R.string.video_format_main);
    }

    /**
     * Same matching as normalizePreviewVideoFormat without its fallback, so a true result always
     * normalizes to one of the three fixed labels.
     */
    private boolean isFixedPreviewFormat(String savedFormat) {
        return getString(R.string.video_format_720p).equalsIgnoreCase(savedFormat)
                || "1280x720".equalsIgnoreCase(savedFormat)
                || getString(R.string.video_format_480p).equalsIgnoreCase(savedFormat)
                || "640x480".equalsIgnoreCase(savedFormat)
                || getString(R.string.video_format_360p).equalsIgnoreCase(savedFormat)
                || "640x360".equalsIgnoreCase(savedFormat);
    }

    /**
     * Selects the main and aux jitter spinner positions for the saved protocol. Under H323 it
     * reads "jitter" and "aux_jitter" (defaults 200 and 500) from preferences; under SIP it reads
     * the core config keys, falling back to "sip_jitter" and "sip_aux_jitter". A value matching no
     * enum entry leaves the spinner where it was.
     */
    private void setJitter() {
        if (SharedPreUtils.getInstance().getString("spinnerCallProtocol","SIP").equals("H323")) {
            int i = 0;
            for (VideoJitter jitter : jitterList) {
                if (SharedPreUtils.getInstance().getInt("jitter", 200) == jitter.getValue()) {
                    viewBinding.spinnerVideoMainJitter.setSelectedPosition(i);
                    break;
                }
                i++;
            }

            i = 0;
            for (AuxJitter jitter : auxJitterList) {
                if (SharedPreUtils.getInstance().getInt("aux_jitter", 500) == jitter.getValue()) {
                    viewBinding.spinnerAuxMainJitter.setSelectedPosition(i);
                    break;
                }
                i++;
            }
        } else {
            int i = 0;
            for (VideoJitter jitter : jitterList) {
                // The config value wins over the preference here, so a SIP jitter set directly in
                // the core config is what the spinner shows.
                if (LinphoneApplication.coreContext.getCore().getConfig().getInt("video", "mz-jitter-buffer-size-ms", SharedPreUtils.getInstance().getInt("sip_jitter", 200)) == jitter.getValue()) {
                    viewBinding.spinnerVideoMainJitter.setSelectedPosition(i);
                    break;
                }
                i++;
            }

            i = 0;
            for (AuxJitter jitter : auxJitterList) {
                if (LinphoneApplication.coreContext.getCore().getConfig().getInt("video", "mz-aux-jitter-buffer-size-ms", SharedPreUtils.getInstance().getInt("sip_aux_jitter", 500)) == jitter.getValue()) {
                    viewBinding.spinnerAuxMainJitter.setSelectedPosition(i);
                    break;
                }
                i++;
            }
        }

    }

    /**
     * Sets the auto-answer switch from corePreferences before attaching its listener, then keeps
     * three places in step on each toggle: the "auroCall" preference, the H.323 auto-answer state
     * and corePreferences.
     */
    public void getBaseMeetingParameter() {
        viewBinding.switchAutoAccept.setChecked(ConferenceApplication.corePreferences.getAutoAnswerEnabled());
        viewBinding.switchAutoAccept.setOnCheckedChangeListener((buttonView, isChecked) -> {
            MLog.e(TAG,"AutoSetAnswerEnabled param1Boolean=" + isChecked);
            SharedPreUtils.getInstance().setBoolean("auroCall", isChecked);
            if (isChecked) {
                ConferenceApplication.coreContext.getCore().h323cEnableAutoanswer();
            } else {
                ConferenceApplication.coreContext.getCore().h323cDisableAutoanswer();
            }
            ConferenceApplication.corePreferences.setAutoAnswerEnabled(isChecked);
        });



    }

    @Override
    protected FragmentMeetingParameterBinding getViewBinding(LayoutInflater inflater) {
        return FragmentMeetingParameterBinding.inflate(inflater);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        //设置TV焦点
        viewBinding.spinnerCallProtocol.requestFocus();
    }

    /**
     * Order matters: initData fills every spinner list before getBaseMediaParameter sets positions
     * in them and attaches listeners, and the audio listeners are added last, after the device
     * lists are built.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Glide.with(this).load(DataCenter.getDefaultBg())
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(viewBinding.ivBg);
        initView();
        viewBinding.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Cancel only pops this screen; settings already applied by the listeners stay
                // applied.
                MeetingParameterFragment.this.pop();
            }
        });
        initData();
        getBaseMediaParameter();
        getBaseMeetingParameter();
        getAudioHeadConfig();
    }

    private void initView() {
        setViewScale(viewBinding.switchAutoAccept);
        setViewScale(viewBinding.switchWayToReturn);
        setViewScale(viewBinding.switchEncryption);
        setViewScale(viewBinding.switchEnableVideoSub);
        setViewScale(viewBinding.btnSave);
        setViewScale(viewBinding.btnCancel);
        setViewScale(viewBinding.btnReset);
    }

    /**
     * Gives each spinner a title, item list and start position. The protocol, SIP band, audio and
     * camera spinners start from saved data here; the fps, jitter, H264, aux switch and bps
     * positions are replaced later by getBaseMediaParameter when a saved value matches, and the
     * rest keep these fixed defaults.
     */
    private void initData() {
        viewBinding.spinnerCallProtocol.setTitle(R.string.call_protocol);
        // Any saved protocol other than "SIP" selects H323.
        viewBinding.spinnerCallProtocol.setList(new ArrayList<>(Arrays.asList(CallProtocol.values())),
                ("SIP".equals(SharedPreUtils.getInstance().getString("spinnerCallProtocol", CallProtocol.SIP.name())) ?
                        CallProtocol.SIP :
                        CallProtocol.H323).ordinal());

        viewBinding.spinnerBandWidth.setTitle(R.string.call_band_width);
        viewBinding.spinnerBandWidth.setList(new ArrayList<>(Arrays.asList(CallBandWidth.values())), CallBandWidth.BW_1M.ordinal());

        viewBinding.spinnerAudioProtocol.setTitle(R.string.audio_protocol);
        viewBinding.spinnerAudioProtocol.setList(new ArrayList<>(Arrays.asList(AudioProtocol.values())), AudioProtocol.AUTO.ordinal());

        viewBinding.spinnerAudioSendEndian.setTitle(R.string.send_endian);
        viewBinding.spinnerAudioSendEndian.setList(new ArrayList<>(Arrays.asList(AudioEndian.values())), AudioEndian.AUTO.ordinal());

        viewBinding.spinnerAudioRecEndian.setTitle(R.string.rec_endian);
        viewBinding.spinnerAudioRecEndian.setList(new ArrayList<>(Arrays.asList(AudioEndian.values())), AudioEndian.AUTO.ordinal());

        viewBinding.spinnerVideoMainProtocol.setTitle(R.string.video_protocol);
        viewBinding.spinnerVideoMainProtocol.setList(new ArrayList<>(Arrays.asList(VideoProtocol.values())), VideoProtocol.H264.ordinal());

        viewBinding.spinnerVideoMainFormat.setTitle(R.string.video_format);
        viewBinding.spinnerPreviewVideoFormat.setTitle(R.string.video_preview_format);

        viewBinding.spinnerVideoMainFps.setTitle(R.string.video_fps);
        viewBinding.spinnerVideoMainFps.setList(fpsList, VideoFps.FPS_30.ordinal());

        viewBinding.spinnerVideoMainJitter.setTitle(R.string.video_jitter);
        viewBinding.spinnerVideoMainJitter.setList(jitterList, VideoJitter.Jitter_2.ordinal());

        viewBinding.spinnerAuxMainJitter.setTitle(R.string.aux_jitter);
        viewBinding.spinnerAuxMainJitter.setList(auxJitterList, AuxJitter.Jitter_5.ordinal());

        viewBinding.spinnerVideoMainH264.setTitle(R.string.H264Profile);
        viewBinding.spinnerVideoMainH264.setList(h264List, H264Profile.H264HP.ordinal());

        viewBinding.spinnerAuxSwitch.setTitle(R.string.aux_switch);
        viewBinding.spinnerAuxSwitch.setList(auxSwitchList, AuxSwitch.OPEN.ordinal());

        viewBinding.spinnerVideoMainBps.setTitle(R.string.video_bps);
        viewBinding.spinnerVideoMainBps.setList(bpsList, VideoBps.BPS_1152.ordinal());

        viewBinding.spinnerVideoSubProtocol.setTitle(R.string.video_protocol);
        viewBinding.spinnerVideoSubProtocol.setList(new ArrayList<>(Arrays.asList(VideoProtocol.values())), VideoProtocol.AUTO.ordinal());

        viewBinding.spinnerVideoSubFormat.setTitle(R.string.video_format);
        viewBinding.spinnerVideoSubFormat.setList(new ArrayList<>(Arrays.asList(VideoFormat.values())), VideoFormat.FORMAT_1080P.ordinal());

        viewBinding.spinnerVideoSubFps.setTitle(R.string.video_fps);
        viewBinding.spinnerVideoSubFps.setList(new ArrayList<>(Arrays.asList(VideoFps.values())), VideoFps.FPS_30.ordinal());


        viewBinding.spinnerSipBand.setTitle(R.string.band_sip);
        String sip_band = SharedPreUtils.getInstance().getString("sip_band", "0");
        viewBinding.spinnerSipBand.setList(sipBandList, SipBand.getByValue(sip_band).ordinal());


        viewBinding.spinnerMic.setTitle(R.string.video_settings_mic_device_title);
        // Only the H323 case changes visibility here; under SIP these three spinners keep whatever
        // visibility the layout gives them.
        if (SharedPreUtils.getInstance().getString("spinnerCallProtocol","SIP").equals("H323")) {
            viewBinding.spinnerVideoMainBps.setVisibility(View.VISIBLE);
            viewBinding.spinnerVideoMainJitter.setVisibility(View.VISIBLE);
            viewBinding.spinnerAuxMainJitter.setVisibility(View.VISIBLE);
        }
        initInputAudioDevicesList();
        // With no usable device the "no device" label is shown alone; the value list stays empty,
        // so the listener ignores that entry.
        if (inputAudioDeviceLabels.size() > 0) {
            viewBinding.spinnerMic.setList(inputAudioDeviceLabels, inputAudioDeviceIndex);
        } else {
            inputAudioDeviceLabels.add(getString(R.string.no_device));
            viewBinding.spinnerMic.setList(inputAudioDeviceLabels, 0);
        }

        viewBinding.spinnerSpeak.setTitle(R.string.video_settings_speak_device_title);
        initOutputAudioDevicesList();
        MLog.e(TAG,"DeviceName=" + outputAudioDeviceIndex);
        if (outputAudioDeviceLabels.size() > 0) {
            viewBinding.spinnerSpeak.setList(outputAudioDeviceLabels, outputAudioDeviceIndex);
        } else {
            outputAudioDeviceLabels.add(getString(R.string.no_device));
            viewBinding.spinnerSpeak.setList(outputAudioDeviceLabels, 0);
        }

        viewBinding.spinnerCamera.setTitle(R.string.video_settings_camera_device_title);
        initCameraDevicesList();
        if (cameraLabels.size() > 0) {
            // A missing preference defaults to the first label, and a saved name no longer present
            // gives -1, which falls back to position 0.
            int selPos = cameraLabels.indexOf(SharedPreUtils.getInstance().getString("camera_name", cameraLabels.get(0)));
            if (selPos == -1) {
                selPos = 0;
            }
            viewBinding.spinnerCamera.setList(cameraLabels, selPos);
        } else {
            cameraLabels.add(getString(R.string.no_device));
            viewBinding.spinnerCamera.setList(cameraLabels, 0);
        }



    }


    /**
     * Lists recording-capable devices whose driver name does not contain "AAudio"; i counts only
     * listed devices, so the index matches the label and value lists. A saved id wins and is also
     * pushed to the core as the default input; only without a saved id does the core's current
     * default decide. If nothing matches, the index keeps its earlier value, 0 on first use.
     */
    private void initInputAudioDevicesList() {
        String selectMicId = SharedPreUtils.getInstance().getString("selected_mic_id", null);

        AudioDevice audioDevice = ConferenceApplication.coreContext.getCore().getDefaultInputAudioDevice();
        int i = 0;
        AudioDevice[] audioDevices = ConferenceApplication.coreContext.getCore().getExtendedAudioDevices();
        for (AudioDevice audioDevice1 : audioDevices) {
            Log.d(TAG, "MIC AudioDevices type:" + audioDevice1.getDeviceName() + "| driveName:" + audioDevice1.getDriverName());
            if (audioDevice1.hasCapability(AudioDevice.Capabilities.CapabilityRecord)) {
                // AAudio devices are not listed
                if (!audioDevice1.getDriverName().contains("AAudio")) {
                    inputAudioDeviceLabels.add(audioDevice1.getId());
                    inputAudioDeviceValues.add(audioDevice1);
                    if (selectMicId != null && audioDevice1.getId().equals(selectMicId)) {
                        inputAudioDeviceIndex = i;
                        ConferenceApplication.coreContext.getCore().setDefaultInputAudioDevice(audioDevice1);
                    } else if (selectMicId == null && audioDevice != null && audioDevice1.getId().equals(audioDevice.getId())) {
                        inputAudioDeviceIndex = i;
                    }
                    i++;
                }

            }
        }
    }

    /**
     * Same scheme as the input list for playback devices, also skipping devices with an empty name
     * or a name containing "mock earpiece". outputAudioDevice is read only for logging.
     */
    private void initOutputAudioDevicesList() {
        String selectSpeakerId = SharedPreUtils.getInstance().getString("selected_speaker_id", null);
        AudioDevice defaultAudioDevice = ConferenceApplication.coreContext.getCore().getDefaultOutputAudioDevice();
        AudioDevice outputAudioDevice = ConferenceApplication.coreContext.getCore().getOutputAudioDevice();
        if(outputAudioDevice != null) {
            MLog.e(TAG,"DeviceName222=" + outputAudioDevice.getDeviceName());
        }
        int i = 0;
        AudioDevice[] audioDevices = ConferenceApplication.coreContext.getCore().getExtendedAudioDevices();
        for (AudioDevice audioDevice : audioDevices) {
            if (audioDevice.hasCapability(AudioDevice.Capabilities.CapabilityPlay) && !TextUtils.isEmpty(audioDevice.getDeviceName()) && !audioDevice.getDeviceName().contains("mock earpiece")) {
                // AAudio devices are not listed
                if (!audioDevice.getDriverName().contains("AAudio")) {
                    outputAudioDeviceLabels.add(audioDevice.getId());
                    outputAudioDeviceValues.add(audioDevice);
                    MLog.e(TAG,"DeviceName defaultAudioDevice=" + (defaultAudioDevice != null ? defaultAudioDevice.getId() : "null"));
                    MLog.e(TAG,"DeviceName=" + audioDevice.getId());
                    if(selectSpeakerId != null && audioDevice.getId().equals(selectSpeakerId)) {
                        outputAudioDeviceIndex = i;
                        ConferenceApplication.coreContext.getCore().setDefaultOutputAudioDevice(audioDevice);
                    } else if (selectSpeakerId == null && defaultAudioDevice != null && audioDevice.getId().equals(defaultAudioDevice.getId())) {
                        outputAudioDeviceIndex = i;
                    }
                    i++;
                }
            }
        }
        MLog.e(TAG,"DeviceName333 outputAudioDeviceIndex=" + outputAudioDeviceIndex);
    }

    /**
     * Camera labels come only from UvcUtils cameras, and a null array adds none. The core's video
     * device list is walked only to log each entry, noting hidden StaticImage ones, and adds
     * nothing to the labels.
     */
    private void initCameraDevicesList() {
        Camera[] camera = UvcUtils.getCameras();
        if (camera != null) {
            for (Camera camera1 : camera) {
                MLog.i(TAG,"[Video Settings] uvc camera :" + camera1);
                cameraLabels.add(camera1.getDeviceName());
            }
        }

        String[] original_cameraLabels = ConferenceApplication.coreContext.getCore().getVideoDevicesList();
        for (String camera3 : original_cameraLabels) {
            if (ConferenceApplication.corePreferences.getHideStaticImageCamera() && camera3.startsWith("StaticImage")) {
                MLog.w(TAG,"[Video Settings] Do not display StaticImage camera");
            } else {
                MLog.i(TAG,"[Video Settings] system camera2 :" + camera3);
            }
        }
    }

    /**
     * Registration is guarded so a repeated onStart does not register twice, and it lasts until
     * onDestroy rather than onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread because both handlers update spinners. A camera change rebuilds
     * the camera list; a capability change rebuilds only the preview list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceState(DeviceState deviceState) {
        if ("USB_CAMERA_CHANGED".equals(deviceState.getState())) {
            MLog.i(TAG,"USB_CAMERA_CHANGED received, refreshing camera list...");
            refreshCameraList();
        } else if ("USB_CAMERA_CAPABILITY_CHANGED".equals(deviceState.getState())) {
            MLog.i(TAG,"USB_CAMERA_CAPABILITY_CHANGED received, refreshing preview formats...");
            setupPreviewVideoFormats();
        }
    }

    /**
     * Clears the labels first so entries are not appended twice, then reselects as initData does;
     * the main format list is not rebuilt here.
     */
    private void refreshCameraList() {
        cameraLabels.clear();
        initCameraDevicesList();
        if (cameraLabels.size() > 0) {
            int selPos = cameraLabels.indexOf(SharedPreUtils.getInstance().getString("camera_name", cameraLabels.get(0)));
            if (selPos == -1) {
                selPos = 0;
            }
            viewBinding.spinnerCamera.setList(cameraLabels, selPos);
        } else {
            cameraLabels.add(getString(R.string.no_device));
            viewBinding.spinnerCamera.setList(cameraLabels, 0);
        }
    }



    /**
     * If the saved fps or format differs from HomeActivity's static copy, updates FPS, FORMAT, W
     * and H and sends them to h323cSetMediaParams; when both are unchanged nothing is sent.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (HomeActivity.FPS != SharedPreUtils.getInstance().getInt("fps", 25) || !HomeActivity.FORMAT.equals(SharedPreUtils.getInstance().getString("select_format", "1920x1080")) ) {
            HomeActivity.FPS = SharedPreUtils.getInstance().getInt("fps", 25);
            HomeActivity.FORMAT = SharedPreUtils.getInstance().getString("select_format", "1920x1080");
            // A "WxH" string is split on "x": "1280x720" gives W 1280 and H 720. Both parts must
            // parse as integers, and a split into other than two parts leaves W and H unchanged.
            if (HomeActivity.FORMAT.contains("x")){
                String[] str = HomeActivity.FORMAT.split("x");
                if (str.length == 2) {
                    HomeActivity.W = Integer.parseInt(str[0]);
                    HomeActivity.H = Integer.parseInt(str[1]);
                }
            } else {
                // Named labels map to fixed sizes, such as the 2k label to 2560x1440; any other
                // label gives 1280x720.
                if (HomeActivity.FORMAT.equals(getString(R.string.video_format_1080p))) {
                    HomeActivity.W = 1920;
                    HomeActivity.H = 1080;
                } else if (HomeActivity.FORMAT.equals(getString(R.string.video_format_4k))) {
                    HomeActivity.W = 3840;
                    HomeActivity.H = 2160;
                } else if (HomeActivity.FORMAT.equals(getString(R.string.video_format_2k))) {
                    HomeActivity.W = 2560;
                    HomeActivity.H = 1440;
                } else if (HomeActivity.FORMAT.equals(getString(R.string.video_format_360p))) {
                    HomeActivity.W = 640;
                    HomeActivity.H = 360;
                } else {
                    HomeActivity.W = 1280;
                    HomeActivity.H = 720;
                }
            }

            // The fourth argument is FPS * 5, for example 125 at 25 fps.
            LinphoneApplication.coreContext.getCore().h323cSetMediaParams(HomeActivity.W, HomeActivity.H, HomeActivity.FPS,HomeActivity.FPS * 5, "H264");
        }
    }
}
