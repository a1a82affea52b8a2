/*
 * Holds one video stream's statistics: bit rate, direction, frame rate, loss rate, the prot stream
 * kind, byte and packet totals, lost packets and a format object. All fields are ints except the
 * format. Plain getters and setters copy values in and out with no checks and no derived fields.
 */
package com.gartanix.videomeeting.conference.bean;

public class MediaVideoInfo {
    private int bitRate; //视频码率bit/s
    private int direction;//方向
    private int frameRate;//帧率
    /**
     * lossRate is stored on its own and not computed from totalLostPack and totalPack, so it can
     * disagree with those two counts.
     */
    private int lossRate;//丢包率
    /**
     * The field comment names only 1 and 2; any other int is stored as given.
     */
    private int prot;//1 主流 2 辅流
    /**
     * totalLen is an int, so a byte count above Integer.MAX_VALUE, about 2.1 billion, wraps to a
     * negative value.
     */
    private int totalLen;//视频总字节数
    private int totalLostPack;//视频丢包数
    private int totalPack;//视频总包个数
    private MediaVideoFmt vidFmtFrame;//视频信息

    public int getBitRate() {
        return bitRate;
    }

    public int getDirection() {
        return direction;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getLossRate() {
        return lossRate;
    }

    public int getProt() {
        return prot;
    }

    public int getTotalLen() {
        return totalLen;
    }

    public int getTotalLostPack() {
        return totalLostPack;
    }

    public int getTotalPack() {
        return totalPack;
    }

    public MediaVideoFmt getVidFmtFrame() {
        return vidFmtFrame;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setLossRate(int lossRate) {
        this.lossRate = lossRate;
    }

    public void setProt(int prot) {
        this.prot = prot;
    }

    public void setTotalLen(int totalLen) {
        this.totalLen = totalLen;
    }

    public void setTotalLostPack(int totalLostPack) {
        this.totalLostPack = totalLostPack;
    }

    public void setTotalPack(int totalPack) {
        this.totalPack = totalPack;
    }

    public void setVidFmtFrame(MediaVideoFmt vidFmtFrame) {
        this.vidFmtFrame = vidFmtFrame;
    }
}
