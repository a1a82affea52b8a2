/*
 * Holds one image buffer with its valid byte count, size, FormatType, refmode and a millisecond
 * timestamp. The six-argument constructor stamps wall-clock time, the seven-argument one keeps the
 * given stamp, and clone makes a deep copy of the valid bytes.
 */
package com.vellavio.mvccamerabase;

public class Frame {
    /**
     * Stored by reference, so later writes to the caller's array show through; only the first
     * frameSize bytes count as the image.
     */
    byte[] frame;
    int frameSize;
    int width;
    int height;
    FormatType type;
    int refmode;
    long timeStamp;

    public byte[] getFrame() {
        return frame;
    }

    public int getFrameSize() {
        return frameSize;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public FormatType getType() {
        return type;
    }

    public int getRefmode() {
        return refmode;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public Frame(byte[] frame, int frameSize, int width, int height, FormatType type, int refmode) {
        this.frame = frame;
        this.frameSize = frameSize;
        this.width = width;
        this.height = height;
        this.type = type;
        this.refmode = refmode;
        // System.currentTimeMillis is wall-clock time, so stamps can jump if the device clock
        // changes.
        timeStamp = System.currentTimeMillis();
    }
    public Frame(byte[] frame, int frameSize, int width, int height, FormatType type, int refmode,long timeStamp) {
        this.frame = frame;
        this.frameSize = frameSize;
        this.width = width;
        this.height = height;
        this.type = type;
        this.refmode = refmode;
        this.timeStamp = timeStamp;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The copy is exactly frameSize long. If frameSize exceeds frame.length, System.arraycopy
        // throws IndexOutOfBoundsException. No super.clone call is made, so Cloneable is not
        // needed.
        byte [] frameClone = new byte[frameSize];
        System.arraycopy(this.frame,0,frameClone,0,frameSize);
        return new Frame(frameClone,this.frameSize,this.width,this.height,this.type,this.refmode,this.timeStamp);
    }

    @Override
    public String toString() {
        // Under the "frame" label it prints the byte count, not the contents.
        return "Frame{" +
                "frame=" + frameSize +
                ", width=" + width +
                ", height=" + height +
                ", type=" + type +
                ", refmode=" + refmode +
                ", timeStamp=" + timeStamp +
                '}';
    }
}
