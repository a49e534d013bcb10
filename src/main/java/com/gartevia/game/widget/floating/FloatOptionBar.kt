/*
 * Builds the overlay's first bar and its language picker in one view and shows only one of them at
 * a time. The language button loads the saved from and to codes into two number pickers, whose
 * indexes point into the OCR and Google language lists. Confirm sends the chosen pair to the
 * listener and updates the labels; cancel just returns to the bar. Close, tap and auto are
 * forwarded unchanged.
 */
package com.gartevia.game.widget.floating

import android.content.Context
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import com.gartevia.game.R
import com.gartevia.game.core.constant.LanguageConstant
import com.gartevia.game.data.vo.LanguageVO

/** Callbacks of the area selection window. */
interface OptionBarListener {
    fun onClose()
    fun onDismissOnOrientationChanged()
    fun onDone(rectF: RectF)
}

/** The bar shown when the overlay starts: close, change languages, tap mode, auto mode. */
class FloatOptionBar(context: Context) : FloatingView(context) {

    /**
     * This nested interface shadows the top-level OptionBarListener inside the class, so listener
     * and setOptionBarListener use these four callbacks.
     */
    interface OptionBarListener {
        fun onClose()
        fun onShowAuto()
        fun onShowTap()
        fun onLanguageChange(from: LanguageVO, to: LanguageVO)
    }

    private var listener: OptionBarListener? = null
    private val picker: View
    private val sourcePicker: NumberPicker
    private val targetPicker: NumberPicker

    init {
        LayoutInflater.from(context).inflate(R.layout.float_option_bar, this, true)
        picker = LayoutInflater.from(context).inflate(R.layout.language_picker, this, false)
        addView(picker)
        sourcePicker = picker.findViewById(R.id.source_picker)
        targetPicker = picker.findViewById(R.id.target_picker)
        setUp(sourcePicker, LanguageConstant.ocrLanguage)
        setUp(targetPicker, LanguageConstant.googleLanguage)
        showLanguages()
        findViewById<View>(R.id.btn_close).setOnClickListener { listener?.onClose() }
        findViewById<View>(R.id.btn_tap).setOnClickListener { listener?.onShowTap() }
        findViewById<View>(R.id.btn_auto).setOnClickListener { listener?.onShowAuto() }
        findViewById<View>(R.id.btn_language).setOnClickListener {
            // indexOfFirst gives -1 when the saved code is not in the list.
            sourcePicker.value = LanguageConstant.ocrLanguage.indexOfFirst { it.code == localConfig.languageFrom.code }
            targetPicker.value = LanguageConstant.googleLanguage.indexOfFirst { it.code == localConfig.languageTo.code }
            showPicker(true)
        }
        picker.findViewById<View>(R.id.btn_cancel).setOnClickListener { showPicker(false) }
        picker.findViewById<View>(R.id.btn_confirm).setOnClickListener {
            val from = LanguageConstant.ocrLanguage[sourcePicker.value]
            val to = LanguageConstant.googleLanguage[targetPicker.value]
            listener?.onLanguageChange(from, to)
            // The labels show the chosen pair directly rather than reading localConfig again.
            showLanguages(from, to)
            showPicker(false)
        }
        // The view starts with the bar visible and the picker hidden.
        showPicker(false)
    }

    private fun setUp(numberPicker: NumberPicker, languages: List<LanguageVO>) {
        numberPicker.minValue = 0
        // Picker values are list indexes from 0 to size - 1, shown as language names, with no wrap
        // from the last entry to the first.
        numberPicker.maxValue = languages.size - 1
        numberPicker.displayedValues = languages.map { it.name }.toTypedArray()
        numberPicker.wrapSelectorWheel = false
    }

    private fun showPicker(visible: Boolean) {
        picker.visibility = if (visible) VISIBLE else GONE
        findViewById<View>(R.id.option_bar).visibility = if (visible) GONE else VISIBLE
    }

    /**
     * The defaults read the saved languages, which is how init fills the labels.
     */
    private fun showLanguages(from: LanguageVO = localConfig.languageFrom, to: LanguageVO = localConfig.languageTo) {
        findViewById<TextView>(R.id.tv_language_from).text = from.name
        findViewById<TextView>(R.id.tv_language_to).text = to.name
    }

    fun setOptionBarListener(listener: OptionBarListener) {
        this.listener = listener
    }
}
