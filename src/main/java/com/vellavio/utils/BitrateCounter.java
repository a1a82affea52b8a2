/*
 * Keeps the last 90 byte counts with their timestamps, newest in slot 0, and estimates a
 * per-second byte rate over the past 2000 ms. UpdateByteCount shifts the history down one slot,
 * dropping the oldest, and records the new sample; CalculateByteRate reads the history back.
 */
package com.vellavio.utils;

import java.util.ArrayList;
import java.util.List;

public class BitrateCounter {
    static final int kByteRateCountHistorySize = 90;
    static final int kByteRateHistoryWindowMs = 2000;

    class Bitrate {
        long time = 0;
        int bytes = 0;
        public Bitrate() {
        }
        public void reset() {
            time = 0;
            bytes = 0;
        }
    }

    int frameCount = 0;
    List<Bitrate> bitrates = new ArrayList<Bitrate>();

    public BitrateCounter() {
        for (int i = 0; i < kByteRateCountHistorySize; i++) {
            bitrates.add(new Bitrate());
        }
        reset();
    }

    public void reset() {
        frameCount = 0;
        for (int i = 0; i < kByteRateCountHistorySize; i++) {
            bitrates.get(i).reset();
        }
    }

    public void UpdateByteCount(int bytes)
    {
        long time = System.currentTimeMillis();
        frameCount++;
        // A zero time in slot 0 means there are no samples yet, so the first sample is written in
        // place without shifting.
        if (0 != bitrates.get(0).time)
        {
            // we already have sample(s), make room for new one
            for (int i = kByteRateCountHistorySize - 2; i >= 0; --i)
            {
                bitrates.get(i + 1).time = bitrates.get(i).time;
                bitrates.get(i + 1).bytes = bitrates.get(i).bytes;
            }
        }

        bitrates.get(0).time = time;
        bitrates.get(0).bytes = bytes;
    }

    public long CalculateByteRate(long time)
    {
        long byteRate = 0;
        int i = 1;
        // Sums slots 1 upward, leaving out slot 0 (the newest), while each slot holds a sample no
        // older than the window; index 88 is the last slot read. For example, at time T, 1000
        // bytes at each of T-100, T-600 and T-1100 give 3000 bytes over 1100 ms, and
        // 3000*1000/1100 + 0.5 rounds to 2727.
        while ((i < kByteRateCountHistorySize - 1)
            && (0 < bitrates.get(i).time)
            && ((time - bitrates.get(i).time) <= kByteRateHistoryWindowMs))
        {
            byteRate += bitrates.get(i).bytes;
            ++i;
        }
        if (i > 1)
        {
            long timeDiff = time - bitrates.get(i - 1).time;
            if (timeDiff > 0)
            {
                long bytesPerSec = 0;
                bytesPerSec = (int)(byteRate * 1000.0f / timeDiff + 0.5f);
                return bytesPerSec;
            }
        }
        // Reached when no slot qualified, giving 0, or when the oldest counted sample has the
        // current time, in which case the raw byte sum is returned.
        return byteRate;
    }
}
