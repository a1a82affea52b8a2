/*
 * Holds a NAT address and whether NAT is on. Following bean naming, the boolean is read with
 * isNat() and written with setNat(), and toString prints both fields.
 */
package com.gartanix.videomeeting.conference.bean;

public class NatConfig {
    private String natIP;
    private boolean isNat;

    public String getNatIP() {
        return natIP;
    }

    public void setNatIP(String natIP) {
        this.natIP = natIP;
    }

    public boolean isNat() {
        return isNat;
    }

    public void setNat(boolean nat) {
        isNat = nat;
    }

    public NatConfig(String natIP, boolean nat) {
        this.natIP = natIP;
        isNat = nat;
    }

    /**
     * Leaves natIP null and isNat false.
     */
    public NatConfig() {
    }

    @Override
    public String toString() {
        return "NatConfig{" +
                "natIP='" + natIP + '\'' +
                ", isNat=" + isNat +
                '}';
    }
}
