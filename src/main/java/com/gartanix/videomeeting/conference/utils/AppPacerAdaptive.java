/*
 * Paces encoded frames out to a Sender through a token bucket whose rate follows the measured
 * input rate. offer queues frames in arrival order and feeds two averages of the input rate. A
 * daemon thread calls tick every tickMs; tick recomputes the target rate from input, queue delay
 * and RTCP loss feedback, adds tokens for the elapsed time, and sends head frames while the tokens
 * cover them. One lock guards all mutable state and is shared by offer, onRtcpFractionLostQ8, tick
 * and close. The pacer stops itself after idleShutdownMs with no input and an empty queue, and
 * nothing restarts it.
 */
package com.gartanix.videomeeting.conference.utils;

import android.os.SystemClock;
import android.util.Log;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class AppPacerAdaptive implements AutoCloseable {
    private static final String TAG = "AppPacerAdaptive";
    /**
     * The initial rate is half the hard cap, or the floor if that is higher. With the defaults,
     * max(1152000, 2048000) = 2048000 bps.
     */
    private static final double START_RATE_RATIO = 0.50;

    public interface Sender {
        void send(byte[] data, int length, boolean keyFrame);
    }

    /**
     * Ordered by sequence number, so the priority queue yields frames in offer order and poll
     * removes the oldest.
     */
    private static final class FramePacket implements Comparable<FramePacket> {
        final long seq;
        final byte[] data;
        final int size;
        final boolean keyFrame;
        /**
         * Elapsed-realtime stamp used to measure how long the head frame has waited.
         */
        final long enqueueMs;

        FramePacket(long seq, byte[] data, int size, boolean keyFrame, long enqueueMs) {
            this.seq = seq;
            // The caller's array is held by reference until the frame is sent or dropped, so
            // whatever it contains at send time is what goes out.
            this.data = data;
            this.size = size;
            this.keyFrame = keyFrame;
            this.enqueueMs = enqueueMs;
        }

        @Override
        public int compareTo(FramePacket other) {
            return Long.compare(seq, other.seq);
        }
    }

    private final String name;
    private final AppPacerAdaptiveConfig cfg;
    private final Sender sender;
    private final PriorityBlockingQueue<FramePacket> queue = new PriorityBlockingQueue<>();
    private final AtomicLong seqGen = new AtomicLong();
    private final Object lock = new Object();
    private final ScheduledExecutorService scheduler;

    /**
     * Cleared by close or by an idle stop. Once it is false, offer and tick return at once.
     */
    private boolean running = true;

    private long lastTickMs;
    private long lastTargetUpdateMs;
    private long lastLogMs;
    private long lastOfferMs;

    /**
     * Bytes offered since the last rate sample. The fields below hold the short and long
     * exponential averages of the input rate, in bits per second.
     */
    private long inputBytesWindow;
    private long lastInputSampleMs;
    private double inShortBps;
    private double inLongBps;

    /**
     * targetBps is the unscaled target from the last tick and the base for the rise limit.
     * adjustedBps is that target times feedbackScale. queueHighSinceMs is 0 while queue delay is
     * below the high watermark.
     */
    private double targetBps;
    private double adjustedBps;
    private double tokensBits;
    private long queueHighSinceMs;

    /**
     * Loss-feedback multiplier, kept between feedbackMinScale and 1.0.
     */
    private double feedbackScale = 1.0;
    private long lastFeedbackMs;
    private long lastFeedbackRecoverMs;
    private int feedbackMidHits;

    /**
     * droppedPackets is a lifetime total. The log* counters are reset after each periodic log
     * line.
     */
    private long droppedPackets;
    private long logSentFrames;
    private long logSentBytes;
    private long logDroppedPackets;
    private double logMaxQueueDelayMs;

    public AppPacerAdaptive(String name, AppPacerAdaptiveConfig config, Sender sender) {
        this.name = name;
        // Copies the config so that later edits to the caller's object do not change this pacer.
        this.cfg = config.copy();
        this.sender = sender;

        long now = SystemClock.elapsedRealtime();
        lastTickMs = now;
        lastTargetUpdateMs = now;
        lastLogMs = now;
        lastOfferMs = now;

        double start = Math.max(cfg.floorRateBps, cfg.hardCapBps * START_RATE_RATIO);
        targetBps = start;
        adjustedBps = start;
        inShortBps = start;
        inLongBps = start;

        // A daemon thread named after the pacer, so an open pacer does not keep the JVM alive.
        scheduler = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "app-pacer-" + name);
            thread.setDaemon(true);
            return thread;
        });

        // The first tick runs after one tickMs, then every tickMs. safeTick catches errors so that
        // a thrown exception does not cancel the repeating task.
        scheduler.scheduleAtFixedRate(this::safeTick, cfg.tickMs, cfg.tickMs, TimeUnit.MILLISECONDS);
    }

    public void offer(byte[] data, int length, boolean keyFrame) {
        // Null data or a non-positive length is ignored and does not count as input.
        if (data == null || length <= 0) {
            return;
        }
        synchronized (lock) {
            if (!running) {
                return;
            }
            // A length larger than the array is trimmed. For example, length 1500 with a 1200-byte
            // array queues 1200 bytes.
            int actualLength = Math.min(length, data.length);
            if (actualLength <= 0) {
                return;
            }
            long now = SystemClock.elapsedRealtime();
            FramePacket packet = new FramePacket(seqGen.incrementAndGet(), data, actualLength, keyFrame, now);
            // When the queue is full, the oldest frame is dropped to make room, whether or not it
            // is a key frame.
            if (queue.size() >= cfg.maxQueuePackets) {
                FramePacket dropped = queue.poll();
                if (dropped != null) {
                    droppedPackets++;
                    logDroppedPackets++;
                }
            }
            queue.offer(packet);
            lastOfferMs = now;
            // Offered bytes are counted here. Tick's zero-byte samples then let gaps between
            // offers pull the averages down.
            updateInputRateLocked(now, actualLength);
        }
    }

    /**
     * fractionLostQ8 is the loss fraction in units of 1/256. A value of 31 (about 0.121) reaches
     * the default high threshold of 0.12, so the scale is multiplied by 0.92 at once. A value of
     * 20 (about 0.078) is a mid hit, and only the eighth mid report without a high or low report
     * in between multiplies the scale by 0.95.
     */
    public void onRtcpFractionLostQ8(int fractionLostQ8) {
        synchronized (lock) {
            if (!cfg.feedbackEnabled) {
                return;
            }
            long now = SystemClock.elapsedRealtime();
            double lossRatio = Math.max(0.0, Math.min(1.0, fractionLostQ8 / 256.0));
            lastFeedbackMs = now;
            if (lossRatio >= cfg.feedbackLossHigh) {
                feedbackScale *= cfg.feedbackDropHigh;
                feedbackMidHits = 0;
            } else if (lossRatio >= cfg.feedbackLossMid) {
                feedbackMidHits++;
                if (feedbackMidHits >= cfg.feedbackMidCount) {
                    feedbackScale *= cfg.feedbackDropMid;
                    feedbackMidHits = 0;
                }
            } else {
                feedbackMidHits = 0;
            }
            // With the defaults the scale never falls below 0.70. For example, five high reports
            // give 0.92^5 ≈ 0.66, which is held at 0.70.
            feedbackScale = clamp(feedbackScale, cfg.feedbackMinScale, 1.0);
        }
    }

    private void safeTick() {
        try {
            tick();
        } catch (Throwable throwable) {
            Log.w(TAG, "[" + name + "] tick failed", throwable);
        }
    }

    private void tick() {
        long nowMs = SystemClock.elapsedRealtime();
        int sentFrames = 0;
        int sentBytes = 0;
        boolean idleStop = false;

        synchronized (lock) {
            if (!running) {
                return;
            }

            // A zero or backward clock step is still counted as one tick, so tokens keep accruing.
            long dtMs = nowMs - lastTickMs;
            if (dtMs <= 0) {
                dtMs = Math.max(1, cfg.tickMs);
            }
            lastTickMs = nowMs;

            // A zero-byte sample lets the averages decay while no input arrives.
            updateInputRateLocked(nowMs, 0);

            double floorBps = cfg.floorRateBps;
            double hardCapBps = Math.max(floorBps, cfg.hardCapBps);
            double qDelayMs = getQueueDelayMsLocked(nowMs);
            if (qDelayMs > logMaxQueueDelayMs) {
                logMaxQueueDelayMs = qDelayMs;
            }

            // The follow rate is the larger of the short average × 1.15 and the long average ×
            // 1.05 (defaults). Bursts raise it quickly, while the long average holds it up after a
            // dip.
            double followRateBps = Math.max(inShortBps * cfg.shortHeadroom, inLongBps * cfg.longHeadroom);
            if (followRateBps <= 0) {
                followRateBps = floorBps;
            }

            // The default overhead is 0 + 0.04, so a follow rate of 2,000,000 bps needs 2,080,000
            // bps, which is then clamped to the floor and the cap.
            double minNeededBps = followRateBps * (1.0 + cfg.rtxReservePct + cfg.rtcpOverheadPct);
            minNeededBps = clamp(minNeededBps, floorBps, hardCapBps);

            double targetBps = minNeededBps;
            // Above the delay target the rate is boosted. Below the high watermark only half of
            // the extra boost is applied, so the default 1.08 becomes 1.04 for a delay between 200
            // and 1000 ms.
            if (qDelayMs > cfg.queueDelayTargetMs) {
                double boost = cfg.queueBoostFactor;
                if (qDelayMs < cfg.queueHighWatermarkMs) {
                    boost = 1.0 + (boost - 1.0) * 0.5;
                }
                if (boost < 1.0) {
                    boost = 1.0;
                }
                targetBps = minNeededBps * boost;
            }

            // The jump to the hard cap needs the delay to have stayed above the watermark for
            // queueSustainMs and to exceed forceHardCapQueueDelayMs now. With the defaults that is
            // 2.5 s above 1000 ms and a current delay over 1200 ms.
            if (qDelayMs > cfg.queueHighWatermarkMs) {
                if (queueHighSinceMs == 0) {
                    queueHighSinceMs = nowMs;
                }
                if (nowMs - queueHighSinceMs >= cfg.queueSustainMs && qDelayMs > cfg.forceHardCapQueueDelayMs) {
                    targetBps = hardCapBps;
                }
            } else {
                queueHighSinceMs = 0;
            }

            targetBps = clamp(targetBps, floorBps, hardCapBps);
            // Limit how fast the rate may rise, relative to the last unscaled target rate
            if (cfg.targetMaxUpPerSec > 1.0 && targetBps > this.targetBps) {
                long deltaMs = nowMs - lastTargetUpdateMs;
                if (deltaMs <= 0) {
                    deltaMs = 1;
                }
                // Rises compound at targetMaxUpPerSec per second of elapsed time. With 1.25 and a
                // 10 ms tick the factor is 1.25^0.01 ≈ 1.0022, so 2,000,000 bps may rise to about
                // 2,004,470 bps. Drops are not limited.
                double factor = Math.pow(cfg.targetMaxUpPerSec, deltaMs / 1000.0);
                targetBps = Math.min(targetBps, this.targetBps * factor);
            }
            // Updated even when the rate falls, so the next rise is measured from this tick.
            lastTargetUpdateMs = nowMs;

            if (cfg.feedbackEnabled) {
                // Recovery requires at least one loss report, feedbackRecoverMs since the last
                // report of any level, and a queue delay at or below target. It applies at most
                // once per feedbackStepMs. With the defaults the scale grows ×1.05 each second
                // after 3 s without reports.
                if (feedbackScale < 1.0
                        && lastFeedbackMs > 0
                        && nowMs > lastFeedbackMs + cfg.feedbackRecoverMs
                        && nowMs > lastFeedbackRecoverMs + cfg.feedbackStepMs
                        && qDelayMs <= cfg.queueDelayTargetMs) {
                    feedbackScale *= cfg.feedbackRecoverGain;
                    if (feedbackScale > 1.0) {
                        feedbackScale = 1.0;
                    }
                    lastFeedbackRecoverMs = nowMs;
                }
            } else {
                feedbackScale = 1.0;
                feedbackMidHits = 0;
            }

            // The adjusted rate, not the target, fills the bucket. Clamping again keeps the
            // feedback scale from pushing the rate under the floor.
            double adjustedRateBps = clamp(targetBps * feedbackScale, floorBps, hardCapBps);
            this.targetBps = targetBps;
            this.adjustedBps = adjustedRateBps;

            // Tokens accrue for the real elapsed time and are capped at maxTokenMs worth of the
            // current rate. At 2,000,000 bps and 1000 ms, the bucket holds at most 2,000,000 bits,
            // or 250,000 bytes of burst.
            tokensBits += adjustedRateBps * dtMs / 1000.0;
            double maxTokenBits = adjustedRateBps * cfg.maxTokenMs / 1000.0;
            if (tokensBits > maxTokenBits) {
                tokensBits = maxTokenBits;
            }
            if (tokensBits < 0) {
                tokensBits = 0;
            }

            // Stops at the first frame the tokens cannot cover, so frames are never reordered to
            // fit the budget.
            while (true) {
                FramePacket packet = queue.peek();
                if (packet == null) {
                    break;
                }
                double needBits = packet.size * 8.0;
                if (tokensBits < needBits) {
                    break;
                }
                queue.poll();
                tokensBits -= needBits;
                // send runs on the pacer thread with the lock held, so a slow sender also delays
                // offer and feedback calls.
                sender.send(packet.data, packet.size, packet.keyFrame);
                sentFrames++;
                sentBytes += packet.size;
            }

            logSentFrames += sentFrames;
            logSentBytes += sentBytes;

            // An idle stop needs both an empty queue and idleShutdownMs since the last offer. The
            // executor is shut down only after the lock has been released.
            if (queue.isEmpty() && nowMs - lastOfferMs >= cfg.idleShutdownMs) {
                idleStop = true;
                running = false;
                queue.clear();
            }

            if (!idleStop && nowMs - lastLogMs >= cfg.logIntervalMs) {
                Log.i(TAG, "[" + name + "] in_short=" + rateToText(inShortBps)
                        + " in_long=" + rateToText(inLongBps)
                        + " follow=" + rateToText(followRateBps)
                        + " target=" + rateToText(this.targetBps)
                        + " adjusted=" + rateToText(this.adjustedBps)
                        + " min_needed=" + rateToText(minNeededBps)
                        + " qdelay=" + (int) logMaxQueueDelayMs + "ms"
                        + " queue=" + queue.size()
                        + " sent=" + logSentFrames + "/" + logSentBytes
                        + " drop=" + logDroppedPackets
                        + " feedback=" + String.format(Locale.US, "%.3f", feedbackScale));
                lastLogMs = nowMs;
                logSentFrames = 0;
                logSentBytes = 0;
                logDroppedPackets = 0;
                logMaxQueueDelayMs = 0;
            }
        }

        if (idleStop) {
            Log.i(TAG, "[" + name + "] idle stop after " + (nowMs - lastOfferMs) + "ms without input");
            scheduler.shutdown();
        }
    }

    /**
     * Callers must hold the lock. Bytes accumulate until at least 50 ms have passed, then become
     * one bits-per-second sample that is blended into both averages. For example, 25,000 bytes
     * over 100 ms is 2,000,000 bps, and with a 300 ms time constant the short alpha is 1 −
     * e^(−1/3) ≈ 0.283.
     */
    private void updateInputRateLocked(long nowMs, int addBytes) {
        // The first call only opens the sampling window.
        if (lastInputSampleMs == 0) {
            lastInputSampleMs = nowMs;
        }
        inputBytesWindow += Math.max(0, addBytes);
        long sampleMs = nowMs - lastInputSampleMs;
        if (sampleMs < 50) {
            return;
        }

        double sample = (inputBytesWindow * 8.0 * 1000.0) / sampleMs;
        double shortAlpha = alpha(sampleMs, cfg.shortEwmaMs);
        double longAlpha = alpha(sampleMs, cfg.longEwmaMs);

        // A non-positive average is replaced by the sample outright instead of being blended.
        if (inShortBps <= 0) {
            inShortBps = sample;
        } else {
            inShortBps += shortAlpha * (sample - inShortBps);
        }
        if (inLongBps <= 0) {
            inLongBps = sample;
        } else {
            inLongBps += longAlpha * (sample - inLongBps);
        }

        inputBytesWindow = 0;
        lastInputSampleMs = nowMs;
    }

    /**
     * Queue delay is the age of the oldest queued frame, or 0 when the queue is empty.
     */
    private double getQueueDelayMsLocked(long nowMs) {
        FramePacket head = queue.peek();
        if (head == null) {
            return 0;
        }
        return Math.max(0, nowMs - head.enqueueMs);
    }

    /**
     * Weight of a new sample after elapsedMs, against time constant tauMs. Longer gaps give the
     * sample more weight, approaching 1. A tauMs below 1 is treated as 1.
     */
    private static double alpha(long elapsedMs, int tauMs) {
        return 1.0 - Math.exp(-((double) elapsedMs) / Math.max(1, tauMs));
    }

    private static double clamp(double value, double min, double max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    /**
     * For example, 2048000 gives "2.048Mbps" and 64000 gives "64.0Kbps".
     */
    private static String rateToText(double bps) {
        if (bps >= 1e6) {
            return String.format(Locale.US, "%.3fMbps", bps / 1e6);
        }
        if (bps >= 1e3) {
            return String.format(Locale.US, "%.1fKbps", bps / 1e3);
        }
        return String.format(Locale.US, "%.0fbps", bps);
    }

    @Override
    public void close() {
        synchronized (lock) {
            running = false;
            queue.clear();
        }
        scheduler.shutdownNow();
    }

    public boolean isClosed() {
        synchronized (lock) {
            return !running;
        }
    }
}
