/*
 * Names the backends; ConverterFactory builds converters only for LibYUV and FFMPEG.
 */
package com.vellavio.base;

public enum ProgrammeType {
    MediaCodec, FFMPEG, TurboJPEG, LibYUV
}
