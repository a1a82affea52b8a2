/*
 * Callback that reports upgrade progress and an error code together.
 */
package com.vellavio.usbaudiobase

interface UacUpgradeCallback {
    fun onUpdateStatus(process: Int, error: Int)
}
