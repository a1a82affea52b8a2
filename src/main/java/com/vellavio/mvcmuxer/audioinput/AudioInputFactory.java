/*
 * Picks the capture backend: the MVC-module input when enabled, otherwise the platform AudioRecord
 * input.
 */
package com.vellavio.mvcmuxer.audioinput;

public class AudioInputFactory {

    public static IAudioInput create(boolean enableMvcModule) {
        IAudioInput ret;
        if(enableMvcModule){
            ret = new AndroidMVCAudioInput();
        }else {
            ret = new AndroidAudioInput();
        }

        return ret;
    }

}
