/*
 * Holds settings for showing a name text: background color and transparency, display position, an
 * enable flag, font color, size, transparency and type, x and y offsets, and the name itself.
 * Every field is a plain int, boolean or string copied in and out by its setter and getter, with
 * no range checks or derived values.
 */
package com.gartanix.videomeeting.conference.bean;

public class SiteNameConfig {
    /**
     * bgColor and fontColor are plain int codes; nothing in this class maps them to colors.
     */
    private int bgColor;
    private int bgTrans;
    private int dispPos;
    /**
     * enable starts false, so it stays false until setEnable(true) is called.
     */
    private boolean enable;
    private int fontColor;
    private int fontSize;
    private int fontTrans;
    private int fontType;
    /**
     * Offsets have no unit or range here; negative values are stored as given.
     */
    private int offsetX;
    private int offsetY;
    private String termName;

    public int getBgColor() {
        return bgColor;
    }

    public int getBgTrans() {
        return bgTrans;
    }

    public int getDispPos() {
        return dispPos;
    }

    public boolean getEnable() {
        return enable;
    }

    public int getFontColor() {
        return fontColor;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getFontTrans() {
        return fontTrans;
    }

    public int getFontType() {
        return fontType;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public String getTermName() {
        return termName;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setBgTrans(int bgTrans) {
        this.bgTrans = bgTrans;
    }

    public void setDispPos(int dispPos) {
        this.dispPos = dispPos;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setFontTrans(int fontTrans) {
        this.fontTrans = fontTrans;
    }

    public void setFontType(int fontType) {
        this.fontType = fontType;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setTermName(String termName) {
        this.termName = termName;
    }
}
