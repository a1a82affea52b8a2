/*
 * Message ids numbered 1 through 15, each chained to the previous one plus one, so
 * MSG_ID_CALL_STATE is 4 and MSG_ID_START_SEND_AUX is 15. Inserting an id in the middle shifts
 * every value after it. These values are separate from MsgId, where some of the same names carry
 * other numbers: MSG_ID_CALL_IN is 3 here and 13 there.
 */
package com.gartanix.videomeeting.conference.constants;

public class EventKey {
    public static final int MSG_ID_JNI_START_FINISH = 1;

    public static final int MSG_ID_WEB_SOCKET_CONNECT = MSG_ID_JNI_START_FINISH + 1;

    public static final int MSG_ID_CALL_IN = MSG_ID_WEB_SOCKET_CONNECT + 1;

    public static final int MSG_ID_CALL_STATE = MSG_ID_CALL_IN + 1;

    public static final int MSG_ID_REFRESH_CALL_RECORD = MSG_ID_CALL_STATE + 1;

    public static final int MSG_ID_REFRESH_ADDRESS_BOOK_LIST = MSG_ID_REFRESH_CALL_RECORD + 1;

    public static final int MSG_ID_SEND_SEC_VIDEO_STATE = MSG_ID_REFRESH_ADDRESS_BOOK_LIST + 1;

    public static final int MSG_ID_LAYOUT_CHANGE = MSG_ID_SEND_SEC_VIDEO_STATE + 1;

    public static final int MSG_ID_CLOSE_OR_OPEN_CAMERA = MSG_ID_LAYOUT_CHANGE + 1;

    public static final int MSG_ID_REGISTER_STATE_CHANGE = MSG_ID_CLOSE_OR_OPEN_CAMERA + 1;

    public static final int MSG_ID_REGISTER_STATE_REFRESH = MSG_ID_REGISTER_STATE_CHANGE + 1;

    public static final int MSG_ID_REPORT_CALL_TYPE = MSG_ID_REGISTER_STATE_REFRESH + 1;

    public static final int MSG_ID_RECEIVE_SEC_VIDEO_STATE = MSG_ID_REPORT_CALL_TYPE + 1;

    public static final int MSG_ID_PING_RESULT = MSG_ID_RECEIVE_SEC_VIDEO_STATE + 1;

    public static final int MSG_ID_START_SEND_AUX = MSG_ID_PING_RESULT + 1;

}
