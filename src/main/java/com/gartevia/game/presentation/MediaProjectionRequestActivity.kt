package com.gartevia.game.presentation

import android.app.Activity
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import com.gartevia.game.ext.startFloatServiceFor
import com.gartevia.game.service.FloatService
import com.gartevia.game.service.MediaProjectionIntentHolder
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Asks for a new screen-capture consent while FloatService waits for one. A granted result is kept
 * in the holder; either way FloatService gets START_FOR_UPDATE_INTENT, so that its wait ends.
 */
@AndroidEntryPoint(ComponentActivity::class)
class MediaProjectionRequestActivity : Hilt_MediaProjectionRequestActivity() {
    @Inject lateinit var mediaProjectionIntentHolder: MediaProjectionIntentHolder

    private val consentLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            mediaProjectionIntentHolder.mediaProjectionIntent = result.data
        }
        startFloatServiceFor(FloatService.START_FOR_UPDATE_INTENT)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        consentLauncher.launch(getSystemService(MediaProjectionManager::class.java).createScreenCaptureIntent())
    }
}
