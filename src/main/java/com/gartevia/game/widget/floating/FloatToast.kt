package com.gartevia.game.widget.floating

import android.content.Context
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView
import com.gartevia.game.R

/** A toast drawn over other apps; it closes itself after a short or a long while. */
class FloatToast(context: Context) : FloatingView(context) {
    init {
        LayoutInflater.from(context).inflate(R.layout.float_toast, this, true)
    }

    override fun flags() = super.flags() or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE

    fun show(content: String, isLong: Boolean) {
        findViewById<TextView>(R.id.toast).text = content
        show()
        postDelayed({ dismiss() }, if (isLong) 3500L else 2000L)
    }
}
