/*
 * Shows a fullscreen floating overlay that places one view over each detected text block at that
 * block's screen rectangle, then translates the blocks in the background and restyles each view
 * with its translation. showOrigin builds the views, tags each with its block id, stores them in
 * textViewList and calls translate. translate groups the text by identified language, sends one
 * joined request per language on an IO scope, and hands each filled block list to showResult,
 * which finds views by tag on the main thread. Tapping a translated view opens a popup with the
 * original and translated text. Back, swipe, a close-system-dialogs broadcast and a screen size
 * change all dismiss the overlay.
 */
package com.gartevia.game.widget.floating

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.updateLayoutParams
import androidx.core.widget.TextViewCompat
import com.gartevia.foundation.ext.toPx
import com.gartevia.game.R
import com.gartevia.game.core.translate.LanguageIdentifier
import com.gartevia.game.core.translate.TranslateService
import com.gartevia.game.data.vo.translate.AITextBlock
import com.gartevia.game.data.vo.translate.ContentWithLNGCode
import com.gartevia.game.databinding.FloatResultBinding
import com.gartevia.game.ext.fillTranslation
import com.gartevia.game.ext.toContentList
import com.gartevia.game.ext.toStringList
import com.gartevia.game.ext.translationDivider
import com.gartevia.game.widget.LoadingTextView
import com.gartevia.game.widget.SwipeBackLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FloatResult : FloatingView {

    private lateinit var binding: FloatResultBinding
    private var receiver: BroadcastReceiver? = null
    var floatResultListener: FloatResultListener? = null
    /**
     * Set to true once any language group's translation comes back non-empty. Nothing in this
     * class resets it.
     */
    internal var translateSuccess = false
    /**
     * Filled by showOrigin in block order. showResult finds views here only by tag, so a block
     * with no view in this list gets no result.
     */
    internal val textViewList = mutableListOf<LoadingTextView>()
    /**
     * Cancelled in onDetachedFromWindow. After that, launch on this scope starts no new work.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    interface FloatResultListener {
        fun onShowToastRequest(content: String)
        fun onDismiss()
    }

    constructor(context: Context) : super(context) {
        initWith(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initWith(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initWith(context)
    }

    /**
     * All three constructors call this, so the binding, listeners and receiver are set up
     * whichever constructor is used.
     */
    private fun initWith(context: Context) {
        binding = FloatResultBinding.inflate(LayoutInflater.from(context), this, true)

        binding.contentLayout.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> binding.contentLayout.alpha = 0F
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> binding.contentLayout.alpha = 1F
            }
            true
        }

        binding.swipeBackLayout.setSwipeBackListener(object :
            SwipeBackLayout.OnSwipeBackListener {
            override fun onViewPositionChanged(
                mView: View?,
                swipeBackFraction: Float,
                swipeBackFactor: Float
            ) {
            }

            // Dismisses whatever the value of isEnd is, and notifies the listener before calling
            // dismiss.
            override fun onViewSwipeFinished(mView: View?, isEnd: Boolean) {
                floatResultListener?.onDismiss()
                dismiss()
            }
        })

        binding.popupLayout.setOnClickListener {
            binding.popupLayout.visibility = View.GONE
        }

        registerReceiver()
    }

    /**
     * The tag set here is the only link showResult uses to match a translation back to its view.
     */
    private fun originText(aiTextBlock: AITextBlock): LoadingTextView {
        return LoadingTextView(context).apply {
            tag = aiTextBlock.id
        }
    }

    private fun registerReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // The showing check means a broadcast that arrives after dismissal does nothing.
                if (intent?.action == Intent.ACTION_CLOSE_SYSTEM_DIALOGS && showing) {
                    floatResultListener?.onDismiss()
                    dismiss()
                }
            }
        }
        // The RECEIVER_EXPORTED flag is passed only on API 33 and above. Below that, both branches
        // make the same call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED)
            } else {
                context.registerReceiver(receiver, intentFilter)
            }
        } else {
            context.registerReceiver(receiver, intentFilter)
        }
    }

    internal fun showPopup(aiTextBlock: AITextBlock) {
        binding.origin.text = aiTextBlock.text
        binding.translation.text = aiTextBlock.translateText
        binding.popupLayout.visibility = View.VISIBLE
    }

    /**
     * Runs on Main because it changes views. translate calls it once per language group, each time
     * with the whole block list as filled from that group's result.
     */
    internal suspend fun showResult(textBlockList: List<AITextBlock>) = withContext(Dispatchers.Main) {
        textBlockList.forEach { textBlock ->
            val targetView =
                textViewList.firstOrNull { it.tag == textBlock.id }
            if (targetView != null) {
                targetView.text = textBlock.translateText
                targetView.maxHeight = textBlock.maxHeight
                // The minimum size comes from the block's rect, so the view covers at least the
                // original area. The WRAP_CONTENT height then lets it grow up to maxHeight.
                targetView.minHeight = textBlock.rect.height()
                targetView.minWidth = textBlock.rect.width()
                targetView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                targetView.setTypeface(null, Typeface.BOLD)
                // Text starts at 10sp, then autosizes between 6 and 30sp in steps of 1.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(targetView, 6, 30, 1, TypedValue.COMPLEX_UNIT_SP)
                targetView.setTextColor(Color.White.toArgb())
                targetView.setBackgroundResource(R.drawable.bg_translation_dark)
                targetView.updateLayoutParams<ViewGroup.LayoutParams> {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                targetView.setPadding(
                    4.toPx(context).toInt(),
                    2.toPx(context).toInt(),
                    4.toPx(context).toInt(),
                    2.toPx(context).toInt(),
                )


                // The popup shows this textBlock, which is the one from the latest showResult call
                // that updated this view.
                targetView.setOnClickListener {
                    showPopup(textBlock)
                }
            }
        }
    }


    override fun fullscreen(): Boolean = true

    override fun flags(): Int {
        return WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
    }

    /**
     * Example: three blocks, two in one language and one in another, give two map entries, so two
     * requests run concurrently.
     */
    private fun translate(textBlockList: List<AITextBlock>) {
        scope.launch {
            val languageIdentifier = LanguageIdentifier()
            val contentList = textBlockList.toContentList()

            val translationMap = languageIdentifier.identifyLanguages(contentList)

            val finalTranslationMap = mutableMapOf<String, ContentWithLNGCode>()
            // Separator joining all texts of one language into a single request
            val divider = translationDivider(localConfig.languageTo.code)
            // map is used only for its side effect of filling finalTranslationMap, keyed by
            // language code.
            translationMap.entries.map {
                finalTranslationMap[it.key] = ContentWithLNGCode(
                    it.value.toStringList().joinToString(divider),
                    it.key
                )
            }

            // Each async block runs in parallel inside the launch. Results reach showResult in
            // whatever order the requests finish.
            finalTranslationMap.entries.forEach {
                async {
                    val translationService = TranslateService(localConfig)
                    val translateResult = translationService.translate(it.value)
                    if (translateResult.isNotEmpty()) {
                        translateSuccess = true
                    }
                    val result = textBlockList.fillTranslation(translateResult)

                    showResult(result)
                }
            }
        }
    }

    /**
     * The back key is tracked on its first ACTION_DOWN and acted on at ACTION_UP only if it is
     * still tracked and not cancelled. One press closes a visible popup; the next press dismisses
     * the overlay. Repeated downs go to super.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) {
                keyDispatcherState.startTracking(event, this)
                return true
            } else if (event.action == KeyEvent.ACTION_UP) {
                keyDispatcherState.handleUpEvent(event)
                if (event.isTracking && !event.isCanceled) {
                    if (binding.popupLayout.visibility == View.VISIBLE) {
                        binding.popupLayout.visibility = View.GONE
                    } else {
                        floatResultListener?.onDismiss()
                        dismiss()
                    }
                }
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregisters the receiver that initWith registered on the same context.
        receiver?.let {
            context.unregisterReceiver(it)
        }
        // Detached only on dismiss: translations still running are dropped
        scope.cancel()
    }

    /**
     * Here dismiss runs before the listener is notified, which is the reverse of the other dismiss
     * paths.
     */
    override fun onScreenSizeChanged() {
        super.onScreenSizeChanged()
        dismiss()
        floatResultListener?.onDismiss()
    }

    /**
     * With an empty list, it shows a toast, notifies the listener and dismisses without starting
     * translation.
     */
    fun showOrigin(textBlockList: List<AITextBlock>) {
        if (textBlockList.isEmpty()) {
            floatResultListener?.onShowToastRequest(
                context.getString(R.string.float_toast_fullscreen_no_text_detected_hint)
            )
            floatResultListener?.onDismiss()
            dismiss()
            return
        }

        // Each view's size and margins come from the rect. Example: a rect from (100,200) to
        // (300,260) gives a 200×60 view with start margin 100 and top margin 200.
        textBlockList.forEach { textBlock ->
            val textView = originText(textBlock)
            val layoutParams =
                FrameLayout.LayoutParams(
                    textBlock.rect.width(),
                    textBlock.rect.height()
                )
            layoutParams.marginStart = textBlock.rect.left
            layoutParams.topMargin = textBlock.rect.top
            binding.contentLayout.addView(textView, layoutParams)
            textViewList.add(textView)
        }
        // Called only after every view is in textViewList, so showResult can find each one.
        translate(textBlockList)
    }
}
