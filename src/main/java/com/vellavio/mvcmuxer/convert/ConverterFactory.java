/*
 * Picks a converter for a backend: LibYUV and FFMPEG get a new instance on each call, and any
 * other type gets null.
 */
package com.vellavio.mvcmuxer.convert;

import com.vellavio.mvcmuxer.base.ProgrammeType;

public class ConverterFactory {
    public static IConverter create(ProgrammeType programmeType) {
        if (programmeType == ProgrammeType.LibYUV) {
            return new LibYUVConverter();
        }
        else if (programmeType == ProgrammeType.FFMPEG) {
            return new FFMPEGConverter();
        }
        return null;
    }
}
