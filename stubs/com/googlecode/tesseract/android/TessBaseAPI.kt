// Stand-in for the on-device Tesseract library (not served, and no Android OCR runs on a JVM): the
// members ScreenCapture calls, handing on to Tess4J with the traineddata of the given data path, or
// else Debian's tesseract-ocr data.
package com.googlecode.tesseract.android

import android.graphics.Bitmap
import android.graphics.Rect
import java.awt.image.BufferedImage
import java.io.File
import net.sourceforge.tess4j.Tesseract
import net.sourceforge.tess4j.Word

class TessBaseAPI {
    object PageIteratorLevel {
        const val RIL_BLOCK = 0
    }

    object PageSegMode {
        const val PSM_AUTO = 3
    }

    private val tesseract = Tesseract()
    private var image: BufferedImage? = null

    /** Reads [language].traineddata from [dataPath]/tessdata, or from Debian's data; false when absent. */
    fun init(dataPath: String, language: String): Boolean {
        val dirs = listOf(File(dataPath, "tessdata"), File("/usr/share/tesseract-ocr/5/tessdata"), File("/usr/share/tesseract-ocr/4.00/tessdata"))
        val dir = dirs.firstOrNull { File(it, "$language.traineddata").exists() } ?: return false
        tesseract.setDatapath(dir.path)
        tesseract.setLanguage(language)
        return true
    }

    fun setPageSegMode(mode: Int) = tesseract.setPageSegMode(mode)

    fun setImage(bitmap: Bitmap) {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        image = BufferedImage(bitmap.width, bitmap.height, BufferedImage.TYPE_INT_RGB).apply {
            setRGB(0, 0, bitmap.width, bitmap.height, pixels, 0, bitmap.width)
        }
    }

    fun getResultIterator() = ResultIterator(image?.let { tesseract.getWords(it, PageIteratorLevel.RIL_BLOCK) } ?: emptyList())

    fun recycle() {
        image = null
    }
}

/** Walks the recognised blocks. */
class ResultIterator(private val words: List<Word>) {
    private var index = 0

    fun begin() {
        index = 0
    }

    fun next(level: Int) = ++index < words.size

    fun getUTF8Text(level: Int): String? = words.getOrNull(index)?.text

    fun getBoundingRect(level: Int) = words[index].boundingBox.let { Rect(it.x, it.y, it.x + it.width, it.y + it.height) }
}
