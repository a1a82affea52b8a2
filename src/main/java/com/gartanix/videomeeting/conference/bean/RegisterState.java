/*
 * Reports a registration's protocol and its progress as ints coded as the field comments give;
 * other ints are stored unchecked.
 */
package com.gartanix.videomeeting.conference.bean;

public class RegisterState {
    private int callProt; //注册的协议类型 0:h323协议
    private int status;//状态 0:未注册 1:正在注册 2:注册成功 3:注册失败

    public int getCallProt() {
        return callProt;
    }

    public int getStatus() {
        return status;
    }

    public void setCallProt(int callProt) {
        this.callProt = callProt;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
