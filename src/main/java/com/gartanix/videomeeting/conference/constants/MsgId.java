/*
 * Numeric message ids that mix literals with offsets from earlier ids, leaving gaps. The chain
 * gives 0, 1, 4, 5, 9 to 12, 22, 33, 49 and 50, while CALL_IN is 13 and LAYOUT_CHANGE is 48.
 * Changing one chained value moves every id derived from it.
 */
package com.gartanix.videomeeting.conference.constants;

public class MsgId {

    public static final int MSG_ID_CFG_CHANGE = 0;

    public static final int MSG_ID_REGISTER_STATE_CHANGE = MSG_ID_CFG_CHANGE + 1;

    public static final int MSG_ID_CALL_IN = 13;

    public static final int MSG_ID_CALL_STATE = 4;

    public static final int MSG_ID_CALL_SUPPORT_SEC_VIDEO = MSG_ID_CALL_STATE + 1;

    public static final int MSG_ID_START_SEND_SEC_VIDEO = MSG_ID_CALL_SUPPORT_SEC_VIDEO + 4;

    public static final int MSG_ID_STOP_SEND_SEC_VIDEO = MSG_ID_START_SEND_SEC_VIDEO + 1;

    public static final int MSG_ID_START_RECEIVE_SEC_VIDEO = MSG_ID_STOP_SEND_SEC_VIDEO + 1;

    public static final int MSG_ID_STOP_RECEIVE_SEC_VIDEO = MSG_ID_START_RECEIVE_SEC_VIDEO + 1;

    public static final int MSG_ID_PING_RESULT = MSG_ID_STOP_RECEIVE_SEC_VIDEO + 10;

    public static final int MSG_ID_CALL_TYPE = MSG_ID_PING_RESULT + 11;

    /**
     * 33 + 16 = 49, one above MSG_ID_LAYOUT_CHANGE.
     */
    public static final int MSG_ID_START_CAP = MSG_ID_CALL_TYPE + 16;

    public static final int MSG_ID_STOP_CAP = MSG_ID_START_CAP + 1;

    public static final int MSG_ID_LAYOUT_CHANGE = 48;


    /**
     * A separate numbering whose values overlap the outer ids, e.g. REGISTER and
     * MSG_ID_CALL_SUPPORT_SEC_VIDEO are both 5.
     */
    public interface ConfigChangeId {
        int REGISTER = 5;

        int CONTACT = 15;

        int CALL_RECORD = 16;

        int SITE_NAME = 17;
    }
}
