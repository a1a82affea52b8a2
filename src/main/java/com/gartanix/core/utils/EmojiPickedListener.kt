/*
 * Single-method interface, so a lambda can receive the picked emoji item.
 */
package com.gartanix.core.utils

import androidx.emoji2.emojipicker.EmojiViewItem

fun interface EmojiPickedListener {
    fun onEmojiPicked(item: EmojiViewItem)
}
