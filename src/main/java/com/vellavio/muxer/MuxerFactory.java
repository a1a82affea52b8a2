/*
 * Maps a ProgrammeType to a muxer: FFMPEG or MediaCodec implementation, and null for any other
 * type.
 */
package com.vellavio.muxer;

import com.vellavio.base.ProgrammeType;

public class MuxerFactory {
    public static IMuxer create(ProgrammeType programmeType){
        if(programmeType== ProgrammeType.FFMPEG)
            return new FFMPEGMuxer();
        else if(programmeType== ProgrammeType.MediaCodec){
            return new AndroidMediaMuxer();
        }else
            return null;
    }
}
