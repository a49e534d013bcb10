/*
 * Lays out the home settings as stateless rows. Each control shows the value passed in and reports
 * changes through a callback, leaving storage to the caller. SettingRow puts a title and an
 * optional hint on the left and a trailing slot on the right. Header draws the pink section
 * titles.
 */
package com.gartevia.game.presentation.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.gartevia.game.R
import com.gartevia.game.ui.theme.inter
import com.gartevia.game.ui.theme.pinkColor

/** Offline mode, auto-translation time interval (seconds, 1..10) and the rate / feedback / privacy rows. */
@Composable
fun SettingsSection(
    modifier: Modifier,
    offlineMode: Boolean,
    onOfflineModeChange: (Boolean) -> Unit,
    timeInterval: Int,
    onTimeIntervalChange: (Int) -> Unit,
    onRateUs: () -> Unit,
    onFeedback: () -> Unit,
    onPrivacyPolicy: () -> Unit,
) {
    Column(modifier.fillMaxWidth().padding(horizontal = 30.dp)) {
        Header(R.string.home_settings_translation_mode)
        SettingRow(R.string.home_settings_offline_mode, R.string.home_settings_offline_mode_hint) {
            Switch(
                offlineMode, onOfflineModeChange,
                colors = SwitchDefaults.colors(checkedTrackColor = pinkColor)
            )
        }
        Header(R.string.home_settings_auto_translation)
        SettingRow(R.string.home_settings_time_interval, R.string.home_settings_time_interval_hint) {
            // Disabled at 1, so the smallest value sent is 1. For example, at 2 a tap sends 1 and
            // the button then disables.
            IconButton({ onTimeIntervalChange(timeInterval - 1) }, enabled = timeInterval > 1) {
                Icon(painterResource(R.drawable.ic_decrease), "Decrease", tint = Color.Unspecified)
            }
            Text("${timeInterval}s", color = Color.White, fontFamily = inter)
            // Enabled only below 10, so the largest value sent is 10. The range is kept only by
            // disabling buttons; a value passed in outside it is shown as is.
            IconButton({ onTimeIntervalChange(timeInterval + 1) }, enabled = timeInterval < 10) {
                Icon(painterResource(R.drawable.ic_increase), "Increase", tint = Color.Unspecified)
            }
        }
        Header(R.string.home_settings_others)
        // Pairs each title with its handler. These rows have no hint, and the whole row is the
        // touch target.
        listOf(
            R.string.home_settings_rate_us to onRateUs,
            R.string.home_settings_feedback to onFeedback,
            R.string.home_settings_privacy to onPrivacyPolicy,
        ).forEach { (title, onClick) ->
            SettingRow(title, null, Modifier.clickable(onClick = onClick)) {
                // The arrow is decorative only, so it has no content description.
                Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null, tint = Color.Gray)
            }
        }
    }
}

@Composable
private fun Header(title: Int) {
    Text(
        stringResource(title), Modifier.padding(top = 20.dp, bottom = 4.dp),
        color = pinkColor, fontSize = 14.sp, fontFamily = inter
    )
}

@Composable
private fun SettingRow(title: Int, hint: Int?, modifier: Modifier = Modifier, end: @Composable () -> Unit) {
    // The caller's modifier, such as clickable, is applied before the vertical padding, so the
    // padding is part of the touch area.
    Row(modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(stringResource(title), color = Color.White, fontSize = 16.sp, fontFamily = inter)
            hint?.let { Text(stringResource(it), color = Color.Gray, fontSize = 12.sp, fontFamily = inter) }
        }
        // The trailing slot comes after the weighted column, so it stays at the right edge.
        end()
    }
}
