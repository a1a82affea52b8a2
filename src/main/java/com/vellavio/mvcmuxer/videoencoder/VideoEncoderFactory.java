/*
 * Maps a ProgrammeType to the matching video encoder, FFMPEGVideoEncoder or
 * MediaCodecVideoEncoder; any other value, null included, returns null.
 */
package com.vellavio.mvcmuxer.videoencoder;

import com.vellavio.mvcmuxer.base.ProgrammeType;

public class VideoEncoderFactory {
    public static IVideoEncoder create(ProgrammeType type) {
        if (type == ProgrammeType.FFMPEG) {
            return new FFMPEGVideoEncoder();
        } else if (type == ProgrammeType.MediaCodec) {
            return new MediaCodecVideoEncoder();
        }
        return null;
    }
}
