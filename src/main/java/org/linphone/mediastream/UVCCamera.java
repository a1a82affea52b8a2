/*
 * Runs the same two paths as AuxiliaryFilter with simpler queueing. putFrameToBufferQueue splits
 * frames at 00 00 00 01 start codes into per-NAL ByteBuffers, each position recording the payload
 * length, for pullBufferQueueFrame to drain. pushToBufferQueue forwards frames to a listener or
 * buffers them in a FrameBuffer until one is set. A full queue makes the producer wait up to one
 * second per NAL, and buffered frames refer to the caller's array rather than a copy.
 */
package org.linphone.mediastream;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class UVCCamera {

    /**
     * Receives flushed and current frames from pushToBufferQueue; its return value is ignored.
     */
    public interface PushToBufferQueueListener{
        int pushToBufferQueue(byte[] datas,long frameTs, int size, boolean isNewPps, int width, int height);
    }

    /**
     * Bounded at 24; each offer below waits up to one second for room, and on timeout that buffer
     * is discarded because the offer result is not checked.
     */
    BlockingDeque<ByteBuffer> uvcBufferFrames;

    /**
     * Frames pushed while no listener is set, at most 48, with the oldest evicted without a log
     * when full.
     */
    FrameBuffer frameDataBuffer;
    private static UVCCamera singleton;
    private static final int SOURCE_QUEUE_CAPACITY = 24;
    private static final int FRAME_DATA_BUFFER_CAPACITY = 48;

    /**
     * Creates the shared instance on first call; the public constructor still allows separate
     * ones.
     */
    public static UVCCamera instance() {
        if (singleton == null) {
            singleton = new UVCCamera();
        }

        return singleton;
    }

    public UVCCamera(){
        Log.i("[Mzuvc] UVCCamera()");
        uvcBufferFrames = new LinkedBlockingDeque<>(SOURCE_QUEUE_CAPACITY);
        frameDataBuffer = new FrameBuffer(FRAME_DATA_BUFFER_CAPACITY);
    }

    public void putToBuffer(){
        Log.i("[Mzuvc] putToBuffer()");
    }

    public void putFrameToBufferQueue(byte[] datas, int size){
        int[] nalPos = new int[10];
        int k = 0;
        // Records at most three 4-byte start code offsets; a three-byte start code is only logged
        // and does not split NALs. With none found, k stays 0 and nothing is queued.
        for(int i  = 0 ; i < size-4 ;i++){
            if(datas[i] == 0 && datas[i+1] == 0 && datas[i+2] == 0 && datas[i+3] == 1 ){
                nalPos[k++] = i;
                // Jumping past the start code stops later iterations from matching its tail 00 00
                // 01 as a three-byte start code.
                i+=4;
                if(k == 3)//目前NAL<=3
                    break;
            }
            if(datas[i] == 0 && datas[i+1] == 0 && datas[i+2] == 1 ){
                Log.e("[Mzuvc] vv+vvvvvvvvvvvvvvvvvv---------------------++++++++++++++++++++++++++++++++++++++");
                Log.e("[Mzuvc] vv+vvvvvvvvvvvvvvvvvv---------------------++++++++++++++++++++++++++++++++++++++");
                Log.e("[Mzuvc] vv+vvvvvvvvvvvvvvvvvv---------------------++++++++++++++++++++++++++++++++++++++");
                Log.e("[Mzuvc] vv+vvvvvvvvvvvvvvvvvv---------------------++++++++++++++++++++++++++++++++++++++");
                Log.e("[Mzuvc] vv+vvvvvvvvvvvvvvvvvv---------------------++++++++++++++++++++++++++++++++++++++");
            }
        }

        // The single NAL runs from just after its start code to size. With the start code at
        // offset 0, a size of 100 queues 96 payload bytes with position 96.
        if(k == 1){//Only one nal, put it to buffer queue.
            ByteBuffer uvcBufferFrame = ByteBuffer.allocate(size+1);
            uvcBufferFrame.put(datas,nalPos[0]+4,size-nalPos[0]-4);
            uvcBufferFrame.position(size-nalPos[0]-4);
            try {
                // Waits up to one second while the queue is full; a timeout drops this buffer, and
                // an interrupt is logged and the buffer dropped.
                uvcBufferFrames.offer(uvcBufferFrame,1000, TimeUnit.MILLISECONDS);
            }catch(InterruptedException e){
                Log.e("[Mzuvc] putFrameToBufferQueue() InterruptedException!");
            }

        }else {
            // With start codes at 0 and 20 and size 100, the first NAL yields 16 payload bytes and
            // the last 76, and each buffer's position is set to that count for
            // pullBufferQueueFrame.
            for (int j = 1; j <= k; j++) {
                if (k == j) {//last nal put to buffer queue
                    if (datas[nalPos[j - 1] + 3] == 1 && datas[nalPos[j - 1] + 2] == 0 && datas[nalPos[j - 1] + 1] == 0 && datas[nalPos[j - 1]] == 0) {
                        ByteBuffer uvcBufferFrame = ByteBuffer.allocate(size - nalPos[j - 1] + 1);
                        Log.i("[Mzuvc] putToBufferQueue " + (size - nalPos[j - 1]) + " bytes, K frame, datas : " + Integer.toHexString(datas[nalPos[j - 1]]) + " " + Integer.toHexString(datas[nalPos[j - 1] + 1]) + " " + Integer.toHexString(datas[nalPos[j - 1] + 2]) + " " + Integer.toHexString(datas[nalPos[j - 1] + 3]) + " " + Integer.toHexString(datas[nalPos[j - 1] + 4]));
                        uvcBufferFrame.put(datas, nalPos[j - 1] + 4, size - nalPos[j - 1] - 4);
                        uvcBufferFrame.position(size - nalPos[j - 1] - 4);
                        try {
                            uvcBufferFrames.offer(uvcBufferFrame, 1000, TimeUnit.MILLISECONDS);
                        } catch (InterruptedException e) {
                            Log.e("[Mzuvc] putFrameToBufferQueue() InterruptedException!");
                        }

                    } else {
                        Log.e("[Mzuvc] putToBufferQueue Errored Key Frame Nal Nnit : " + Integer.toHexString(datas[nalPos[j - 1]]) + " " + Integer.toHexString(datas[nalPos[j - 1] + 1]) + " " + Integer.toHexString(datas[nalPos[j - 1] + 2]) + " " + Integer.toHexString(datas[nalPos[j - 1] + 3]) + " " + Integer.toHexString(datas[nalPos[j - 1] + 4]));
                        return;
                    }
                } else {
                    // Re-checks the four start code bytes at the recorded offset; on a mismatch it
                    // logs and returns, so later NALs of this frame are not queued.
                    if(datas[nalPos[j-1] + 3] == 1 && datas[nalPos[j-1] + 2] == 0 && datas[nalPos[j-1]+1]==0 && datas[nalPos[j-1]] == 0) {
                        ByteBuffer uvcBufferFrame = ByteBuffer.allocate(nalPos[j] - nalPos[j - 1]+1);
                        Log.i("[Mzuvc] putToBufferQueue " + (nalPos[j] - nalPos[j - 1] )+ " bytes, K, datas : " + Integer.toHexString(datas[nalPos[j - 1]]) + " " + Integer.toHexString(datas[nalPos[j - 1] + 1]) + " " + Integer.toHexString(datas[nalPos[j - 1] + 2]) + " " + Integer.toHexString(datas[nalPos[j - 1] + 3]) + " " + Integer.toHexString(datas[nalPos[j - 1] + 4]));
                        uvcBufferFrame.put(datas, nalPos[j - 1] + 4, nalPos[j] - nalPos[j - 1] - 4);
                        uvcBufferFrame.position(nalPos[j] - nalPos[j - 1] - 4);
                        try {
                            uvcBufferFrames.offer(uvcBufferFrame,1000, TimeUnit.MILLISECONDS);
                        }catch(InterruptedException e){
                            Log.e("[Mzuvc] putFrameToBufferQueue() InterruptedException!");
                        }
                    }else{
                        Log.e("[Mzuvc] putToBufferQueue Errored Nal Nnit : "  + Integer.toHexString(datas[nalPos[j-1]]) + " " + Integer.toHexString(datas[nalPos[j-1]+1]) + " " + Integer.toHexString(datas[nalPos[j-1]+2]) + " " + Integer.toHexString(datas[nalPos[j-1]+3]) + " " + Integer.toHexString(datas[nalPos[j-1]+4]));
                        return;
                    }
                }
            }
        }
    }

    public boolean Echo(){
        Log.i("[Mzuvc] UVCCamera Echo() ! :  + i");
        return true;
    }

    /**
     * Returns the length of the oldest payload copied into dst_datas at index 0, or 0 if the queue
     * is empty at the check or any exception occurs, such as dst_datas being too short; a polled
     * buffer is not requeued.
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
        // Returns 0 only when the current frame reached the listener, otherwise -1; the listener's
        // return values are ignored.
        int k = -1;
        try {
            if (pushToBufferQueueListener != null) {
                // Flushes oldest first; if the listener throws, the polled frame is not restored
                // and the rest stay buffered.
                while (frameDataBuffer.size() > 0) {
                    FrameData cacheFrameData = frameDataBuffer.poll();
                    Log.i("[Mzdec] poll buffered frame : " + cacheFrameData.toString());
                    pushToBufferQueueListener.pushToBufferQueue(cacheFrameData.data, cacheFrameData.frameTs, cacheFrameData.size, cacheFrameData.isNewPps, cacheFrameData.width, cacheFrameData.height);
                }
                pushToBufferQueueListener.pushToBufferQueue(datas, frameTs, size, isNewPps, width, height);
                k = 0;
            } else {
                // Stores the caller's array itself, so later changes the caller makes to datas
                // show up when this frame is flushed; size is not checked against its length.
                FrameData frame = new FrameData(datas, frameTs, size, isNewPps, width, height);
                frameDataBuffer.add(frame);
                Log.i("[Mzdec] buffer frame " + frameDataBuffer.size() + " : " + frame.toString());
            }
        } catch (Exception e) {
            Log.e("[Mzdec] Push to BufferQueue failed : " + e.toString());
        }

        return k;
    }

    /**
     * While null, frames are buffered; once set, the next pushToBufferQueue flushes the buffer
     * before delivering the new frame.
     */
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
