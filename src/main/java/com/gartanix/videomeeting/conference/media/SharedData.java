/*
 * Immutable holder for a byte array, a long timestamp and int flags. getParam1 returns the
 * timestamp and getParam2 the flags; the array reference is stored as given, so its contents can
 * still change.
 */
package com.gartanix.videomeeting.conference.media;

class SharedData {// 共享的数据类
    private final byte[] data;
    private final long timestamp;
    private final int flags;

    public SharedData(byte[] data, long timestamp, int flags) {
        this.data = data;
        this.timestamp = timestamp;
        this.flags = flags;
    }

    // Getters
    public byte[] getData() {
        return data;
    }

    public long getParam1() {
        return timestamp;
    }
    public int getParam2() {
        return flags;
    }
}
