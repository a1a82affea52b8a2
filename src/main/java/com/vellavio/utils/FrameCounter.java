package com.vellavio.utils;

/**
 * Frame rate over the last kFrameRateHistoryWindowMs, from the times of the latest frames, the
 * frame-count twin of BitrateCounter.
 */
public class FrameCounter {
    static final int kFrameCountHistorySize = 90;
    static final int kFrameRateHistoryWindowMs = 2000;

    long[] frameTimes = new long[kFrameCountHistorySize];

    public FrameCounter() {
        reset();
    }

    public void reset() {
        for (int i = 0; i < kFrameCountHistorySize; i++) {
            frameTimes[i] = 0;
        }
    }

    public void UpdateFrameCount()
    {
        // newest first: shift the history one place
        System.arraycopy(frameTimes, 0, frameTimes, 1, kFrameCountHistorySize - 1);
        frameTimes[0] = System.currentTimeMillis();
    }

    /**
     * Frames per second counted back from time. Example: 50 frames 40 ms apart give 25.
     */
    public int CalculateFrameRate(long time)
    {
        int nrOfFrames = 0;
        int i = 1;
        while ((i < kFrameCountHistorySize - 1)
            && (0 < frameTimes[i])
            && ((time - frameTimes[i]) <= kFrameRateHistoryWindowMs))
        {
            nrOfFrames++;
            ++i;
        }
        if (i > 1)
        {
            long timeDiff = time - frameTimes[i - 1];
            if (timeDiff > 0)
            {
                return (int) (nrOfFrames * 1000.0f / timeDiff + 0.5f);
            }
        }
        return nrOfFrames;
    }
}
