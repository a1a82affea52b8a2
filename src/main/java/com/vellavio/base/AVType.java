/*
 * Enumerates three media kinds: video, audio and text.
 */
package com.vellavio.base;

public enum AVType {
    Video, Audio, Text
}
