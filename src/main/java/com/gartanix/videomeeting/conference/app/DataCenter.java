/*
 * Process-wide static holder for call and meeting state: call state, GK and SIP registration
 * flags, meeting arguments and start time, the audio-call flag, secondary-video flags and screen
 * density. Other code writes and reads these through static accessors. Nothing is persisted, so
 * after a process restart every field is back to its default of null, false or 0.
 */
package com.gartanix.videomeeting.conference.app;

import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.bean.CallState;
import com.gartanix.videomeeting.conference.bean.MeetingArgs;

public class DataCenter {

    /*
     * 呼叫状态
     * */
    private static CallState callState;

    /*
     * 是否注册gk
     * */
    private static boolean isGkRegister;

    /*
     * 是否注册sip
     * */
    private static boolean isSipRegister;

    /*
     * 会议参数
     * */
    private static MeetingArgs meetingArgs;

    /**
     * Boxed, so three states are possible; unboxing a null result into a boolean throws
     * NullPointerException.
     */
    public static Boolean isAudioCall() {
        return isAudioCall;
    }

    public static void setAudioCall(Boolean audioCall) {
        isAudioCall = audioCall;
    }

    /*
     * 是否是语音呼叫
     * null表示未呼叫
     * */
    private static Boolean isAudioCall;

    public static boolean isEnSecondDial() {
        return isEnSecondDial;
    }

    public static void setEnSecondDial(boolean enSecondDial) {
        isEnSecondDial = enSecondDial;
    }

    private static boolean isEnSecondDial;

    /**
     * Reports only whether secondary video is supported; use hasSecVideo to learn whether it is
     * being sent or received.
     */
    public static boolean isIsSupportSecVideo() {
        return isSupportSecVideo;
    }

    public static void setIsSupportSecVideo(boolean isSupportSecVideo) {
        DataCenter.isSupportSecVideo = isSupportSecVideo;
    }

    private static boolean isSupportSecVideo;

    /**
     * Send and receive flags are set independently of each other; hasSecVideo combines them.
     */
    public static void setIsSendSecVideo(boolean isSendSecVideo) {
        DataCenter.isSendSecVideo = isSendSecVideo;
    }

    public static void setIsReceiveSecVideo(boolean isReceiveSecVideo) {
        DataCenter.isReceiveSecVideo = isReceiveSecVideo;
    }

    private static boolean isSendSecVideo;
    private static boolean isReceiveSecVideo;

    // 会议开始时间
    private static long meetingStartTime;

    public static boolean isSipRegister() {
        return isSipRegister;
    }


    public static void setSipRegister(boolean sipRegister) {
        isSipRegister = sipRegister;
    }

    public static boolean isGkRegister() {
        return isGkRegister;
    }

    public static void setGkRegister(boolean gkRegister) {
        isGkRegister = gkRegister;
    }

    /**
     * Public field written directly by callers; it is 0 until some code sets it.
     */
    public static int densityDpi;

    public static MeetingArgs getMeetingArgs() {
        return meetingArgs;
    }

    public static void setMeetingArgs(MeetingArgs meetingArgs) {
        DataCenter.meetingArgs = meetingArgs;
    }

    public static CallState getCallState() {
        return callState;
    }

    /**
     * True when either the send or the receive flag is set: sending only gives true, and both
     * false gives false.
     */
    public static boolean hasSecVideo() {
        return isSendSecVideo || isReceiveSecVideo;
    }

    public static void setCallState(CallState callState) {
        DataCenter.callState = callState;
    }

    /**
     * Always returns the same dark background drawable id, boxed as an Integer.
     */
    public static Integer getDefaultBg() {
        return R.mipmap.bg_dark;
    }

    /**
     * Returns 0 until setMeetingStartTime is called, so elapsed-time math should treat 0 as not
     * set.
     */
    public static long getMeetingStartTime() {
        return meetingStartTime;
    }

    public static void setMeetingStartTime(long meetingStartTime) {
        DataCenter.meetingStartTime = meetingStartTime;
    }
}
