package com.gartevia.game.widget.floating

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.gartevia.game.R
import com.gartevia.game.service.FloatService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The floating ball: a tap translates the screen, a long press goes back to the option bar. */
class FloatTapBall(context: Context) : FloatingView(context) {

    interface FloatTapListener {
        fun onDismiss()
        fun onShowOptionBar()
        fun onTap()
    }

    private var listener: FloatTapListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.float_tap_ball, this, true)
        val button = findViewById<View>(R.id.btn_tap)
        button.setOnClickListener { listener?.onTap() }
        button.setOnLongClickListener {
            listener?.onShowOptionBar()
            true
        }
    }

    fun setFloatTapListener(listener: FloatTapListener) {
        this.listener = listener
    }

    /** Captures the screen while the ball is hidden and shows the result window. */
    suspend fun tapTranslate(service: FloatService) {
        val result = service.captureScreen()
        if (!result.permissionFailed) {
            withContext(Dispatchers.Main) { service.showResult(result.textBlockList) }
        }
    }

    override fun dismiss() {
        super.dismiss()
        listener?.onDismiss()
    }
}
