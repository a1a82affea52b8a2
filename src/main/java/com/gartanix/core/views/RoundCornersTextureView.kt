package com.gartanix.core.views

import android.content.Context
import android.graphics.Outline
import android.view.TextureView
import android.view.View
import android.view.ViewOutlineProvider

/** A TextureView for video whose corners are rounded by clipping to a rounded outline. */
class RoundCornersTextureView(context: Context) : TextureView(context) {
    private val radius = 20f * context.resources.displayMetrics.density

    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
        clipToOutline = true
    }
}
