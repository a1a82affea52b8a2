/*
 * Records audio from the first USB input device whose vendor and product ids pass
 * UacConsts.isDevice, using the Mvc audio library, and streams the bytes to an IRecordData
 * listener. Calls must come in order: init obtains the shared manager, findDevice selects the
 * device, start builds a recorder and a reading thread, and stop stops and releases that recorder.
 * The reading thread keeps its own recorder reference, so it ends on its own once the recorder
 * leaves the recording state or a read throws.
 */
package com.vellavio.uac;

import android.content.Context;

import java.util.Arrays;

import com.vellavio.mvcaudio.MvcAudioDeviceInfo;
import com.vellavio.mvcaudio.MvcAudioDeviceManager;
import com.vellavio.mvcaudio.MvcAudioRecord;
import com.vellavio.mvcaudio.MvcResultListener;
import com.vellavio.usbaudio.IRecordData;
import com.vellavio.usbaudio2.UacConsts;

public class UacDevice  implements IUacControl {
    private static final String TAG = UacDevice.class.getSimpleName();
    private final int channel = 1;
    private final int sample = 16000;
    private final int format = 2;
    private MvcAudioDeviceManager mAudioManager = null;
    private MvcAudioRecord mAudioInputDevice;
    /**
     * Assigned only when findDevice finds a match, so a later search that finds nothing leaves the
     * earlier device in place.
     */
    private MvcAudioDeviceInfo selectUsbInputDevice;


    @Override
    public boolean init(Context context) {
        mAudioManager = MvcAudioDeviceManager.getInstance(context);
        if (mAudioManager != null){
            return true;
        }
        return false;
    }


    @Override
    public boolean findDevice() {
        MvcAudioDeviceInfo[] audioDevices = mAudioManager.getDevices(3);
        boolean isFind = false;
        // Devices that are not sources or not USB are skipped, and the search stops at the first
        // match.
        for (MvcAudioDeviceInfo deviceInfo : audioDevices) {
            if (!deviceInfo.isSource()) {
                continue;
            }
            if (deviceInfo.isUsbDevice()) {
                if (UacConsts.isDevice(deviceInfo.getUsbDevice().getVendorId(),
                        deviceInfo.getUsbDevice().getProductId())) {
                    selectUsbInputDevice = deviceInfo;
                    isFind = true;
                    break;
                }
            }
        }
        return isFind;
    }

    @Override
    public boolean start(int channel, int sample, int format,IRecordData listener) {

        // The recorder takes the caller's arguments, in the order sample, channel, format, which
        // differs from start's own parameter order.
        final MvcAudioRecord record = new MvcAudioRecord(sample, channel, format, selectUsbInputDevice);
        mAudioInputDevice = record;
        // The initDeviceInfo result is not waited for; recording is started straight after.
        mAudioManager.initDeviceInfo(selectUsbInputDevice, new MvcResultListener() {
            @Override
            public void onResult(boolean isSuccess) {
            }
        });
        mAudioInputDevice.startRecording(new MvcResultListener() {
            @Override
            public void onResult(boolean isSuccess) {
                if (isSuccess){
                    // The reading thread starts only on success; on failure the listener gets
                    // nothing, not even the closing null.
                    new Thread(()->{
                        // This one buffer is reused for every full read, so listeners must copy
                        // whatever they keep.
                        byte[]data = new byte[2048];
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // keep the recorder this thread was started for, stop() clears the field
                        MvcAudioRecord audioRecord = record;
                        int nRead = 0;
                        long totalLen = 0;

                        // 3: recording state "recording"
                        while (audioRecord.getRecordingState() == 3&&nRead >=0) {
                            try {
                                nRead = audioRecord.read(data, data.length);
                            } catch (IllegalStateException e) {
                                break;
                            }
                            if (nRead > 0 ) {
                                totalLen += 1;
                            }
                            if (totalLen == 100) {
                                totalLen=0;
                            }
                            if (listener != null && nRead > 0){
                                // A short read of 640 bytes is passed as a 640-byte copy, and a
                                // full 2048-byte read is passed as the shared buffer.
                                listener.onRecordData(nRead == data.length ? data : Arrays.copyOf(data, nRead));
                            }
                        }

                        // One null is sent after the loop, however it ended, to mark the end of
                        // the stream.
                        if (listener != null){
                            listener.onRecordData(null);
                        }
                    }).start();
                }
            }
        });
        // The result is true in every case; whether recording really started is only known
        // asynchronously.
        return true;
    }


    @Override
    public void stop() {
        // Calling stop with no recorder, or a second time, returns without doing anything.
        if(mAudioInputDevice == null){
            return;
        }
        mAudioInputDevice.stop();
        mAudioInputDevice.release();
        mAudioInputDevice = null;
    }
}
