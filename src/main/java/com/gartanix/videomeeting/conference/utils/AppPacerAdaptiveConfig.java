/*
 * Plain mutable settings for AppPacerAdaptive: rates in bits per second, times in milliseconds,
 * and the thresholds and multipliers of its queue-delay and loss feedback. The pacer copies an
 * instance in its constructor, so edits made after construction do not reach that pacer. copy
 * duplicates the fields one by one, so any new field must be added there as well.
 */
package com.gartanix.videomeeting.conference.utils;

public class AppPacerAdaptiveConfig {
    /**
     * The tick period. It is also the delay before the first tick and the elapsed time assumed
     * when the clock does not advance.
     */
    public int tickMs = 10;
    /**
     * Floor and hard cap bound every computed rate: 1.152 and 4.096 Mbps by default.
     */
    public int floorRateBps = 1152000;
    public int hardCapBps = 4096000;
    /**
     * Bucket depth, measured as milliseconds of the current adjusted rate.
     */
    public int maxTokenMs = 1000;
    /**
     * Time constants of the short and long input-rate averages.
     */
    public int shortEwmaMs = 300;
    public int longEwmaMs = 2500;
    public double shortHeadroom = 1.15;
    public double longHeadroom = 1.05;
    /**
     * Fractions added on top of the follow rate, 4% in total by default.
     */
    public double rtxReservePct = 0.00;
    public double rtcpOverheadPct = 0.04;
    /**
     * Queue-delay bounds for boosting the rate and for jumping to the hard cap.
     */
    public int queueDelayTargetMs = 200;
    public int queueHighWatermarkMs = 1000;
    public double queueBoostFactor = 1.08;
    public int forceHardCapQueueDelayMs = 1200;
    public int queueSustainMs = 2500;
    /**
     * The largest rise factor per second. A value of 1.0 or below turns the limit off.
     */
    public double targetMaxUpPerSec = 1.25;
    /**
     * Queue length at which each new offer drops the oldest frame.
     */
    public int maxQueuePackets = 600;
    public int logIntervalMs = 1000;
    public int idleShutdownMs = 3000;
    public boolean feedbackEnabled = true;
    /**
     * Loss ratios on a 0–1 scale, each paired with the multiplier applied when that ratio is
     * reached.
     */
    public double feedbackLossHigh = 0.12;
    public double feedbackDropHigh = 0.92;
    public double feedbackLossMid = 0.06;
    public double feedbackDropMid = 0.95;
    public int feedbackMidCount = 8;
    public double feedbackMinScale = 0.70;
    public int feedbackRecoverMs = 3000;
    public int feedbackStepMs = 1000;
    public double feedbackRecoverGain = 1.05;

    public static AppPacerAdaptiveConfig defaultConfig() {
        return new AppPacerAdaptiveConfig();
    }

    /**
     * Produces an independent instance with the same values, so changing one does not affect the
     * other.
     */
    public AppPacerAdaptiveConfig copy() {
        AppPacerAdaptiveConfig config = new AppPacerAdaptiveConfig();
        config.tickMs = tickMs;
        config.floorRateBps = floorRateBps;
        config.hardCapBps = hardCapBps;
        config.maxTokenMs = maxTokenMs;
        config.shortEwmaMs = shortEwmaMs;
        config.longEwmaMs = longEwmaMs;
        config.shortHeadroom = shortHeadroom;
        config.longHeadroom = longHeadroom;
        config.rtxReservePct = rtxReservePct;
        config.rtcpOverheadPct = rtcpOverheadPct;
        config.queueDelayTargetMs = queueDelayTargetMs;
        config.queueHighWatermarkMs = queueHighWatermarkMs;
        config.queueBoostFactor = queueBoostFactor;
        config.forceHardCapQueueDelayMs = forceHardCapQueueDelayMs;
        config.queueSustainMs = queueSustainMs;
        config.targetMaxUpPerSec = targetMaxUpPerSec;
        config.maxQueuePackets = maxQueuePackets;
        config.logIntervalMs = logIntervalMs;
        config.idleShutdownMs = idleShutdownMs;
        config.feedbackEnabled = feedbackEnabled;
        config.feedbackLossHigh = feedbackLossHigh;
        config.feedbackDropHigh = feedbackDropHigh;
        config.feedbackLossMid = feedbackLossMid;
        config.feedbackDropMid = feedbackDropMid;
        config.feedbackMidCount = feedbackMidCount;
        config.feedbackMinScale = feedbackMinScale;
        config.feedbackRecoverMs = feedbackRecoverMs;
        config.feedbackStepMs = feedbackStepMs;
        config.feedbackRecoverGain = feedbackRecoverGain;
        return config;
    }
}
