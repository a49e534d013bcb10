package com.gartevia.game.ext

import android.content.Context
import android.content.Intent
import com.gartevia.game.service.FloatService

/** Starts FloatService with [startFor], one of FloatService's START_FOR values. */
fun Context.startFloatServiceFor(startFor: Int) {
    startService(Intent(this, FloatService::class.java).putExtra(FloatService.START_FOR, startFor))
}
