/*
 * Fixed language lists. LocalConfig finds the saved source code in ocrLanguage and the target code
 * in googleLanguage, falling back to "en" and "es". Those two must stay in their lists, because
 * that lookup uses first() and throws when nothing matches.
 */
package com.gartevia.game.core.constant

import com.gartevia.game.data.vo.LanguageVO

/**
 * The third argument is offlineAvailable, which Latin leaves false. Experimental entries appear
 * only among source languages, and "zh-TW" only among targets, where modelCode turns it into the
 * "zh" model.
 */
object LanguageConstant {
    /** Source languages, recognised on the screen; English is the default. */
    val ocrLanguage = listOf(
        LanguageVO("en", "English", true),
        LanguageVO("es", "Spanish", true),
        LanguageVO("fr", "French", true),
        LanguageVO("de", "German", true),
        LanguageVO("it", "Italian", true),
        LanguageVO("pt", "Portuguese", true),
        LanguageVO("nl", "Dutch", true),
        LanguageVO("zh", "Chinese", true),
        LanguageVO("ja", "Japanese", true),
        LanguageVO("ko", "Korean", true),
        LanguageVO("hi", "Hindi", true),
        LanguageVO("ru", "Russian", true, experimental = true),
        LanguageVO("uk", "Ukrainian", true, experimental = true),
        LanguageVO("el", "Greek", true, experimental = true),
        LanguageVO("ar", "Arabic", true, experimental = true),
        LanguageVO("th", "Thai", true, experimental = true),
    )

    /** Target languages; Spanish is the default. */
    val googleLanguage = listOf(
        LanguageVO("en", "English", true),
        LanguageVO("es", "Spanish", true),
        LanguageVO("fr", "French", true),
        LanguageVO("de", "German", true),
        LanguageVO("it", "Italian", true),
        LanguageVO("pt", "Portuguese", true),
        LanguageVO("nl", "Dutch", true),
        LanguageVO("zh", "Chinese (Simplified)", true),
        LanguageVO("zh-TW", "Chinese (Traditional)", true),
        LanguageVO("ja", "Japanese", true),
        LanguageVO("ko", "Korean", true),
        LanguageVO("hi", "Hindi", true),
        LanguageVO("ru", "Russian", true),
        LanguageVO("ar", "Arabic", true),
        LanguageVO("th", "Thai", true),
        LanguageVO("la", "Latin"),
    )
}
