/*
 * Process-wide map from string keys to LiveData channels; posting and subscribing with the same
 * key share one channel, created on first use, and every map access locks on the map.
 */
package com.gartanix.videomeeting.conference.api

import androidx.lifecycle.MutableLiveData

class LiveBus private constructor() {
    private val bus: MutableMap<String, MutableLiveData<Any>> = HashMap()
    private object SingletonHolder {
        val DATA_BUS = LiveBus()
    }

    fun <T> subscribe(target: String, type: Class<T>): MutableLiveData<T> {
        synchronized(bus) {
            if (!bus.containsKey(target)) {
                bus[target] = MutableLiveData()
            }
            // The cast is unchecked, so the type argument does not restrict the values stored.
            return bus[target] as MutableLiveData<T>
        }
    }

    fun subscribe(target: String): MutableLiveData<Any> {
        return subscribe(target, Any::class.java)
    }

    fun postEvent(target: String, value: Any) {
        subscribe(target, Any::class.java).postValue(value)
    }

    fun destroy() {
        synchronized(bus) {
            bus.clear()
        }
    }

    /**
     * Existing observers stay on the removed channel; a later subscribe creates a new one.
     */
    fun remove(target: String) {
        synchronized(bus) {
            bus.remove(target)
        }
    }

    companion object {
        fun get() = SingletonHolder.DATA_BUS
    }
}
