/*
 * Hands out a new UacUpgrade on each call as the IUacUpgrade implementation.
 */
package com.vellavio.uac

object UacUpgradeFactory {
    fun create(): IUacUpgrade{
        return UacUpgrade()
    }
}
