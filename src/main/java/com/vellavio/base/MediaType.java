package com.vellavio.base;

/**
 * Ordinals are passed to native code, so reordering or inserting values changes their meaning.
 */
public enum MediaType {
    YUV420P,//I420，YYYYUUVV，即planar mode
    YV12,   //YYYYVVUU，即planar mode
    NV12,   //PPPPPPPP,UVUVUVUV，即plane UV交错
    NV21,   //PPPPPPPP,VUVUVUVU，即plane VU交错
    YUV422P,//I422，YYYYUUVV，即planar mode
    YV16,   //YV16,YYYYVVUU，即planar mode
    YUY2,   //YUY2,Y，U，Y，V交错
    UYVY,   //UYVY,U，Y，V，Y交错
    NV16,   //PPPPPPPP,UVUV
    NV61,   //PPPPPPPP,VUVU
    MJPEG,
    H265,
    H264,
    PCM,
    AAC
}
