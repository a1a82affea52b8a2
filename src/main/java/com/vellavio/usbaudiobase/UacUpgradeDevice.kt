/*
 * Mutable holder for a device's vid, pid, name and address.
 */
package com.vellavio.usbaudiobase

class UacUpgradeDevice(var vid: Int, var pid: Int, var name: String, var address: Int) {
}
