/*
 * Groups the app's shared string keys, event and status names, and small int codes as compile-time
 * constants in a companion object, so callers write ConstantUtil.X with no instance. Because each
 * is a const val, its value is copied into every caller when compiled, so changing one means
 * rebuilding the code that uses it. Int codes from different groups reuse the same small numbers,
 * so a bare value means something only alongside the group it came from.
 */
package com.gartanix.core.utils

class ConstantUtil {
    companion object {
        /**
         * Value casing does not follow the names: CHANGE_STREAM is lowercase while
         * AUDIO_STREAM_CREATED is uppercase, so the value of a new entry cannot be inferred from
         * its name.
         */
        const val CHANGE_STREAM = "change_stream"
        const val END_STREAM = "end_stream"
        const val AUDIO_STREAM_CREATED = "AUDIO_STREAM_CREATED"
        const val VIDEO_STREAM_CREATED = "VIDEO_STREAM_CREATED"
        const val CALL_LOG = "call_log"
        //通话相关常量
        const val CONNECTED = "Connected"
        const val CAN_CALLER = "canCaller"
        const val AURO_CALL = "auroCall"
        const val PAUSE_AUX = "pause_aux"
        const val AUX_SEND_END = "aux_send_end"
        const val RECV_AUX = "recv_aux"
        const val RELEASE_AUX = "release_aux"
        const val RELEASED = "Released"
        const val END = "end"
        /**
         * Network codes form a 0..2 scale: 0 none, 1 LAN, 2 wide.
         */
        const val NO_NET = 0
        const val LAN_NET = 1
        const val WIDE_NET = 2
        /**
         * These reuse 0 and 1, the same values as NO_NET and LAN_NET, so only context tells them
         * apart.
         */
        const val CHECK_ACTIVATE = 1
        const val GO_ACTIVATE = 0
        const val AUX_SWITCH = "aux_switch"
        /**
         * The value "bfcp" does not echo the name AUX_SWITCH_SIP, and AUX_SWITCH_ENABLE is
         * "enable_bfcp".
         */
        const val AUX_SWITCH_SIP = "bfcp"
        const val AUX_SWITCH_ENABLE = "enable_bfcp"
        const val DEFAULT_AUX_SWITCH = 1
        /**
         * These defaults carry no units in this code; FPS, BPS and JITTER further down are the
         * keys they pair with.
         */
        const val DEFAULT_FPS_VALUE = 25
        const val DEFAULT_BPS_VALUE = 1152
        const val DEFAULT_VIDEO_FORAMT_TYPE = "H264"
        const val DEFAULT_GOP_VALUE = 5
        const val DEFAULT_JITTER_VALUE = 200
        const val DEFAULT_FORMAT_VALUE = "720P"
        const val DEFAULT_PREVIEW_FORMAT_VALUE = "360P"
        const val FPS = "fps"
        const val BPS = "bps"
        const val JITTER = "jitter"
        const val AUX_JITTER = "aux_jitter"
        /**
         * The aux jitter default of 500 is separate from and larger than the main default of 200.
         */
        const val DEFAULT_AUX_JITTER_VALUE = 500
        const val GOPROVISION_ENABLE = "goprovision_enable"
        const val MAIN_CHANNEL_MAPPING_SETUP = "mainchannel_mappingsetup"
        const val AUX_CHANNEL_MAPPING_SETUP = "auxchannel_mappingsetup"
        const val AUX_PROXY_ENABLE = "aux_proxy_enable"
        const val AUX_PROXY_IP = "aux_proxy_ip"
        /**
         * Main and aux proxy keys mirror each other apart from the main_ or aux_ prefix: two
         * numbered ports, 0 and 1, plus a separate HTTP port.
         */
        const val AUX_PROXY_PORT0 = "aux_proxy_port0"
        const val AUX_PROXY_PORT1 = "aux_proxy_port1"
        const val AUX_PROXY_HTTP_PORT = "aux_proxy_http_port"
        const val MAIN_PROXY_ENABLE = "main_proxy_enable"
        const val MAIN_PROXY_IP = "main_proxy_ip"
        const val MAIN_PROXY_PORT0 = "main_proxy_port0"
        const val MAIN_PROXY_PORT1 = "main_proxy_port1"
        const val MAIN_PROXY_HTTP_PORT = "main_proxy_http_port"

        const val DIAL_FRAGMENT_CALL_ID = 0

        //通话记录相关常量
        const val CALL_RECORD_LONG_CLICK_ID = 1
        const val CALL_RECORD_CLICK_ID = 2
        /**
         * Protocol (H323 0, SIP 1) and media (audio 0, video 1) share values, so a lone 0 can mean
         * H323 or audio.
         */
        const val CALL_H323 = 0
        const val CALL_SIP = 1
        const val CALL_AUDIO = 0
        const val CALL_VIDEO = 1

        //call type: 0 incoming,  1 outcalling
        const val CALL_DIR_IN = 0   //呼入
        const val CALL_DIR_OUT = 1   //呼叫


        //account info
        const val H323 = "H323"
        const val SIP = "SIP"

        const val NO_REMINDER = "no_reminder"

        const val SPINNER_CALL_PROTOCOL = "spinnerCallProtocol"

        const val CAMERA_NAME = "camera_name"

        const val H264_PROFILE = "h264_profile"

        const val H264_PROFILE_BP = "BP"
        const val H264_PROFILE_HP = "HP"

        const val MAIN_H323_SERV_EN = "main_h323_serv_en"
        const val MAIN_H323_SERV_IP = "main_h323_serv_ip"
        const val MAIN_H323_SERV_NUM = "main_h323_serv_num"
        const val MAIN_H323_SERV_PASSWORD = "main_h323_serv_password"
        const val MAIN_H323_NAT_EN = "main_h323_nat_en"
        const val MAIN_H323_NAT_IP = "main_h323_nat_ip"
        const val MAIN_H323_ID = "main_h323_id"
        const val MAIN_H323_USERNAME = "main_h323_username"

        const val MAIN_SIP_NICKNAME = "main_sip_nickname"
        /**
         * The SIP server keys are stored under "main_serv_*" without "sip"; only the nickname and
         * transfer-mode keys contain it, unlike the H323 keys above.
         */
        const val MAIN_SIP_SERV_NUM = "main_serv_num"
        const val MAIN_SIP_SERV_PASSWORD = "main_serv_password"
        const val MAIN_SIP_SERV_IP = "main_serv_ip"
        const val MAIN_SIP_SERV_EN = "main_serv_en"
        const val MAIN_SIP_TRANSFERMODE = "main_sip_transfermode"

        /**
         * 100 lies well outside the 0..5 ids used by the other screen and action codes.
         */
        const val REMOVE_ACCOUNT = 100

        const val CAMERA_PREVIEW_FAIL = "camera_preview_fail"

        const val STATIC_CAMERA = "StaticImage: Static picture"

        //呼叫号码协议前缀
        // CHECKSTYLE:OFF
        const val CALL_NUMBER_H323 = "H323:"
        const val CALL_NUMBER_SIP = "SIP:"
        const val CALL_ERROR_NETWORK_UNREACHABLE = "call_error_network_unreachable"

        // CHECKSTYLE:ON
        /**
         * 呼叫状态 0 :拒绝  1：接听
         */
        const val CALL_STATUS_REFUST = 0
        const val CALL_STATUS_ANSWER = 1

        const val ADD_WINDOW_ID = "add_window_id"

        /**
         * 4, 5 and 3 (ADUIO_FRAGMENT_HUNG_UP) do not collide with the 0..2 ids used by the dial
         * and call-record codes.
         */
        const val HOME_ACTIVITY_CHECK_NET = 4

        const val HOME_ACTIVITY_RECEIVER = 5

        const val ADUIO_FRAGMENT_HUNG_UP = 3

        const val INCOMING_RECEIVED_VIDEO = "incoming_received_video"
        const val INCOMING_RECEIVED_AUDIO = "incoming_received_audio"

        //Device status
        const val OPEN_CAMERA = "open_camera"
        const val CLOSE_CAMERA = "close_camera"
        const val OPEN_MIC = "open_mic"
        const val CLOSE_MIC = "close_mic"
        const val ERROR = "error"
        const val SELECTED_SPEAKER = "selected_speaker"
        const val SELECTED_MIC = "select_mic"
        const val SELECT_FORMAT = "select_format"
        const val SELECT_PREVIEW_FORMAT = "select_preview_format"
        /**
         * This key is separate from SELECT_PREVIEW_FORMAT; the preview default is "360P", while
         * the main format default is "720P".
         */
        const val SELECT_PREVIEW_FORMAT_USER_SELECTED = "select_preview_format_user_selected"

        const val EVENT_STOP_SHARE = "event_stop_share"
        const val EVENT_STOP_AUX = "event_stop_aux"

        //requestKeyFrame
        const val REQUEST_KEY_FRAME = "request_key_frame"

        /**
         * These SIP keys differ from the unprefixed "jitter" and "aux_jitter" keys, so the two
         * sets hold separate values.
         */
        const val SIP_BAND = "sip_band"
        const val SIP_JITTER = "sip_jitter"
        const val SIP_AUX_JITTER = "sip_aux_jitter"
        const val REGISTER = "register"
        /**
         * This is the only value written in CamelCase without separators, and it does not echo its
         * name.
         */
        const val ERROR_AUX_INACTIVE = "AuxiliarySndChannelInactive"
    }
}
