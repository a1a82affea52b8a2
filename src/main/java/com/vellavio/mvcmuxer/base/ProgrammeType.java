/*
 * Names the processing backend; ConverterFactory builds converters only for LibYUV and FFMPEG.
 */
package com.vellavio.mvcmuxer.base;

public enum ProgrammeType {
    MediaCodec,//硬编码
    FFMPEG,//软编码
    TurboJPEG,
    LibYUV
}
