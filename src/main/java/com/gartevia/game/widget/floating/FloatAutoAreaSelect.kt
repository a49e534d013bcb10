/*
 * Runs a full-screen floating window in which the user moves or resizes a box over the screen. The
 * box's position lives in rect, and layoutArea copies it into the box's margins and size after
 * each change. show seeds rect from a saved area or a default band. Done hands the listener a copy
 * of rect, while Close and a screen size change only notify it.
 */
package com.gartevia.game.widget.floating

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.core.view.updateLayoutParams
import com.gartevia.foundation.ext.getCurrentScreenSize
import com.gartevia.foundation.ext.toPx
import com.gartevia.game.R

/** Full-screen window where the user marks the area that auto translation reads. */
@SuppressLint("ClickableViewAccessibility")
class FloatAutoAreaSelect(context: Context) : FloatingView(context) {
    private var listener: OptionBarListener? = null
    private val area: View
    private val rect = RectF()
    private var lastX = 0f
    private var lastY = 0f
    private var resizing = false

    init {
        LayoutInflater.from(context).inflate(R.layout.float_auto_area_select, this, true)
        area = findViewById(R.id.auto_crop_view)
        findViewById<View>(R.id.btn_close).setOnClickListener { listener?.onClose() }
        findViewById<View>(R.id.btn_done).setOnClickListener { listener?.onDone(RectF(rect)) }
        // A drag from the lower right corner resizes the area; elsewhere it moves the area.
        area.setOnTouchListener { _, event ->
            val corner = 48.toPx(context)
            val min = 48.toPx(context)
            when (event.actionMasked) {
                // Decided once per gesture: a press inside the bottom right corner square resizes
                // for the whole drag, and any other press moves the box.
                MotionEvent.ACTION_DOWN -> resizing = event.x > area.width - corner && event.y > area.height - corner
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - lastX
                    val dy = event.rawY - lastY
                    if (resizing) {
                        // Only the right and bottom edges move, and each stays at least min from
                        // the opposite edge; with min 120, left 100, right 300 and dx -250, right
                        // becomes max(220, 50) = 220.
                        rect.right = maxOf(rect.left + min, rect.right + dx)
                        rect.bottom = maxOf(rect.top + min, rect.bottom + dy)
                    } else {
                        rect.offset(dx, dy)
                    }
                    layoutArea()
                }
            }
            // Raw coordinates are stored on every event, down included, so each move's delta is
            // measured from the previous event rather than from the press.
            lastX = event.rawX
            lastY = event.rawY
            true
        }
    }

    fun setListener(listener: OptionBarListener) {
        this.listener = listener
    }

    override fun fullscreen() = true

    override fun flags() = super.flags() or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN

    /** Shows the window with [rectF] marked, or a band across the middle of the screen. */
    fun show(rectF: RectF?) {
        val size = context.getCurrentScreenSize()
        // Default band on a 1000 x 2000 screen: RectF(100, 600, 900, 1000).
        rect.set(rectF ?: RectF(size.x * 0.1f, size.y * 0.3f, size.x * 0.9f, size.y * 0.5f))
        layoutArea()
        show()
    }

    private fun layoutArea() = area.updateLayoutParams<LayoutParams> {
        leftMargin = rect.left.toInt()
        topMargin = rect.top.toInt()
        width = rect.width().toInt()
        height = rect.height().toInt()
    }

    override fun onScreenSizeChanged() {
        listener?.onDismissOnOrientationChanged()
    }
}
