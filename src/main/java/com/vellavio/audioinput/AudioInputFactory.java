/*
 * Picks the capture back end: the MVC recorder when requested, otherwise the platform recorder.
 */
package com.vellavio.audioinput;

public class AudioInputFactory {
    public static IAudioInput create(boolean useMVC){
        if(useMVC){
            return new AndroidMVCAudioInput();
        }else {
            return new AndroidAudioInput();
        }
    }
}
