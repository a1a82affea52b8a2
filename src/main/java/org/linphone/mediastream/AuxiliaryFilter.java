/*
 * Splits encoded frames into NAL payloads for a pulling consumer, and separately forwards whole
 * frames to a listener. putFrameToBufferQueue finds 00 00 00 01 start codes and copies each NAL
 * body, without its start code, into a ByteBuffer whose position records the length.
 * enqueueSourceBuffer adds it to the bounded deque that pullBufferQueueFrame drains.
 * pushToBufferQueue passes frames to the listener or, while none is set, keeps copies in a
 * FrameBuffer that the first push after a listener appears flushes in arrival order.
 */
package org.linphone.mediastream;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class AuxiliaryFilter {

    /**
     * Receives both flushed and current frames from pushToBufferQueue; its return value is
     * ignored.
     */
    public interface PushToBufferQueueListener{
        int pushToBufferQueue(byte[] datas,long frameTs, int size, boolean isNewPps, int width, int height);
    }

    /**
     * Hand-off of NAL payload buffers, bounded at SOURCE_QUEUE_CAPACITY, filled by
     * enqueueSourceBuffer and drained by pullBufferQueueFrame.
     */
    BlockingDeque<ByteBuffer> uvcBufferFrames;
    private static final int SOURCE_QUEUE_CAPACITY = 24;
    /**
     * The drop total is logged only when the count is an exact multiple of this, e.g. 30 or 60, so
     * a clear that jumps past one logs nothing.
     */
    private static final int DROP_LOG_INTERVAL = 30;
    private static final long BUFFER_STATE_LOG_INTERVAL_MS = 1000L;
    private static final int FRAME_DATA_BUFFER_CAPACITY = 48;
    private int droppedSourceBuffers = 0;
    /**
     * Starts at 0, so the first logBufferStateOncePerSecond call logs.
     */
    private long lastBufferStateLogMs = 0;

    FrameBuffer frameDataBuffer;
    private static AuxiliaryFilter singleton;

    public AuxiliaryFilter(){
        Log.i("[Aux] AuxiliaryFilter()");
        uvcBufferFrames = new LinkedBlockingDeque<>(SOURCE_QUEUE_CAPACITY);
        frameDataBuffer = new FrameBuffer(FRAME_DATA_BUFFER_CAPACITY);
    }

    public static AuxiliaryFilter instance() {
        if (singleton == null) {
            singleton = new AuxiliaryFilter();
        }

        return singleton;
    }

    public void putToBuffer(){
        Log.i("[Aux] putToBuffer()");
    }

    public void putFrameToBufferQueue(byte[] datas, int size){
        int[] nalPos = new int[10];
        int k = 0;
        // Records at most three start code offsets in nalPos. If none is found, k stays 0, the
        // multi-NAL loop below runs zero times and nothing is queued.
        for(int i  = 0 ; i < size-4 ;i++){
            if(datas[i] == 0 && datas[i+1] == 0 && datas[i+2] == 0 && datas[i+3] == 1 ){
                nalPos[k++] = i;
                // Skipping the start code keeps the next iterations from seeing its tail 00 00 01
                // as a three-byte start code; the check below starts at the NAL header byte.
                i+=4;
                if(k == 3)//目前NAL<=3
                    break;
            }
            // A three-byte start code is only logged and never splits NALs, so its bytes stay
            // inside the surrounding payload.
            if(datas[i] == 0 && datas[i+1] == 0 && datas[i+2] == 1 ){
                Log.e("[Aux] Unexpected Nal Stream.");
            }
        }

        // The single NAL runs from just after its start code to size. With the start code at
        // offset 0, a size of 100 gives a 101-byte buffer holding 96 payload bytes with position
        // 96. The reader uses the position as the length.
        if(k == 1){//Only one nal, put it to buffer queue.
            ByteBuffer uvcBufferFrame = ByteBuffer.allocate(size+1);
            uvcBufferFrame.put(datas,nalPos[0]+4,size-nalPos[0]-4);
            uvcBufferFrame.position(size-nalPos[0]-4);
            enqueueSourceBuffer(uvcBufferFrame, isImportantNal(datas, nalPos[0], size));
        }else {
            // Each NAL but the last ends at the next start code, and the last ends at size. For
            // start codes at 0 and 20 with size 100, the first buffer gets 16 payload bytes
            // (offsets 4 to 19) and the last gets 76 (24 to 99), each with position set to that
            // count.
            for (int j = 1; j <= k; j++) {
                if (k == j) {//last nal put to buffer queue
                    if (datas[nalPos[j - 1] + 3] == 1 && datas[nalPos[j - 1] + 2] == 0 && datas[nalPos[j - 1] + 1] == 0 && datas[nalPos[j - 1]] == 0) {
                        ByteBuffer uvcBufferFrame = ByteBuffer.allocate(size - nalPos[j - 1] + 1);
                        Log.i("[Aux] putToBufferQueue " + (size - nalPos[j - 1]) + " bytes, K frame, datas : " + Integer.toHexString(datas[nalPos[j - 1]]) + " " + Integer.toHexString(datas[nalPos[j - 1] + 1]) + " " + Integer.toHexString(datas[nalPos[j - 1] + 2]) + " " + Integer.toHexString(datas[nalPos[j - 1] + 3]) + " " + Integer.toHexString(datas[nalPos[j - 1] + 4]));
                        uvcBufferFrame.put(datas, nalPos[j - 1] + 4, size - nalPos[j - 1] - 4);
                        uvcBufferFrame.position(size - nalPos[j - 1] - 4);
                        enqueueSourceBuffer(uvcBufferFrame, isImportantNal(datas, nalPos[j - 1], size));
                    } else {
                        Log.e("[Aux] putToBufferQueue Errored Key Frame Nal Nnit : " + Integer.toHexString(datas[nalPos[j - 1]]) + " " + Integer.toHexString(datas[nalPos[j - 1] + 1]) + " " + Integer.toHexString(datas[nalPos[j - 1] + 2]) + " " + Integer.toHexString(datas[nalPos[j - 1] + 3]) + " " + Integer.toHexString(datas[nalPos[j - 1] + 4]));
                        return;
                    }
                } else {
                    // Re-checks the four start code bytes at the recorded offset; on a mismatch it
                    // logs and returns, so later NALs of this frame are not queued.
                    if(datas[nalPos[j-1] + 3] == 1 && datas[nalPos[j-1] + 2] == 0 && datas[nalPos[j-1]+1]==0 && datas[nalPos[j-1]] == 0) {
                        ByteBuffer uvcBufferFrame = ByteBuffer.allocate(nalPos[j] - nalPos[j - 1]+1);
                        Log.i("[Aux] putToBufferQueue " + (nalPos[j] - nalPos[j - 1] )+ " bytes, K, datas : " + Integer.toHexString(datas[nalPos[j - 1]]) + " " + Integer.toHexString(datas[nalPos[j - 1] + 1]) + " " + Integer.toHexString(datas[nalPos[j - 1] + 2]) + " " + Integer.toHexString(datas[nalPos[j - 1] + 3]) + " " + Integer.toHexString(datas[nalPos[j - 1] + 4]));
                        uvcBufferFrame.put(datas, nalPos[j - 1] + 4, nalPos[j] - nalPos[j - 1] - 4);
                        uvcBufferFrame.position(nalPos[j] - nalPos[j - 1] - 4);
                        enqueueSourceBuffer(uvcBufferFrame, isImportantNal(datas, nalPos[j - 1], size));
                    }else{
                        Log.e("[Aux] putToBufferQueue Errored Nal Nnit : "  + Integer.toHexString(datas[nalPos[j-1]]) + " " + Integer.toHexString(datas[nalPos[j-1]+1]) + " " + Integer.toHexString(datas[nalPos[j-1]+2]) + " " + Integer.toHexString(datas[nalPos[j-1]+3]) + " " + Integer.toHexString(datas[nalPos[j-1]+4]));
                        return;
                    }
                }
            }
        }
    }

    /**
     * Reads the low five bits of the byte after the start code and treats types 5, 7 and 8 (H.264
     * IDR slice, SPS, PPS) as important, e.g. 0x65 gives 5 and 0x41 gives 1. Returns false if that
     * byte is at or past size or the array end.
     */
    private boolean isImportantNal(byte[] datas, int nalStart, int size){
        int nalTypePos = nalStart + 4;
        if(datas == null || nalTypePos >= size || nalTypePos >= datas.length){
            return false;
        }
        int nalType = datas[nalTypePos] & 0x1f;
        return nalType == 5 || nalType == 7 || nalType == 8;
    }

    /**
     * Never blocks and favours newer data. Before an important NAL, a full queue is emptied
     * entirely: with 24 queued, all go and droppedSourceBuffers rises by 24. Otherwise a failed
     * offer drops the oldest buffer and retries once, and if that also fails the incoming buffer
     * is dropped. A null buffer is ignored.
     */
    private void enqueueSourceBuffer(ByteBuffer uvcBufferFrame, boolean important){
        if(uvcBufferFrame == null){
            return;
        }
        logBufferStateOncePerSecond("enqueueSourceBuffer");
        if(important && uvcBufferFrames.remainingCapacity() == 0){
            int removeCount = uvcBufferFrames.size();
            uvcBufferFrames.clear();
            droppedSourceBuffers += removeCount;
            Log.e("[Aux] source queue full before important NAL, dropped stale buffers=" + removeCount);
        }
        if(uvcBufferFrames.offerLast(uvcBufferFrame)){
            if(droppedSourceBuffers > 0 && droppedSourceBuffers % DROP_LOG_INTERVAL == 0){
                Log.w("[Aux] source queue dropped buffers total=" + droppedSourceBuffers);
            }
            logBufferStateOncePerSecond("sourceQueued");
            return;
        }
        ByteBuffer stale = uvcBufferFrames.pollFirst();
        if(stale != null){
            droppedSourceBuffers++;
            Log.e("[Aux] source queue full, dropped oldest buffer size=" + stale.position());
        }
        if(!uvcBufferFrames.offerLast(uvcBufferFrame)){
            droppedSourceBuffers++;
            Log.e("[Aux] source queue still full, drop incoming buffer size=" + uvcBufferFrame.position());
            return;
        }
        if(droppedSourceBuffers > 0 && droppedSourceBuffers % DROP_LOG_INTERVAL == 0){
            Log.w("[Aux] source queue dropped buffers total=" + droppedSourceBuffers);
        }
        logBufferStateOncePerSecond("sourceQueued");
    }

    /**
     * Rate-limits by wall-clock time: calls within 1000 ms of the last logged one return at once,
     * so a burst logs at most once per second.
     */
    private void logBufferStateOncePerSecond(String reason){
        long nowMs = System.currentTimeMillis();
        if(nowMs - lastBufferStateLogMs < BUFFER_STATE_LOG_INTERVAL_MS){
            return;
        }
        lastBufferStateLogMs = nowMs;
        Log.i("[Aux] buffer state reason=" + reason
                + ", sourceQueueFrames=" + uvcBufferFrames.size() + "/" + SOURCE_QUEUE_CAPACITY
                + ", frameDataBufferFrames=" + frameDataBuffer.size() + "/" + FRAME_DATA_BUFFER_CAPACITY);
    }

    public boolean Echo(){
        Log.i("[Aux] AuxiliaryFilter Echo() ! :  + i");
        return true;
    }

    /**
     * Copies the oldest payload into dst_datas from index 0 and returns its length, read from the
     * buffer position. Returns 0 if the queue is empty at the check or on any exception, e.g.
     * dst_datas too short; an already polled buffer is not put back.
     */
    public int pullBufferQueueFrame(byte[] dst_datas){
        try {

            if(uvcBufferFrames.size() > 0) {
                ByteBuffer uvcBufferFrame = uvcBufferFrames.poll(1000, TimeUnit.MILLISECONDS);
                int size = uvcBufferFrame.position();
                uvcBufferFrame.flip();
                uvcBufferFrame.get(dst_datas, 0, size);
                uvcBufferFrame.clear();

                return size;
            }

        } catch (Exception e) {
            return 0;
        }

        return 0;
    }

    public int pullFrame(byte[] dst_datas) {
        return 7;
    }

    /** Note:
     * @see FrameBuffer
     * Frames are buffered until a listener is set; buffered frames are then pushed before the new one.
     * **/
    public int pushToBufferQueue(byte[] datas, long frameTs, int size, boolean isNewPps, int width, int height){
        // Returns 0 only when the current frame reached the listener, and -1 when it was buffered
        // or an exception was thrown.
        int k = -1;
        try {
            if (pushToBufferQueueListener != null) {
                // If the listener throws, the frame already polled is not restored and the
                // remaining ones stay buffered.
                while (frameDataBuffer.size() > 0) {
                    FrameData cacheFrameData = frameDataBuffer.poll();
                    Log.i("[Aux] poll buffered frame : " + cacheFrameData.toString());
                    pushToBufferQueueListener.pushToBufferQueue(cacheFrameData.data, cacheFrameData.frameTs, cacheFrameData.size, cacheFrameData.isNewPps, cacheFrameData.width, cacheFrameData.height);
                }
                logBufferStateOncePerSecond("listenerReady");
                pushToBufferQueueListener.pushToBufferQueue(datas, frameTs, size, isNewPps, width, height);
                k = 0;
            } else {
                // The buffered frame keeps its own bytes, so the caller can reuse datas afterwards
                // without changing what is flushed; the stored size is the copy length.
                byte[] frameCopy = copyFrameData(datas, size);
                FrameData frameData = new FrameData(frameCopy, frameTs, frameCopy.length, isNewPps, width, height);
                if(frameDataBuffer.size() >= FRAME_DATA_BUFFER_CAPACITY){
                    FrameData staleFrame = frameDataBuffer.getOldest();
                    Log.e("[Aux] frameDataBuffer full, drop oldest buffered frame : " + (staleFrame != null ? staleFrame.toString() : "null") + ", incoming=" + frameData.toString());
                }
                frameDataBuffer.add(frameData);
                Log.i("[Aux] buffer frame " + frameDataBuffer.size() + " : " + frameData.toString());
                logBufferStateOncePerSecond("listenerNotReady");
            }
        } catch (Exception e) {
            Log.e("[Aux] Push to BufferQueue failed");
        }

        return k;
    }

    /**
     * Copies the first min(size, datas.length) bytes, e.g. size 10 with a 6-byte array gives 6
     * bytes; null or size of zero or less gives an empty array.
     */
    private byte[] copyFrameData(byte[] datas, int size){
        if(datas == null || size <= 0){
            return new byte[0];
        }
        byte[] frameCopy = new byte[Math.min(size, datas.length)];
        System.arraycopy(datas, 0, frameCopy, 0, frameCopy.length);
        return frameCopy;
    }

    PushToBufferQueueListener pushToBufferQueueListener;
    public void setPushToBufferQueueListener(PushToBufferQueueListener listener){
        this.pushToBufferQueueListener = listener;
    }

    public boolean hasSetPushToBufferQueueListener(){
        if(pushToBufferQueueListener == null){
            return false;
        }
        return true;
    }

}
