/*
 * Floating panel that shows auto-translated text next to the marked area and turns its buttons
 * into listener calls. running starts true and flips on each tap of the start button, which swaps
 * the icon and calls onStart or onPause. Reset passes a copy of the last shown area, and drags of
 * the window are reported as onDrag and onDrop.
 */
package com.gartevia.game.widget.floating

import android.content.Context
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gartevia.game.R
import com.gartevia.game.data.vo.translate.AITextBlock

interface FloatAutoResultFreeListener {
    fun onClose()
    fun onPause()
    fun onReset(rectF: RectF)
    fun onDrag()
    fun onDrop()
    fun onStart()
}

/** Shows the auto translation beside the marked area, with pause / start, reset and close. */
class FloatAutoResultFree(context: Context) : FloatingView(context) {
    private var listener: FloatAutoResultFreeListener? = null
    private val content: TextView
    private var rect = RectF()
    private var running = true

    init {
        LayoutInflater.from(context).inflate(R.layout.float_auto_result_free, this, true)
        content = findViewById(R.id.content)
        val start = findViewById<ImageView>(R.id.btn_start)
        start.setOnClickListener {
            running = !running
            start.setImageResource(if (running) R.drawable.ic_auto_pause else R.drawable.ic_auto_play)
            if (running) listener?.onStart() else listener?.onPause()
        }
        findViewById<View>(R.id.btn_reset).setOnClickListener { listener?.onReset(RectF(rect)) }
        findViewById<View>(R.id.btn_close).setOnClickListener { listener?.onClose() }
    }

    fun setListener(listener: FloatAutoResultFreeListener) {
        this.listener = listener
    }

    /** Shows the window as wide as [rectF], above it when [isBottomHalf], else below it. */
    fun show(isBottomHalf: Boolean, rectF: RectF) {
        rect = rectF
        // Measuring at the area's exact width with free height yields measuredHeight before
        // placing; with top 800 and height 200, the panel sits at y 600, just above the area.
        measure(MeasureSpec.makeMeasureSpec(rectF.width().toInt(), MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED)
        params.x = rectF.left.toInt()
        params.y = if (isBottomHalf) (rectF.top - measuredHeight).toInt() else rectF.bottom.toInt()
        show()
        // The width goes into params only after show, and updateWindow applies it.
        params.width = rectF.width().toInt()
        updateWindow()
    }

    fun showContent(textBlockList: List<AITextBlock>) {
        content.text = textBlockList.joinToString("\n") { it.translateText }
    }

    fun clearContent() {
        content.text = ""
    }

    override fun onDragStart() {
        listener?.onDrag()
    }

    override fun onDragEnd() {
        listener?.onDrop()
    }
}
