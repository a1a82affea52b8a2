package com.gartanix.videomeeting.conference.utils;

import org.linphone.mediastream.AuxiliaryFilter;
import org.linphone.mediastream.UVCCamera;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Paces each outgoing H.264 stream into the engine's queues, one AppPacerAdaptive (default
 * config) per stream. MAIN (camera or camera-off picture) and SHARE (screen sharing, which takes
 * the camera's place) go to the main video queue, UVCCamera; AUX (H.239/BFCP content) goes to the
 * auxiliary queue, AuxiliaryFilter. A pacer that stopped itself after its idle time is replaced by
 * a new one on the next offer.
 */
public class AppPacerHub {

    public enum StreamType {
        MAIN,
        AUX,
        SHARE
    }

    private static final AppPacerHub INSTANCE = new AppPacerHub();

    private final Map<StreamType, AppPacerAdaptive> pacers = new EnumMap<>(StreamType.class);

    public static AppPacerHub getInstance() {
        return INSTANCE;
    }

    /**
     * Queues a frame; the pacer keeps the array until it is sent, so the caller must not reuse it.
     */
    public void offer(StreamType type, byte[] frame, int length, boolean keyFrame) {
        AppPacerAdaptive pacer;
        synchronized (this) {
            pacer = pacers.get(type);
            if (pacer == null || pacer.isClosed()) {
                pacer = new AppPacerAdaptive(type.name(), AppPacerAdaptiveConfig.defaultConfig(), senderFor(type));
                pacers.put(type, pacer);
            }
        }
        pacer.offer(frame, length, keyFrame);
    }

    /** Stops the stream's pacer; frames still queued in it are dropped. */
    public void stop(StreamType type) {
        AppPacerAdaptive pacer;
        synchronized (this) {
            pacer = pacers.remove(type);
        }
        if (pacer != null) {
            pacer.close();
        }
    }

    public void stopAll() {
        List<AppPacerAdaptive> stopped;
        synchronized (this) {
            stopped = new ArrayList<>(pacers.values());
            pacers.clear();
        }
        for (AppPacerAdaptive pacer : stopped) {
            pacer.close();
        }
    }

    private static AppPacerAdaptive.Sender senderFor(StreamType type) {
        if (type == StreamType.AUX) {
            return (data, length, keyFrame) -> AuxiliaryFilter.instance().putFrameToBufferQueue(data, length);
        }
        return (data, length, keyFrame) -> UVCCamera.instance().putFrameToBufferQueue(data, length);
    }
}
