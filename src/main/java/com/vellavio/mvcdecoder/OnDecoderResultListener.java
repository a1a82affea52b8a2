/*
 * Callback interface receiving one decoded image with its size, pixel format and timestamp.
 */
package com.vellavio.mvcdecoder;

import com.vellavio.mvccamerabase.FormatType;

public interface OnDecoderResultListener {
    void onDecodeResult(byte[] image, int width, int height, FormatType rawType, long timestamp);
}
