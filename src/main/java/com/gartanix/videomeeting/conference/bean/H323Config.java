/*
 * Holds H.323 registration settings: an int enable flag, the gkIp address and a registration name,
 * id, number and password. Each field is copied in and out by its own setter and getter with no
 * checks or derived values, and the default constructor leaves the flag 0 and every string null.
 */
package com.gartanix.videomeeting.conference.bean;

public class H323Config {
    /**
     * enable is an int rather than a boolean, so any int can be stored and this class gives no
     * meaning to values other than what callers assign.
     */
    private int enable;
    private String gkIp;
    private String regName;
    private String regId;
    private String regNum;
    private String regPwd;

    public H323Config() {
    }

    public int getEnable() {
        return enable;
    }

    public String getGkIp() {
        return gkIp;
    }

    public String getRegName() {
        return regName;
    }

    public String getRegId() {
        return regId;
    }

    public String getRegNum() {
        return regNum;
    }

    public String getRegPwd() {
        return regPwd;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setGkIp(String gkIp) {
        this.gkIp = gkIp;
    }

    public void setRegName(String regName) {
        this.regName = regName;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public void setRegNum(String regNum) {
        this.regNum = regNum;
    }

    public void setRegPwd(String regPwd) {
        this.regPwd = regPwd;
    }

    @Override
    public String toString() {
        // Every field appears in the output, regPwd included, so any printed or logged instance
        // shows the password text.
        return "H323Config{" +
                "enable=" + enable +
                ", gkIp='" + gkIp + '\'' +
                ", regName='" + regName + '\'' +
                ", regId='" + regId + '\'' +
                ", regNum='" + regNum + '\'' +
                ", regPwd='" + regPwd + '\'' +
                '}';
    }
}
