/*
 * Holds registration state for two paths side by side: gkEnable, regNum and reged for one, and
 * sipEnable, sipNum and sipReged for SIP. Every field starts false or null until it is set. The
 * enable and registered flags are independent fields, so reged or sipReged can be true while the
 * matching enable flag is false. The boolean getters use a get prefix rather than is.
 */
package com.gartanix.videomeeting.conference.bean;

public class RegState {
    private boolean gkEnable;
    private String regNum;
    private boolean reged;
    private boolean sipEnable;
    private String sipNum;
    private boolean sipReged;

    public boolean getGkEnable() {
        return gkEnable;
    }

    public String getRegNum() {
        return regNum;
    }

    public boolean getReged() {
        return reged;
    }

    public boolean getSipEnable() {
        return sipEnable;
    }

    public String getSipNum() {
        return sipNum;
    }

    public boolean getSipReged() {
        return sipReged;
    }

    public void setGkEnable(boolean gkEnable) {
        this.gkEnable = gkEnable;
    }

    public void setRegNum(String regNum) {
        this.regNum = regNum;
    }

    public void setReged(boolean reged) {
        this.reged = reged;
    }

    public void setSipEnable(boolean sipEnable) {
        this.sipEnable = sipEnable;
    }

    public void setSipNum(String sipNum) {
        this.sipNum = sipNum;
    }

    public void setSipReged(boolean sipReged) {
        this.sipReged = sipReged;
    }
}
