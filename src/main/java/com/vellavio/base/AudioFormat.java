/*
 * Lists PCM sample formats by bit depth: 8, 16 or 32.
 */
package com.vellavio.base;

public enum AudioFormat {
    PCM_8_Bit, PCM_16_Bit, PCM_32_Bit
}
