package com.gartanix.core

import android.content.Context

/** The core module's settings, kept in the app's preferences. */
class CorePreferences(context: Context) {
    private val preferences = context.getSharedPreferences("core_preferences", Context.MODE_PRIVATE)

    var autoAnswerEnabled: Boolean
        get() = preferences.getBoolean("auto_answer", false)
        set(value) = preferences.edit().putBoolean("auto_answer", value).apply()

    /** The SIP domain a newly configured account counts as the default one for; empty when none is set. */
    val defaultDomain: String
        get() = preferences.getString("default_domain", "") ?: ""

    /** Hides the engine's static-image camera from the camera list. */
    val hideStaticImageCamera: Boolean
        get() = preferences.getBoolean("hide_static_image_camera", true)
}
