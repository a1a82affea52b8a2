/*
 * Holds four int settings for H.460: a convergence type, an enable flag stored as an int, a
 * starting port and a NAT availability timeout. Getters and setters copy them with no checks.
 */
package com.gartanix.videomeeting.conference.bean;

public class H460Cfg {
    private int convergenceType;
    private int enbH460;
    /**
     * Only the start of a port range is kept here; nothing in this class holds its end or size.
     */
    private int h460PortStart;
    private int natAvailableTimeout;

    public int getConvergenceType() {
        return convergenceType;
    }

    public int getEnbH460() {
        return enbH460;
    }

    public int getH460PortStart() {
        return h460PortStart;
    }

    public int getNatAvailableTimeout() {
        return natAvailableTimeout;
    }

    public void setConvergenceType(int convergenceType) {
        this.convergenceType = convergenceType;
    }

    public void setEnbH460(int enbH460) {
        this.enbH460 = enbH460;
    }

    public void setH460PortStart(int h460PortStart) {
        this.h460PortStart = h460PortStart;
    }

    public void setNatAvailableTimeout(int natAvailableTimeout) {
        this.natAvailableTimeout = natAvailableTimeout;
    }
}
