/*
 * Detects tap patterns from timestamps kept in static fields: continuousClick detects N taps
 * inside a time window, and isFastDoubleClick detects two calls less than 300 ms apart.
 */
package com.vellavio.utils;

import android.os.SystemClock;

public class ClickTools {
    private static long lastClickTime;
    private static final int FAST_CLICK_DELAY_TIME = 300;  // 快速点击间隔
    public static final long DURATION = 3000;
    public static final int COUNTS = 6;
    public static long[] mHits= new long[COUNTS];
    /**
     * mHits holds the last counts tap times; if the oldest lies within duration, all of them do,
     * e.g. 6 taps within 3000 ms. A hit clears the array, so the next detection needs a full new
     * set of taps.
     */
    public static boolean continuousClick(int counts, long duration){
        if (mHits.length != counts) {
            mHits = new long[counts];
        }
        System.arraycopy(mHits,1,mHits,0,mHits.length-1);
        mHits[mHits.length-1] = SystemClock.uptimeMillis();
        if (mHits[0] >= (SystemClock.uptimeMillis()-duration)){
            mHits = new long[counts];
            return true;
        }
        return false;
    }

    public static void clear() {
        mHits= new long[COUNTS];
    }

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        boolean flag;
        // lastClickTime updates on every call, so a steady run of quick taps keeps returning true.
        flag = time - lastClickTime < FAST_CLICK_DELAY_TIME;
        lastClickTime = time;
        return flag;
    }
}
