/*
 * Snapshot of media statistics for four streams: local and remote main video and local and remote
 * auxiliary stream, stamped with updatedAt in milliseconds. Each StreamInfo starts as its own
 * fresh object with placeholder values, so the getters return non-null objects unless a setter has
 * been passed null. The setters replace a whole StreamInfo, while callers can also change fields
 * in place on the returned object.
 */
package com.gartanix.videomeeting.conference.bean;

public class H323State {
    private long updatedAt;                  // Unix 时间戳（ms）
    private StreamInfo mainSend = new StreamInfo();   // 本端的视频
    private StreamInfo mainRecv = new StreamInfo();  // 对端的视频
    private StreamInfo auxSend = new StreamInfo();    // 本端的辅流
    private StreamInfo auxRecv = new StreamInfo();   // 对端的辅流

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public StreamInfo getMainSend() {
        return mainSend;
    }

    public void setMainSend(StreamInfo mainSend) {
        this.mainSend = mainSend;
    }

    public StreamInfo getMainRecv() {
        return mainRecv;
    }

    public void setMainRecv(StreamInfo mainRecv) {
        this.mainRecv = mainRecv;
    }

    public StreamInfo getAuxSend() {
        return auxSend;
    }

    public void setAuxSend(StreamInfo auxSend) {
        this.auxSend = auxSend;
    }

    public StreamInfo getAuxRecv() {
        return auxRecv;
    }

    public void setAuxRecv(StreamInfo auxRecv) {
        this.auxRecv = auxRecv;
    }

    /**
     * Fields are public and mutable with no accessors; the defaults mark an empty stream: active
     * false, resolution "-" and every number 0.
     */
    public static class StreamInfo {
        public boolean active;       // 是否存在媒体流
        public String resolution = "-";   // 分辨率
        public double fps = 0;             // 帧率
        public double bitrate = 0;         // 码率
        /**
         * packets and jitter are ints while the rates are doubles, so fractional packet or jitter
         * values cannot be stored here.
         */
        public int packets = 0;          // 总包数
        public double lossRate = 0;          // 丢包率
        public int jitter = 0;           // 抖动
    }
}
