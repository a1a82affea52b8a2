package com.gartanix.core

import android.app.Application

/** Starts the call engine with the application and holds its context and preferences. */
open class LinphoneApplication : Application() {
    companion object {
        lateinit var coreContext: CoreContext
        lateinit var corePreferences: CorePreferences
    }

    override fun onCreate() {
        super.onCreate()
        corePreferences = CorePreferences(this)
        coreContext = CoreContext(this)
        coreContext.start()
    }
}
