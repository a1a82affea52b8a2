/*
 * Callback interface that hands a firmware version string to its implementer.
 */
package com.vellavio.usbaudiobase

interface UacGetFwVersionCallback {
    fun onFwVersion(version: String)
}
