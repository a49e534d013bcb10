package com.gartevia.game.core.capture

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import com.gartevia.game.core.config.LocalConfig
import com.gartevia.game.data.vo.translate.AITextBlock
import com.gartevia.game.data.vo.translate.getCodeForScanLanguage
import com.gartevia.game.data.vo.translate.getScanLanguageByCode
import com.googlecode.tesseract.android.TessBaseAPI
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

/** Recognises the text blocks of the screen, or of one area of it, in the source language. */
@Singleton
class ScreenCapture @Inject constructor(
    @ApplicationContext private val context: Context,
    private val localConfig: LocalConfig,
) {
    /** The blocks with their screen rects; in auto mode a block may grow to the area's bottom only. */
    fun capture(shooter: Shooter, rectF: RectF?, isAuto: Boolean): List<AITextBlock> {
        val screen = shooter.shoot() ?: return emptyList()
        val area = Rect(0, 0, screen.width, screen.height)
        rectF?.let { if (!area.intersect(Rect(it.left.toInt(), it.top.toInt(), it.right.toInt(), it.bottom.toInt()))) return emptyList() }
        val api = TessBaseAPI()
        val language = getScanLanguageByCode(localConfig.languageFrom.code).getCodeForScanLanguage()
        // Experimental languages read the traineddata downloaded into filesDir/tesseract/tessdata.
        if (!api.init(File(context.filesDir, "tesseract").path, language)) return emptyList()
        // Automatic page segmentation: each separate text region comes back as its own block.
        api.setPageSegMode(TessBaseAPI.PageSegMode.PSM_AUTO)
        api.setImage(Bitmap.createBitmap(screen, area.left, area.top, area.width(), area.height()))
        val blocks = mutableListOf<AITextBlock>()
        val level = TessBaseAPI.PageIteratorLevel.RIL_BLOCK
        val iterator = api.getResultIterator()
        iterator.begin()
        do {
            val text = iterator.getUTF8Text(level)?.trim()
            if (text.isNullOrEmpty()) continue
            val rect = iterator.getBoundingRect(level)
            rect.offset(area.left, area.top)
            val bottom = if (isAuto) area.bottom else screen.height
            blocks += AITextBlock(blocks.size, text, maxHeight = bottom - rect.top, rect = rect)
        } while (iterator.next(level))
        api.recycle()
        return blocks
    }
}
