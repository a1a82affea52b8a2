/*
 * Maps a ProgrammeType to the muxer for that backend, FFMPEG or MediaCodec; any other value, null
 * included, returns null.
 */
package com.vellavio.mvcmuxer.muxer;

import com.vellavio.mvcmuxer.base.ProgrammeType;

public class MuxerFactory {
    public static IMuxer create(ProgrammeType type) {
        if (type == ProgrammeType.FFMPEG) {
            return new FFMPEGMuxer();
        } else if (type == ProgrammeType.MediaCodec) {
            return new AndroidMediaMuxer();
        }
        return null;
    }
}
