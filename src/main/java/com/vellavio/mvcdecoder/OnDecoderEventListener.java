/*
 * Callback interface delivering one DecoderEvent through a single method.
 */
package com.vellavio.mvcdecoder;

public interface OnDecoderEventListener {
    void onDecodeEvent(DecoderEvent event);
}
