/*
 * Drives auto translation for a marked area. show places the frame and, on its first call, starts
 * a coroutine loop that asks the listener to capture rect every timeInterval seconds, unless a
 * user pause, a drag pause or an unfinished capture blocks it. capturing stays set until
 * runCaptureRequest finishes, which captures, translates per detected language and hands the
 * blocks on. For free users a second coroutine ends the trial, and dismiss cancels the scope that
 * runs both coroutines.
 */
package com.gartevia.game.widget.floating

import android.content.Context
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.core.view.updateLayoutParams
import com.gartevia.game.R
import com.gartevia.game.core.translate.LanguageIdentifier
import com.gartevia.game.core.translate.TranslateService
import com.gartevia.game.data.vo.translate.AITextBlock
import com.gartevia.game.data.vo.translate.ContentWithLNGCode
import com.gartevia.game.ext.fillTranslation
import com.gartevia.game.ext.toContentList
import com.gartevia.game.ext.toStringList
import com.gartevia.game.ext.translationDivider
import com.gartevia.game.service.FloatService
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Marks the area of auto translation and asks for a capture of it every time interval while not
 * paused; free users get a trial that ends after the remote config's seconds.
 */
class FloatAutoResult(context: Context) : FloatingView(context) {

    interface AutoResultListener {
        fun onCaptureRequest(rectF: RectF)
        fun updateTranslation(textBlockList: List<AITextBlock>)
        fun onTrailEnd()
        fun pause(fromUser: Boolean)
        fun onClearTranslation()
        fun onShowToastRequest(content: String)
        fun onDismissOnOrientationChanged()
        fun onClose()
    }

    private var listener: AutoResultListener? = null
    private val scope = MainScope()
    private var rect = RectF()
    private var userPaused = false
    private var dragPaused = false
    private var capturing = false
    private var loop: Job? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.float_auto_result, this, true)
    }

    fun setAutoResultListener(listener: AutoResultListener) {
        this.listener = listener
    }

    override fun fullscreen() = true

    /**
     * FLAG_NOT_TOUCHABLE lets touches fall through to the screen below, so this frame only marks
     * the area.
     */
    override fun flags() = super.flags() or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or
        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN

    fun show(rectF: RectF) {
        rect = rectF
        findViewById<View>(R.id.container).updateLayoutParams<LayoutParams> {
            leftMargin = rectF.left.toInt()
            topMargin = rectF.top.toInt()
            width = rectF.width().toInt()
            height = rectF.height().toInt()
        }
        show()
        // Later calls only move the frame and swap rect; the running loop reads rect on each tick,
        // so the next capture uses the new area.
        if (loop == null) {
            loop = scope.launch {
                while (isActive) {
                    if (!userPaused && !dragPaused && !capturing) {
                        capturing = true
                        listener?.onCaptureRequest(rect)
                    }
                    // With timeInterval 3 the loop wakes every 3000 ms, and a skipped tick still
                    // waits the full interval.
                    delay(localConfig.timeInterval * 1000L)
                }
            }
            if (!billingConfig.billingStatus.isPro) {
                listener?.onShowToastRequest(context.getString(R.string.float_auto_translation_trail_start_hint))
                scope.launch {
                    delay(remoteConfig.getInt("auto_trial_seconds") * 1000L)
                    listener?.onTrailEnd()
                }
            }
        }
    }

    /** Captures [rectF] through the service and hands the translated blocks to the listener. */
    suspend fun runCaptureRequest(service: FloatService, rectF: RectF) {
        try {
            val result = service.captureScreen(rectF, true)
            // A denied capture leaves the translation on screen as it is; the finally block still
            // clears capturing.
            if (result.permissionFailed) return
            if (result.textBlockList.isEmpty()) {
                listener?.onClearTranslation()
            } else {
                listener?.updateTranslation(translate(result.textBlockList))
            }
        } finally {
            capturing = false
        }
    }

    /** One request per detected language, as in FloatResult. */
    private suspend fun translate(blocks: List<AITextBlock>): List<AITextBlock> {
        val divider = translationDivider(localConfig.languageTo.code)
        return LanguageIdentifier().identifyLanguages(blocks.toContentList()).flatMap { (code, contents) ->
            val content = ContentWithLNGCode(contents.toStringList().joinToString(divider), code)
            blocks.fillTranslation(TranslateService(localConfig).translate(content))
        }
    }

    fun applyTranslation(service: FloatService, textBlockList: List<AITextBlock>) {
        // Does nothing when the service has no free result window.
        service.floatAutoResultFree?.showContent(textBlockList)
    }

    fun pause(fromUser: Boolean) {
        // Separate flags let a drag pause and a user pause overlap: after a drop, restart(false)
        // clears only the drag flag, and captures stay off until the user also resumes.
        if (fromUser) userPaused = true else dragPaused = true
        listener?.pause(fromUser)
    }

    fun restart(fromUser: Boolean) {
        if (fromUser) userPaused = false else dragPaused = false
    }

    override fun dismiss() {
        scope.cancel()
        super.dismiss()
    }

    override fun onScreenSizeChanged() {
        listener?.onDismissOnOrientationChanged()
    }
}
