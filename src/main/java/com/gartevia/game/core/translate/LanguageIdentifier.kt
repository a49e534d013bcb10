package com.gartevia.game.core.translate

import com.optimaize.langdetect.LanguageDetectorBuilder
import com.optimaize.langdetect.ngram.NgramExtractors
import com.optimaize.langdetect.profiles.LanguageProfileReader
import com.optimaize.langdetect.text.CommonTextObjectFactories

/** Tells the language of texts with the optimaize language detector. */
class LanguageIdentifier {
    companion object {
        const val UNDETERMINED = "auto"

        private val detector by lazy {
            LanguageDetectorBuilder.create(NgramExtractors.standard())
                .withProfiles(LanguageProfileReader().readAllBuiltIn()).build()
        }
        private val textFactory by lazy { CommonTextObjectFactories.forDetectingShortCleanText() }
    }

    /** The [contents] (key to text) grouped by detected language code; [UNDETERMINED] when unsure. */
    fun <K> identifyLanguages(contents: List<Pair<K, String>>): Map<String, List<Pair<K, String>>> =
        contents.groupBy { (_, text) ->
            detector.detect(textFactory.forText(text)).orNull()?.toString() ?: UNDETERMINED
        }
}
