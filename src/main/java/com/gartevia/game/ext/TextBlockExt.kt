package com.gartevia.game.ext

import com.gartevia.game.data.vo.translate.AITextBlock

/** The separator that joins the texts of one translation request into [languageTo]. */
fun translationDivider(languageTo: String) = if (languageTo == "la") "\nQWERTY\n" else "\n723416\n"

private val divider = Regex("\\s*\\b(?:723416|QWERTY)\\b\\s*")
private val idAndText = Regex("^\\s*(\\d+)\\.\\s*(.*)", RegexOption.DOT_MATCHES_ALL)

/** The blocks' texts keyed by block id, for language identification. */
fun List<AITextBlock>.toContentList(): List<Pair<Int, String>> =
    filter { it.text.isNotBlank() }.map { it.id to it.text }

/** Each text led by its block id ("7. text"), which survives translation. */
fun List<Pair<Int, String>>.toStringList(): List<String> = map { (id, text) -> "$id. $text" }

/** The blocks found in one joined [translation], each with its translated text. */
fun List<AITextBlock>.fillTranslation(translation: String): List<AITextBlock> {
    val byId = divider.split(translation).mapNotNull { idAndText.find(it) }
        .associate { it.groupValues[1].toInt() to it.groupValues[2].trim() }
    return mapNotNull { block -> byId[block.id]?.let { block.copy(translateText = it) } }
}
