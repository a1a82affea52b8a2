/*
 * Event codes DecoderControl forwards to its OnDecoderEventListener.
 */
package com.vellavio.mvcdecoder;

public enum DecoderEvent {
  DECODER_EVENT_CANNOT_WORK
}
