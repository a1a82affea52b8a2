/*
 * Bean for an incoming call: call id and protocol as ints, and remote IP, remote name and e164 as
 * strings. Getters and setters only, with 0 and null as defaults.
 */
package com.gartanix.videomeeting.conference.bean;

public class CallIn {

    private int callId;
    private int callProt;
    private String remoteIp;
    private String remoteName;
    private String e164;

    public int getCallId() {
        return callId;
    }

    public int getCallProt() {
        return callProt;
    }

    public String getRemoteIp() {
        return remoteIp;
    }

    public String getRemoteName() {
        return remoteName;
    }

    public String getE164() {
        return e164;
    }

    public void setCallId(int callId) {
        this.callId = callId;
    }

    public void setCallProt(int callProt) {
        this.callProt = callProt;
    }

    public void setRemoteIp(String remoteIp) {
        this.remoteIp = remoteIp;
    }

    public void setRemoteName(String remoteName) {
        this.remoteName = remoteName;
    }

    public void setE164(String e164) {
        this.e164 = e164;
    }
}
