/*
 * Forwards every call unchanged to one IUacControl created by UacFactory when the object is built,
 * so callers keep the same order: init, findDevice, start, then stop.
 */
package com.vellavio.usbaudio;

import android.content.Context;

import com.vellavio.uac.IUacControl;
import com.vellavio.uac.UacFactory;

public class UacControl {


    private IUacControl uacDevice = UacFactory.create();


    public boolean init(Context context) {
      return  uacDevice.init(context);
    }


    public boolean findDevice() {
        return uacDevice.findDevice();
    }

    public boolean start(int channel, int sample, int format, IRecordData listener) {
        return uacDevice.start(channel, sample, format,listener);
    }



    public void stop(){
        uacDevice.stop();
    }
}
