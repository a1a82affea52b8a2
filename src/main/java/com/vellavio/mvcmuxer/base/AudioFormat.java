package com.vellavio.mvcmuxer.base;

/**
 * Only PCM is listed; each constant names its sample width in bits.
 */
public enum AudioFormat {
    PCM_8_Bit,///<8位采样大小
    PCM_16_Bit,///<16位采样大小
    PCM_32_Bit///<32位采样大小
}
