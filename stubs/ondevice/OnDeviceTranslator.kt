package stubs.ondevice

import java.io.File

// Stand-in for the on-device translation library (not served here): translates word by word
// through English with the model files downloaded into modelDir ("<code>.model", lines
// "english<TAB>form,form").
class OnDeviceTranslator(private val modelDir: File) {
    fun translate(text: String, from: String, to: String): String = wordByWord(text, load(from), load(to))

    private fun load(code: String) = File(modelDir, "$code.model").readLines()
        .filter { '\t' in it }.associate { it.substringBefore('\t') to it.substringAfter('\t').split(',') }

    companion object {
        /** [from] and [to] map English words to their forms; unknown words stay as they are. */
        fun wordByWord(text: String, from: Map<String, List<String>>, to: Map<String, List<String>>): String {
            val english = from.flatMap { (en, forms) -> forms.map { it.lowercase() to en } }.toMap()
            return Regex("\\p{L}+").replace(text) { m ->
                val word = english[m.value.lowercase()]?.let { to[it]?.first() } ?: m.value
                if (m.value[0].isUpperCase()) word.replaceFirstChar { it.uppercase() } else word
            }
        }
    }
}
