package com.gartevia.game.data.vo.translate

import android.graphics.Rect

/** A recognised text block at [rect] on the screen, with its translation once known. */
data class AITextBlock(
    val id: Int,
    val text: String,
    val translateText: String = "",
    val maxHeight: Int = 0,
    val rect: Rect,
)

/** Text to translate from the language [code]. */
data class ContentWithLNGCode(val content: String, val code: String)
