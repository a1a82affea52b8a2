/*
 * Sends and receives device-changed broadcasts for three device kinds, each on its own intent
 * action, and reads each kind's preferred device from a system property. sendDeviceChanged packs
 * the product name, vid and pid as string extras. The nested receiver unpacks them and passes
 * them, with its fixed kind, to a listener. unRegisterDeviceChanged removes the receivers that
 * registerDeviceChanged created, so registration must come first. Every method dereferences the
 * context with !!, so a null context throws.
 */
package com.vellavio.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log

class GartanixFAUtil constructor(private var context: Context?) {

    /**
     * These action strings are shared by sender and receivers, so a broadcast reaches only the
     * receiver registered for the same action.
     */
    private val CameraAction = "com.vellavio.viicam.device_changed"
    private val AudioInputAction = "com.vellavio.viicam.audio_input_changed"
    private val AudioOutputAction = "com.vellavio.viicam.audio_output_changed"

    /**
     * These are kept so that unregistering removes the same receiver instances; they stay null
     * until registerDeviceChanged runs.
     */
    private var cameraIntentFilter: IntentFilter? = null
    private var audioInputIntentFilter: IntentFilter? = null
    private var audioOutputIntentFilter: IntentFilter? = null
    private var cameraBroadcastReceiver: DeviceChangedBroadcastReceiver? = null
    private var audioInputBroadcastReceiver: DeviceChangedBroadcastReceiver? = null
    private var audioOutputBroadcastReceiver: DeviceChangedBroadcastReceiver? = null

    enum class DeviceType {
        Camera,
        AudioInput,
        AudioOutput
    }

    /**
     * The listener learns which kind changed from the type this receiver was built with, not from
     * the intent.
     */
    class DeviceChangedBroadcastReceiver(
        private val type: DeviceType,
        private val listener: DeviceChangedMessageListener
    ) :
        BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // A broadcast without ProductName is dropped, and a missing Vid or Pid becomes an
            // empty string, so the listener only ever gets non-null values.
            val productName = intent.getStringExtra("ProductName") ?: return
            val vid = intent.getStringExtra("Vid") ?: ""
            val pid = intent.getStringExtra("Pid") ?: ""
            listener.onMessage(type, productName, vid, pid)
        }
    }

    fun sendDeviceChanged(type: DeviceType, productName: String, vid: String, pid: String) {
        val intent = when (type) {
            DeviceType.Camera-> {
                Intent(CameraAction)
            }
            DeviceType.AudioInput -> {
                Intent(AudioInputAction)
            }
            DeviceType.AudioOutput -> {
                Intent(AudioOutputAction)
            }
        }
        intent.putExtra("ProductName", productName)
        intent.putExtra("Vid", vid)
        intent.putExtra("Pid", pid)
        // An ordered broadcast with no required permission delivers to receivers one at a time.
        this.context!!.sendOrderedBroadcast(intent, null)
    }

    interface DeviceChangedMessageListener {
        fun onMessage(type: DeviceType, productName: String, vid: String, pid: String)
    }

    /**
     * Registers one receiver per action, and all three forward to the same listener.
     */
    fun registerDeviceChanged(listener: DeviceChangedMessageListener) {
        cameraIntentFilter = IntentFilter(CameraAction)
        cameraBroadcastReceiver =
            DeviceChangedBroadcastReceiver(DeviceType.Camera, listener)
        this.context!!.registerReceiver(cameraBroadcastReceiver, cameraIntentFilter)

        audioInputIntentFilter = IntentFilter(AudioInputAction)
        audioInputBroadcastReceiver =
            DeviceChangedBroadcastReceiver(DeviceType.AudioInput, listener)
        this.context!!.registerReceiver(audioInputBroadcastReceiver, audioInputIntentFilter)

        audioOutputIntentFilter = IntentFilter(AudioOutputAction)
        audioOutputBroadcastReceiver =
            DeviceChangedBroadcastReceiver(DeviceType.AudioOutput, listener)
        this.context!!.registerReceiver(audioOutputBroadcastReceiver, audioOutputIntentFilter)
    }

    /**
     * All three calls share one try block, so if one throws IllegalArgumentException it is logged
     * and the calls after it are not made.
     */
    fun unRegisterDeviceChanged() {
        try {
            this.context!!.unregisterReceiver(cameraBroadcastReceiver)
            this.context!!.unregisterReceiver(audioInputBroadcastReceiver)
            this.context!!.unregisterReceiver(audioOutputBroadcastReceiver)
        } catch (e: IllegalArgumentException) {
            Log.e("GartanixFAUtil", "unRegisterDeviceChanged: ", e)
        }
    }

    /**
     * Reads the given kind's preferred device from a persistent system property, passing "No
     * Device" as the default.
     */
    fun getDefaultDevice(type: DeviceType): String {
        return when (type) {
            DeviceType.Camera -> {
                SystemPropertyUtil.getSystemProperty("persist.sys.maizhe.camera.prefer", "No Device")
            }
            DeviceType.AudioInput -> {
                SystemPropertyUtil.getSystemProperty("persist.sys.maizhe.audio_input.prefer", "No Device")
            }
            DeviceType.AudioOutput -> {
                SystemPropertyUtil.getSystemProperty("persist.sys.maizhe.audio_output.prefer", "No Device")
            }
        }
    }


}
