/*
 * Capture contract: init with a context, check for a device, start recording into a listener, then
 * stop.
 */
package com.vellavio.uac

import android.content.Context
import com.vellavio.usbaudio.IRecordData

interface IUacControl {
    fun init(context: Context):Boolean
    //是否有设备接入，不需要打开
    fun findDevice(): Boolean
    fun start(sample: Int, channel: Int, format:Int, listener: IRecordData): Boolean
    fun stop()
}
