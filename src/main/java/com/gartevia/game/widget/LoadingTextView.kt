package com.gartevia.game.widget

import android.content.Context
import android.widget.TextView
import com.gartevia.game.R

/** A text box over recognised text; it shows a loading background until its translation is set. */
class LoadingTextView(context: Context) : TextView(context) {
    init {
        setBackgroundResource(R.drawable.bg_loading_text)
    }
}
