/*
 * Lets a sideways swipe drag the first child of a frame layout and reports progress to a listener.
 * onInterceptTouchEvent records the down point and takes over the gesture once the horizontal move
 * beats both the touch slop and the vertical move. onTouchEvent then shifts the child by that
 * offset, and on release snaps it back.
 */
package com.gartevia.game.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/** Lets its content be swiped sideways; a swipe past a quarter of the width finishes it. */
class SwipeBackLayout(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface OnSwipeBackListener {
        fun onViewPositionChanged(mView: View?, swipeBackFraction: Float, swipeBackFactor: Float)
        fun onViewSwipeFinished(mView: View?, isEnd: Boolean)
    }

    private var listener: OnSwipeBackListener? = null
    private val slop = ViewConfiguration.get(context).scaledTouchSlop
    private val swipeBackFactor = 0.25f
    private var downX = 0f
    private var downY = 0f

    fun setSwipeBackListener(listener: OnSwipeBackListener) {
        this.listener = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            downX = ev.x
            downY = ev.y
        }
        val dx = ev.x - downX
        // Example: with slop 16, down at (100, 100) and a move to (130, 110), dx 30 beats both 16
        // and 10, so the swipe is taken.
        return ev.actionMasked == MotionEvent.ACTION_MOVE && abs(dx) > slop && abs(dx) > abs(ev.y - downY)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val child = getChildAt(0) ?: return false
        val dx = event.x - downX
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                child.translationX = dx
                // coerceAtLeast(1) keeps the fraction from dividing by zero before layout has
                // given the view a width.
                listener?.onViewPositionChanged(child, abs(dx) / width.coerceAtLeast(1), swipeBackFactor)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val finished = abs(dx) > width * swipeBackFactor
                child.translationX = 0f
                if (finished) listener?.onViewSwipeFinished(child, true)
            }
        }
        return true
    }
}
