package com.gartevia.game.service

import android.content.Intent
import javax.inject.Inject
import javax.inject.Singleton

/** The screen-capture consent result, kept so that later starts skip the consent prompt. */
@Singleton
class MediaProjectionIntentHolder @Inject constructor() {
    var mediaProjectionIntent: Intent? = null
}
