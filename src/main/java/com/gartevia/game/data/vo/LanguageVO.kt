package com.gartevia.game.data.vo

/** A language the app reads or writes; [experimental] ones need downloaded Tesseract data. */
data class LanguageVO(
    val code: String,
    val name: String,
    val offlineAvailable: Boolean = false,
    val experimental: Boolean = false,
)
