/*
 * Turns JSON text messages into shared state updates and bus events. dealAllMsg reads the numeric
 * "type" field and passes the raw text to msgPro. msgPro's switch parses that text again in the
 * form each type needs, writes fields in DataCenter and posts integer-coded events through RxBus.
 * Several cases run on into the cases below them, so one message can act as several types: type 9
 * also runs the steps of 33, 22, 5 and 4, type 11 those of 10, and type 1 those of 0. Binary
 * messages are dropped, and one eagerly created instance serves every caller.
 */
package com.gartanix.videomeeting.conference.manager;

import com.google.gson.reflect.TypeToken;
import com.gartanix.videomeeting.conference.app.DataCenter;
import com.gartanix.videomeeting.conference.bean.CallIn;
import com.gartanix.videomeeting.conference.bean.CallState;
import com.gartanix.videomeeting.conference.bean.MeetingArgs;
import com.gartanix.videomeeting.conference.bean.RegisterState;
import com.gartanix.videomeeting.conference.bean.report.BaseReport;
import com.gartanix.videomeeting.conference.rxbus.RxBus;
import com.gartanix.videomeeting.conference.utils.JsonUtils;
import com.gartanix.videomeeting.debug.MLog;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgManager {

    private static final MsgManager INSTANCE = new MsgManager();
    private final String TAG = getClass().getSimpleName();

    public static MsgManager getInstance() {
        return INSTANCE;
    }

    /**
     * The text is parsed here only to read "type"; optInt yields 0 when the field is absent, so
     * such a message is handled as type 0. Text that is not a JSON object is logged and dropped
     * without reaching msgPro.
     */
    public void dealAllMsg(String meg) {
        try {
            JSONObject jsonObject = new JSONObject(meg);
            msgPro(jsonObject.optInt("type"), meg);
        } catch (JSONException e) {
            MLog.e(TAG, "param is invalid:", e);
        }
    }

    public void dealAllMsg(ByteString byteString) {
        // 目前只接收字符串消息
    }

    /**
     * Each case parses m itself, so a parse failure in one step of a run-on chain is printed and
     * the following steps still run.
     */
    private void msgPro(int type, String m) {
        BaseReport report;
        // 未 break 的分支依次向下贯穿执行
        switch (type) {
            // A case without a break runs its own steps and then every case below it, until a
            // case that ends with a break. Moving a case or adding a break changes which steps
            // run.
            case 48:
            case 49:
            case 50:
                // Types 48, 49 and 50 share this step: a missing "layoutMode" is sent as 0 on
                // event 8, and a missing "data" object sends nothing.
                try {
                    JSONObject jsonObject = new JSONObject(m);
                    JSONObject dataInfo = jsonObject.optJSONObject("data");
                    if (dataInfo != null) {
                        int layoutMode = dataInfo.optInt("layoutMode");
                        RxBus.getInstance().send(8, layoutMode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 13:
                // The anonymous TypeToken subclass keeps the generic argument, so the report's
                // data is built as CallIn. The call id fills both MeetingArgs arguments, and the
                // audio-call and second-video flags are cleared before event 3 goes out.
                report = (BaseReport) JsonUtils.fromJson(m, new TypeToken<BaseReport<CallIn>>() {
                }.getType());
                if (report != null && report.data != null) {
                    CallIn callState = (CallIn) report.data;
                    DataCenter.setAudioCall(null);
                    DataCenter.setIsSupportSecVideo(false);
                    DataCenter.setMeetingArgs(new MeetingArgs(callState.getCallId(), callState.getCallId()));
                    RxBus.getInstance().send(3, callState);
                }
                break;
            case 12:
                DataCenter.setIsReceiveSecVideo(false);
                RxBus.getInstance().send(13, false);
                break;
            case 11:
                // Type 11 marks second video as received and then runs into type 10's steps, so it
                // also marks sending as off and posts event 7 with false.
                DataCenter.setIsReceiveSecVideo(true);
                RxBus.getInstance().send(13, true);
            case 10:
                DataCenter.setIsSendSecVideo(false);
                RxBus.getInstance().send(7, false);
                break;
            case 9:
                try {
                    JSONObject object = new JSONObject(m);
                    JSONObject jsonDate = object.optJSONObject("data");
                    if (jsonDate != null) {
                        // A "code" of 0 means sending is on, and any other value means off. A
                        // missing "code" also reads as 0, so it turns sending on.
                        int state = jsonDate.optInt("code");
                        DataCenter.setIsSendSecVideo(state == 0);
                        RxBus.getInstance().send(7, state == 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            case 33:
                try {
                    JSONObject object = new JSONObject(m);
                    JSONObject jsonDate = object.optJSONObject("data");
                    if (jsonDate != null) {
                        // Only an "enSecondDial" of exactly 1 enables second dial. Event 12
                        // carries no payload, so subscribers read the new values from DataCenter.
                        boolean isAudCall = jsonDate.optBoolean("isAudCall");
                        int enSecondDial = jsonDate.optInt("enSecondDial");
                        DataCenter.setAudioCall(isAudCall);
                        DataCenter.setEnSecondDial(enSecondDial == 1);
                        RxBus.getInstance().send(12);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            case 22:
                try {
                    JSONObject object = new JSONObject(m);
                    JSONObject jsonDate = object.optJSONObject("data");
                    if (jsonDate != null) {
                        // optString gives an empty string when "result" is absent, and that empty
                        // string is still posted on event 14.
                        String result = jsonDate.optString("result");
                        RxBus.getInstance().send(14, result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            case 5:
                try {
                    JSONObject object = new JSONObject(m);
                    JSONObject jsonDate = object.optJSONObject("data");
                    if (jsonDate != null) {
                        // Only a "support" value of exactly 1 counts as supported. A missing or
                        // other value clears support.
                        boolean support = jsonDate.optInt("support") == 1;
                        DataCenter.setIsSupportSecVideo(support);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            case 4:
                // The same text is read again as a call-state report, so messages that run on from
                // types 9, 33, 22 and 5 reach here too.
                report = (BaseReport) JsonUtils.fromJson(m, new TypeToken<BaseReport<CallState>>() {
                }.getType());
                if (report != null && report.data != null) {
                    CallState callState = (CallState) report.data;
                    // The report-level code is copied onto the call state, because subscribers of
                    // event 4 only receive the CallState object.
                    callState.setCode(report.code);

                    // State 0 clears the audio-call and second-video flags, state 4 records the
                    // start time in wall-clock milliseconds, and state 5 does both the clearing
                    // and a reset of the start time to 0. Other states change neither.
                    if (callState.getCallState() == 0) {
                        DataCenter.setAudioCall(null);
                        DataCenter.setIsSupportSecVideo(false);
                    } else if (callState.getCallState() == 4) {
                        DataCenter.setMeetingStartTime(System.currentTimeMillis());
                    } else if (callState.getCallState() == 5) {
                        DataCenter.setMeetingStartTime(0);
                        DataCenter.setAudioCall(null);
                        DataCenter.setIsSupportSecVideo(false);
                    }
                    // DataCenter is written before event 4 is posted, so subscribers that read
                    // DataCenter already see this call state.
                    DataCenter.setCallState(callState);
                    DataCenter.setMeetingArgs(new MeetingArgs(callState.getCallId(), callState.getCallId()));
                    RxBus.getInstance().send(4, callState);
                }
                break;
            case 1:
                // A registration report posts event 10 and then runs on into type 0's
                // config-change check.
                report = (BaseReport) JsonUtils.fromJson(m, new TypeToken<BaseReport<RegisterState>>() {
                }.getType());
                if (report != null && report.data != null) {
                    RegisterState data = (RegisterState) report.data;
                    RxBus.getInstance().send(10, data);
                }
            case 0:
                try {
                    JSONObject object = new JSONObject(m);
                    JSONObject jsonDate = object.optJSONObject("data");
                    if (jsonDate != null) {
                        // A missing "cfgChange" reads as 0, which cfgChange maps to no event.
                        int cfgChange = jsonDate.optInt("cfgChange");
                        cfgChange(cfgChange);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 配置改变
     *
     * @param cfgChange 配置改变类型
     */
    private void cfgChange(int cfgChange) {
        // Code 16 posts event 5, code 15 posts event 6 and code 5 posts event 11. Every other code
        // is ignored.
        switch (cfgChange) {
            case 16:
                RxBus.getInstance().send(5);
                break;
            case 15:
                RxBus.getInstance().send(6);
                break;
            case 5:
                RxBus.getInstance().send(11);
                break;
        }
    }

}
