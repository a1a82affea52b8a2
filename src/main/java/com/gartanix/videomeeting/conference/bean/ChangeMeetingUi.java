/*
 * Carries one int id, set by the constructor or the setter; the no-argument constructor leaves it
 * 0.
 */
package com.gartanix.videomeeting.conference.bean;

public class ChangeMeetingUi {
    private int changId;

    public int getChangId() {
        return changId;
    }

    public void setChangId(int changId) {
        this.changId = changId;
    }

    public ChangeMeetingUi(int changId) {
        this.changId = changId;
    }

    public ChangeMeetingUi() {
    }
}
