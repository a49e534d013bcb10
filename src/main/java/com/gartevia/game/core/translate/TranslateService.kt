package com.gartevia.game.core.translate

import com.gartevia.game.core.config.LocalConfig
import com.gartevia.game.core.network.serviceUrl
import com.gartevia.game.data.vo.translate.ContentWithLNGCode
import java.net.URL
import java.net.URLEncoder
import org.json.JSONArray
import stubs.ondevice.OnDeviceTranslator
import timber.log.Timber

/** The offline model of a language: regional variants such as "zh-TW" use the "zh" model. */
fun modelCode(code: String) = code.substringBefore('-')

/**
 * Translates into localConfig's target language: online through the translation service, or in
 * offline mode with the downloaded on-device models. Blocking; an empty result means it failed.
 */
class TranslateService(private val localConfig: LocalConfig) {
    companion object {
        const val TRANSLATE_URL = "https://translate.googleapis.com/translate_a/single?client=gtx&dt=t&sl=%s&tl=%s&q=%s"
    }

    fun translate(content: ContentWithLNGCode): String = try {
        val to = localConfig.languageTo.code
        if (localConfig.offlineMode) {
            val from = if (content.code == LanguageIdentifier.UNDETERMINED) localConfig.languageFrom.code else content.code
            OnDeviceTranslator(localConfig.modelDir).translate(content.content, modelCode(from), modelCode(to))
        } else {
            val query = URLEncoder.encode(content.content, "UTF-8")
            // The answer's first element holds one [translated, original, ...] entry per sentence.
            val sentences = JSONArray(URL(serviceUrl(TRANSLATE_URL.format(content.code, to, query))).readText()).getJSONArray(0)
            (0 until sentences.length()).joinToString("") { sentences.getJSONArray(it).getString(0) }
        }
    } catch (e: Exception) {
        Timber.w(e, "Translation from %s failed", content.code)
        ""
    }
}
