package com.gartevia.game.data.vo.translate

import java.util.Locale

fun getScanLanguageByCode(code: String): Locale = Locale.forLanguageTag(code)

/** The Tesseract name of the language, e.g. "eng" for "en". */
fun Locale.getCodeForScanLanguage(): String = when (toLanguageTag()) {
    "zh", "zh-CN" -> "chi_sim"
    "zh-TW" -> "chi_tra"
    else -> isO3Language
}
