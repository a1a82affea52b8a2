/*
 * Describes screen layouts: the current mode, a list of mode ids and a count of modes.
 * layoutModeNum is stored apart from the list, so nothing keeps it equal to the list's size. The
 * setter keeps the list reference it is given, so later changes to that list show through the
 * getter.
 */
package com.gartanix.videomeeting.conference.bean;

import java.util.List;

public class LayoutInfo {
    private int curLayoutMode;
    private List<Integer> layoutList;
    private int layoutModeNum;

    public int getCurLayoutMode() {
        return curLayoutMode;
    }

    public List<Integer> getLayoutList() {
        return layoutList;
    }

    public int getLayoutModeNum() {
        return layoutModeNum;
    }

    public void setCurLayoutMode(int curLayoutMode) {
        this.curLayoutMode = curLayoutMode;
    }

    public void setLayoutList(List<Integer> layoutList) {
        this.layoutList = layoutList;
    }

    public void setLayoutModeNum(int layoutModeNum) {
        this.layoutModeNum = layoutModeNum;
    }
}
