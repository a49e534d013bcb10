/*
 * Floating reward offer whose auto-play checkbox writes straight to localConfig on each change.
 * Every button goes through close, which runs the button's action, dismisses the window and then
 * calls onClose. The listener therefore sees onWatchAds or onUpgrade before onClose, and the close
 * button sends only onClose.
 */
package com.gartevia.game.widget.floating

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import com.gartevia.game.R

interface FloatRewardListener {
    fun onClose()
    fun onWatchAds()
    fun onUpgrade()
}

/** Offered to a free user with no translations left: watch an ad, upgrade, or close. */
class FloatRewardDialog(context: Context) : FloatingView(context) {
    private var listener: FloatRewardListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.float_dialog_reward, this, true)
        val autoPlay = findViewById<CheckBox>(R.id.auto_play_ads)
        autoPlay.isChecked = localConfig.rewardAutoWatchAds
        autoPlay.setOnCheckedChangeListener { _, checked -> localConfig.rewardAutoWatchAds = checked }
        findViewById<View>(R.id.btn_watch).setOnClickListener { close { listener?.onWatchAds() } }
        findViewById<View>(R.id.btn_upgrade).setOnClickListener { close { listener?.onUpgrade() } }
        findViewById<View>(R.id.btn_close).setOnClickListener { close {} }
    }

    fun setListener(listener: FloatRewardListener) {
        this.listener = listener
    }

    private fun close(action: () -> Unit) {
        action()
        dismiss()
        listener?.onClose()
    }
}
