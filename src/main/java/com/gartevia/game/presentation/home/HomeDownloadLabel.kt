/*
 * Shows the white label of the download button inside a row and picks its text from the download
 * state.
 */
package com.gartevia.game.presentation.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import com.gartevia.game.R

@Composable
fun RowScope.HomeDownloadLabel(downloading: Boolean, downloaded: Boolean) {
    // Both downloading and downloaded show the turn-on text; only the not-yet-downloaded case
    // shows the download text.
    val stringId = when {
        downloading -> R.string.home_language_offline_turn_on
        downloaded -> R.string.home_language_offline_turn_on
        else -> R.string.home_language_offline_download
    }
    Text(
            text = stringResource(id = stringId),
            modifier = Modifier.alpha(alpha = if (downloading) 0.5f else 1f),
            color = Color.White
    )
}
