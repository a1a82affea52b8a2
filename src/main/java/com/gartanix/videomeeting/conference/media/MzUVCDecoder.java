/*
 * Decodes H.264 frames onto a Surface through DecoderControl, remembering the size and surface so
 * that the decoder can be rebuilt. InitDecoder must run before OnFrame, ResetSurface or Restart
 * have a decoder to work on, and Release drops it again. OnFrame samples the decoder's frame
 * counter into a five-slot ring every 1,000,000 pts units. A restart comes either from Restart,
 * with a 60-second cooldown, or from stall recovery: once enabled, requestRestartOnNextSps arms a
 * flag, and the next frame whose NAL type is 7 rebuilds the decoder, with a 10-second cooldown.
 * Both kinds of restart share one last-restart time.
 */
package com.gartanix.videomeeting.conference.media;

import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import com.vellavio.mvccamerabase.FormatType;
import com.vellavio.mvccamerabase.Frame;
import com.vellavio.mvcdecoder.DecoderControl;
import com.gartanix.core.LinphoneApplication;
import com.gartanix.videomeeting.debug.MLog;

public class MzUVCDecoder {
    DecoderControl decoderControl;
    protected final String TAG = getClass().getSimpleName();
    /**
     * InitDecoder sets this to true whatever init returns. A restart instead stores init's own
     * result.
     */
    boolean inited = false;
    private Surface surface = null;

    /**
     * The frame size is stored so that every Frame passed to decode, and every restart, reuses it.
     * A restart is skipped while either value is 0 or less.
     */
    int width = 0;
    int height = 0;

    public boolean Inited() {
        return inited;
    }

    public void ResetSurface(Surface surface) {
        this.surface = surface;
        decoderControl.resetSurface(surface);
    }

    /**
     * pre_1000ms is the pts of the last counter sample. last_restart_time is an elapsedRealtime
     * value in milliseconds, and 0 means no restart has happened yet.
     */
    long pre_1000ms = 0;
    long last_restart_time = 0;
    private static final long STALL_RESTART_COOLDOWN_MS = 10_000L;
    private static final long MANUAL_RESTART_COOLDOWN_MS = 60_000L;

    private boolean stallRecoveryEnabled = false;
    private boolean restartOnNextSps = false;
    private String pendingRestartReason = "render_stall";

    /**
     * Example of the shared cooldown: after a stall restart at 100,000 ms, a manual restart at
     * 130,000 ms has waited only 30,000 of the 60,000 ms, so it is throttled.
     */
    public void Restart() {
        restartDecoder(MANUAL_RESTART_COOLDOWN_MS, "manual");
    }

    /**
     * Changing the setting also cancels any pending restart request.
     */
    public void setStallRecoveryEnabled(boolean enabled) {
        stallRecoveryEnabled = enabled;
        resetStallRecoveryState();
        MLog.i(TAG, "[Mzdec] event=stall_recovery_config enabled=" + enabled);
    }

    public void requestRestartOnNextSps(String reason) {
        if (!stallRecoveryEnabled) {
            return;
        }
        // A null reason falls back to "render_stall". Requests made while recovery is disabled are
        // dropped.
        pendingRestartReason = reason == null ? "render_stall" : reason;
        restartOnNextSps = true;
        MLog.e(TAG, "[Mzdec] event=decoder_restart_requested reason=" + pendingRestartReason + " restart=next_sps");
    }

    /**
     * Returns false without recording a time when the restart is throttled or when the decoder,
     * surface or size is unusable, so a skipped attempt does not start a new cooldown. Example:
     * cooldown 10,000, last 50,000, now 58,000 gives 8,000, which is below 10,000, so the restart
     * is throttled.
     */
    private boolean restartDecoder(long cooldownMs, String reason) {
        long now = SystemClock.elapsedRealtime();
        if (last_restart_time > 0 && now - last_restart_time < cooldownMs) {
            Log.e(TAG, "[Mzdec] event=decoder_restart_throttled reason=" + reason
                    + " elapsed_ms=" + (now - last_restart_time)
                    + " cooldown_ms=" + cooldownMs);
            return false;
        }
        boolean surfaceValid = surface != null && surface.isValid();
        if (decoderControl == null || !surfaceValid || width <= 0 || height <= 0) {
            MLog.e(TAG, "[Mzdec] event=decoder_restart_skipped reason=" + reason
                    + " decoder_null=" + (decoderControl == null)
                    + " surface_valid=" + surfaceValid
                    + " size=" + width + "x" + height);
            return false;
        }

        // The time is recorded before init runs, so even a failed init starts the cooldown.
        // Clearing the ring and pre_1000ms makes the next frame with pts of at least 1,000,000
        // take a fresh sample.
        last_restart_time = now;
        stack = new int[5];
        top = 0;
        maxSize = 5;
        pre_1000ms = 0;
        decoderControl.destroy();
        decoderControl = new DecoderControl();
        decoderControl.setUseMediaCodec(true);
        inited = decoderControl.init(FormatType.H264, width, height, surface);
        // Clearing the request here stops the next SPS frame from restarting again.
        resetStallRecoveryState();
        MLog.e(TAG, "[Mzdec] event=decoder_restarted reason=" + reason
                + " initialized=" + inited
                + " surface_valid=" + surface.isValid()
                + " size=" + width + "x" + height);
        return inited;
    }

