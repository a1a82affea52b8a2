/*
 * Receives recorded audio chunks, then one null when recording ends.
 */
package com.vellavio.usbaudio;

public interface IRecordData {
    void onRecordData(byte[] data);
}
