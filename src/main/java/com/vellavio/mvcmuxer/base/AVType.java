/*
 * Labels each media stream as carrying video, audio or text data.
 */
package com.vellavio.mvcmuxer.base;

public enum AVType
{
    Video,
    Audio,
    Text
}