    public void InitDecoder(Surface surf, int w, int h) {
        stack = new int[5];
        top = 0;
        maxSize = 5;
        width = w;
        height = h;
        surface = surf;
        // The size is written as text such as "1280x720" under the "video" section of the core
        // config.
        LinphoneApplication.coreContext.getCore().getConfig().setString("video", "gartanix-rpixel", w + "x" + h);
        decoderControl = new DecoderControl();
        decoderControl.init(FormatType.H264, w, h, surf);
        decoderControl.setUseMediaCodec(true);
        inited = true;
        resetStallRecoveryState();
        MLog.i(TAG, "[Mzdec] InitDecoder " + w + "x" + h + " :" + decoderControl);
    }

    /**
     * The ring of frame-counter samples: top counts every sample taken and slot top % maxSize
     * receives it, so the sixth sample overwrites index 0 and the seventh overwrites index 1.
     */
    private int maxSize;
    private int[] stack;
    private int top;

    public void OnFrame(byte[] data, long pts, int len) {
        if (decoderControl != null) {
            // The restart check runs before decode, so the SPS frame that triggers a restart is
            // the first frame the new decoder receives.
            restartOnSpsIfRequested(data, len);

            // 时间戳每前进 1000*1000 记录一次解码帧计数
            if (pts - pre_1000ms >= 1000 * 1000) {
                pre_1000ms = pts;
                stack[top % maxSize] = decoderControl.getFrameCounter();
                top++;
            }

            Frame frame = new Frame(data, len, width, height, FormatType.H264, 0);
            decoderControl.decode(frame);
        } else {
            Log.d(TAG, "decoder onFrame decoderControl is null");
        }
    }

    private void restartOnSpsIfRequested(byte[] data, int len) {
        if (!stallRecoveryEnabled || !restartOnNextSps) {
            return;
        }
        // Only NAL type 7, an H.264 sequence parameter set, triggers the restart. Other frames
        // leave the request armed.
        int nalType = getH264NalType(data, len);
        if (nalType != 7) {
            return;
        }
        restartDecoder(STALL_RESTART_COOLDOWN_MS, pendingRestartReason);
    }

    /**
     * Scans at most the first 16 bytes for a 00 00 01 or 00 00 00 01 start code and returns the
     * low five bits of the byte after it. Example: 00 00 00 01 67 fails the three-byte test at
     * index 0, passes the four-byte test, and 0x67 & 0x1F gives 7.
     */
    private int getH264NalType(byte[] data, int len) {
        if (data == null || len <= 0) {
            return -1;
        }
        int actualLen = Math.min(data.length, len);
        int maxStartCodeIndex = Math.min(actualLen, 16);
        for (int i = 0; i + 3 < maxStartCodeIndex; i++) {
            if (data[i] == 0 && data[i + 1] == 0) {
                if (data[i + 2] == 1) {
                    return data[i + 3] & 0x1F;
                }
                if (i + 4 < actualLen && data[i + 2] == 0 && data[i + 3] == 1) {
                    return data[i + 4] & 0x1F;
                }
            }
        }
        // With no start code in range, the first byte is read as a NAL header, as for data without
        // start codes.
        return data[0] & 0x1F;
    }

    private void resetStallRecoveryState() {
        restartOnNextSps = false;
        pendingRestartReason = "render_stall";
    }

    /**
     * Plain arithmetic mean. An empty array divides 0.0 by 0 and gives NaN.
     */
    public double calculateAverage(int[] numbers) {
        double sum = 0;
        for (int number : numbers) {
            sum += number;
        }
        return sum / numbers.length;
    }

    /**
     * After this, OnFrame logs and drops frames until InitDecoder runs again. last_restart_time is
     * kept, so the cooldowns still count from the last restart.
     */
    public void Release() {
        decoderControl.destroy();
        decoderControl = null;
        inited = false;
        resetStallRecoveryState();
        MLog.i(TAG, "[Mzdec] ReleaseDecoder 6");
    }

}
