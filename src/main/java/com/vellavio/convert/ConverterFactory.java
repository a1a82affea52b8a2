/*
 * Picks a converter implementation by ProgrammeType: LibYUV or FFMPEG; any other value, including
 * null, yields null.
 */
package com.vellavio.convert;

import com.vellavio.base.ProgrammeType;

public class ConverterFactory {

    public static IConverter create(ProgrammeType type){
        if (type == ProgrammeType.LibYUV){
            return new LibYUVConverter();
        }else if (type == ProgrammeType.FFMPEG){
            return new FFMPEGConverter();
        }
        return null;
    }
}
