/*
 * Tests AppPacerHub, which takes H.264 frames through offer on a MAIN or AUX stream and later
 * delivers them into the UVCCamera queue or the AuxiliaryFilter queue. Each test drains both
 * queues first, then polls pullBufferQueueFrame with short sleeps until frames arrive or a
 * deadline passes. It checks the frame number in the second payload byte, the order and arrival
 * times, and that nothing reaches the other stream. tearDown calls stopAll on the shared
 * singleton, so frames still being paced are not delivered during the next test.
 */
package com.gartanix.videomeeting.conference.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.mediastream.AuxiliaryFilter;
import org.linphone.mediastream.UVCCamera;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppPacerHubTest {
    /** 25,600 bytes = 204,800 bits: a tenth of a second at the pacer's starting rate. */
    private static final int FRAME_SIZE = 25_600;
    /** The pacer's hard cap, 4,096,000 bps, sends at most one such frame per 50 ms. */
    private static final long MIN_MS_PER_FRAME_AT_CAP = 50;

    /**
     * Reused for every pull; FRAME_SIZE bytes fit any frame these tests build.
     */
    private final byte[] buffer = new byte[FRAME_SIZE];

    @After
    public void tearDown() {
        AppPacerHub.getInstance().stopAll();
    }

    /** One H.264 NAL (4-byte start code); its second byte carries the frame's number. */
    private static byte[] frame(int number) {
        byte[] frame = new byte[FRAME_SIZE];
        // The filler has no zero bytes, so no further start-code sequence can appear inside the
        // payload.
        java.util.Arrays.fill(frame, (byte) 0x11);
        frame[0] = 0;
        frame[1] = 0;
        frame[2] = 0;
        frame[3] = 1;
        // 0x65 is the NAL header byte, which in H.264 marks an IDR slice.
        frame[4] = 0x65;
        // The cast truncates, but the numbers used here (0 to 9) read back unchanged from a signed
        // byte.
        frame[5] = (byte) number;
        return frame;
    }

    private static void drain() {
        byte[] scratch = new byte[FRAME_SIZE];
        // pullBufferQueueFrame returns 0 once a queue is empty, which ends each loop.
        while (UVCCamera.instance().pullBufferQueueFrame(scratch) > 0) { }
        while (AuxiliaryFilter.instance().pullBufferQueueFrame(scratch) > 0) { }
    }

    @Test
    public void burstIsPacedIntoTheMainQueueInOrder() throws Exception {
        drain();
        int count = 10;
        // The clock starts before the offers, so arrival times cover the whole pacing delay.
        long start = System.nanoTime();
        for (int i = 0; i < count; i++) {
            AppPacerHub.getInstance().offer(AppPacerHub.StreamType.MAIN, frame(i), FRAME_SIZE, i == 0);
        }
        List<Integer> numbers = new ArrayList<>();
        List<Long> arrivalMs = new ArrayList<>();
        // Stops after all ten frames or after 10 s, and sleeps 2 ms whenever the queue is empty.
        while (numbers.size() < count && (System.nanoTime() - start) / 1_000_000 < 10_000) {
            int size = UVCCamera.instance().pullBufferQueueFrame(buffer);
            if (size == 0) {
                Thread.sleep(2);
                continue;
            }
            // 25,596 bytes come out because the 4-byte start code is stripped, which puts the 0x65
            // header at index 0.
            assertEquals(FRAME_SIZE - 4, size);
            assertEquals(0x65, buffer[0]);
            numbers.add((int) buffer[1]);
            arrivalMs.add((System.nanoTime() - start) / 1_000_000);
        }
        assertEquals("every frame of the burst reaches the main queue", count, numbers.size());
        // With the 10 ms slack, frame 0 may arrive no earlier than 40 ms (1 × 50 − 10) and frame 9
        // no earlier than 490 ms.
        for (int i = 0; i < count; i++) {
            assertEquals("sent in offer order", i, (int) numbers.get(i));
            // frame i needs i+1 frames' worth of tokens, earned at most at the hard cap
            assertTrue("frame " + i + " came at " + arrivalMs.get(i) + " ms, faster than the cap allows",
                    arrivalMs.get(i) >= (i + 1) * MIN_MS_PER_FRAME_AT_CAP - 10);
        }
        byte[] scratch = new byte[FRAME_SIZE];
        // Main-stream frames must not also appear in the aux queue.
        assertEquals("nothing went to the aux queue", 0, AuxiliaryFilter.instance().pullBufferQueueFrame(scratch));
    }

    @Test
    public void auxGoesToTheAuxQueueAndStopDropsWhatIsStillQueued() throws Exception {
        drain();
        for (int i = 0; i < 10; i++) {
            AppPacerHub.getInstance().offer(AppPacerHub.StreamType.AUX, frame(i), FRAME_SIZE, i == 0);
        }
        // Waits up to 5 s for the first aux frame to be paced out.
        long deadline = System.currentTimeMillis() + 5_000;
        int size = 0;
        while (size == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(2);
            size = AuxiliaryFilter.instance().pullBufferQueueFrame(buffer);
        }
        assertEquals(FRAME_SIZE - 4, size);
        assertEquals(0, buffer[1]);

        AppPacerHub.getInstance().stop(AppPacerHub.StreamType.AUX);
        // Counting starts at 1 for the frame already pulled, and the loop then drains whatever was
        // delivered before stop.
        int sentBeforeStop = 1;
        while (AuxiliaryFilter.instance().pullBufferQueueFrame(buffer) > 0) {
            sentBeforeStop++;
        }
        assertTrue("the burst was still being paced at stop", sentBeforeStop < 10);
        // At the cap, 500 ms is enough for about ten more frames, so an empty queue afterwards
        // shows that stop dropped the rest.
        Thread.sleep(500);
        assertEquals("nothing is sent after stop", 0, AuxiliaryFilter.instance().pullBufferQueueFrame(buffer));
        assertEquals("nothing went to the main queue", 0, UVCCamera.instance().pullBufferQueueFrame(buffer));
    }

    /** A NAL whose start code follows a zero byte is queued from just after that start code, on either stream. */
    @Test
    public void nalAfterALeadingZeroIsQueuedWithoutIt() throws Exception {
        drain();
        byte[] frame = new byte[FRAME_SIZE];
        // Shifting frame(7) one byte to the right leaves frame[0] at zero, so the data begins
        // 0,0,0,0,1 and frame(7)'s last byte is cut off.
        System.arraycopy(frame(7), 0, frame, 1, FRAME_SIZE - 1);
        AppPacerHub.getInstance().offer(AppPacerHub.StreamType.MAIN, frame, FRAME_SIZE, true);
        AppPacerHub.getInstance().offer(AppPacerHub.StreamType.AUX, frame, FRAME_SIZE, true);
        long deadline = System.currentTimeMillis() + 5_000;
        int main = 0;
        int aux = 0;
        byte[] auxBuffer = new byte[FRAME_SIZE];
        while ((main == 0 || aux == 0) && System.currentTimeMillis() < deadline) {
            Thread.sleep(2);
            main = main > 0 ? main : UVCCamera.instance().pullBufferQueueFrame(buffer);
            aux = aux > 0 ? aux : AuxiliaryFilter.instance().pullBufferQueueFrame(auxBuffer);
        }
        // 25,595 bytes: the leading zero and the 4-byte start code are both removed.
        assertEquals(FRAME_SIZE - 5, main);
        assertEquals(0x65, buffer[0]);
        assertEquals(7, buffer[1]);
        assertEquals(FRAME_SIZE - 5, aux);
        assertEquals(0x65, auxBuffer[0]);
        assertEquals(7, auxBuffer[1]);
    }
}
