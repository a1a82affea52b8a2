/*
 * Lists three camera states: started, paused and closed.
 */
package com.gartanix.videomeeting.conference.bean;

public enum CameraStatus {
    /**
     * 开始
     */
    START,

    /**
     * 暂停
     */
    STOP,
    /**
     * 关闭
     */
    CLOSE;
}
