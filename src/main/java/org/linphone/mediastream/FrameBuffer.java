/*
 * Fixed-capacity FIFO of FrameData on a LinkedList: add removes the oldest entry first when
 * already at capacity, so with the capacity of 48 used here it holds at most 48, and poll and
 * getOldest return the oldest entry or null when empty.
 */
package org.linphone.mediastream;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

class FrameBuffer {
    private final Queue<FrameData> queue;
    private final int capacity;

    public FrameBuffer(int capacity) {
        this.capacity = capacity;
        this.queue = new LinkedList<>();
    }

    public void add(FrameData frame) {
        if (queue.size() >= capacity) {
            queue.poll();
        }
        queue.offer(frame);
    }

    public FrameData getOldest() {
        return queue.peek();
    }

    public FrameData poll() { return queue.poll(); }

    public int size() { return queue.size(); }

    public void clear() {
        queue.clear();
    }

    public void printAll() {
        Iterator<FrameData> iterator = queue.iterator();
        while (iterator.hasNext()) {
            Log.i("[Mzuvc] poll buffered frame : " + iterator.next().toString());
        }
    }
}
