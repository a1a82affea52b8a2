/*
 * Plain holder for one encoded frame and its metadata as handed to a listener; size is kept apart
 * from data.length and may differ from it, and toString reports all fields except the bytes.
 */
package org.linphone.mediastream;

class FrameData {
    public byte[] data;
    public long frameTs;
    public int size;
    public boolean isNewPps;
    public int width;
    public int height;

    public FrameData(byte[] data, long frameTs, int size, boolean isNewPps, int width, int height) {
        this.data = data;
        this.frameTs = frameTs;
        this.size = size;
        this.isNewPps = isNewPps;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "FrameData{"+
                "frameTs=" + frameTs +
                ", size=" + size +
                ", isNewPps=" + isNewPps +
                ", width=" + width +
                ", height=" + height + '}';
    }
}
