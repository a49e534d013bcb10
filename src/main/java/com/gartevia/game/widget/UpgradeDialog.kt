/*
 * Shows the offline-pro prompt as a Material 3 alert dialog that holds no state and only routes
 * taps: the yes button calls onUpgrade, while the no button and a tap outside call onDismiss, so
 * the caller decides whether upgrading also closes it.
 */
package com.gartevia.game.widget

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.gartevia.game.R
import com.gartevia.game.ui.theme.pinkColor

/** Tells a free user that offline mode needs pro; yes upgrades, no or outside closes. */
@Composable
fun UpgradeDialog(onDismiss: () -> Unit, onUpgrade: () -> Unit) {
    // The container color 0xFF333333 matches the rate-us dialog, which keeps the white title and
    // text readable.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onUpgrade, colors = ButtonDefaults.textButtonColors(contentColor = pinkColor)) {
                Text(stringResource(R.string.offline_pro_yes))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, colors = ButtonDefaults.textButtonColors(contentColor = Color.Gray)) {
                Text(stringResource(R.string.offline_pro_no))
            }
        },
        title = { Text(stringResource(R.string.offline_pro_title), color = Color.White) },
        text = { Text(stringResource(R.string.offline_pro_hint), color = Color.White) },
        containerColor = Color(0xFF333333),
    )
}
