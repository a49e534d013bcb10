/*
 * Builds the rate-us dialog in Compose. The user taps one of five stars, which sets a remembered
 * rating, and that rating compared with goodRateLimit decides the confirm button's label and
 * action and whether a list of feedback checkboxes appears. A good rating opens the store page for
 * this package, while a low one only shows a thank-you toast. Either way, and also on Later or a
 * tap outside, the caller's onDismiss closes the dialog.
 */
package com.gartevia.game.widget

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.gartevia.game.R
import com.gartevia.game.ui.theme.pinkColor

/**
 * String resources for the low-rating checkboxes; the resource id itself is what the selection
 * list stores.
 */
private val feedbackOptions = listOf(
    R.string.rate_us_feedback_option_translation,
    R.string.rate_us_feedback_option_not_working,
    R.string.rate_us_feedback_option_ads,
    R.string.rate_us_feedback_option_price,
)

/**
 * Star rating: goodRateLimit stars or more offer the store page, fewer ask what went wrong.
 * Every way out calls onDismiss.
 */
@Composable
fun RateUsDialog(goodRateLimit: Int, onDismiss: () -> Unit) {
    val context = LocalContext.current
    // 0 means no star has been tapped yet, and the confirm button stays hidden until one is.
    var rating by remember { mutableIntStateOf(0) }
    val selected = remember { mutableStateListOf<Int>() }
    // Recomputed on each recomposition; with goodRateLimit 4, ratings 4 and 5 are good and 1 to 3
    // are not.
    val good = rating >= goodRateLimit
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            if (rating > 0) {
                TextButton(
                    onClick = {
                        if (good) {
                            // The market scheme needs an app that handles it; without one,
                            // startActivity throws ActivityNotFoundException and a short toast is
                            // shown instead.
                            try {
                                context.startActivity(
                                    Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}"))
                                )
                            } catch (e: ActivityNotFoundException) {
                                Toast.makeText(context, R.string.rate_us_no_browser_hint, Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            Toast.makeText(context, R.string.rate_us_thank_you, Toast.LENGTH_SHORT).show()
                        }
                        onDismiss()
                    },
                    colors = ButtonDefaults.textButtonColors(contentColor = pinkColor)
                ) {
                    // The label follows the same good test as the click action.
                    Text(stringResource(if (good) R.string.rate_us_rate_now else R.string.rate_us_submit))
                }
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, colors = ButtonDefaults.textButtonColors(contentColor = Color.Gray)) {
                Text(stringResource(R.string.rate_us_later))
            }
        },
        title = { Text(stringResource(R.string.rate_us_title), color = Color.White) },
        text = {
            Column {
                Text(stringResource(R.string.rate_us_recommend), color = Color.White)
                Row(Modifier.padding(vertical = 12.dp)) {
                    // Star n is tinted amber when n is at or below the rating, so tapping star 3
                    // lights stars 1 to 3.
                    for (star in 1..5) {
                        Icon(
                            Icons.Filled.Star, "Star $star",
                            Modifier.size(40.dp).clickable { rating = star },
                            tint = if (star <= rating) Color(0xFFFFC107) else Color.Gray
                        )
                    }
                }
                // Same split as good, but 0 is excluded: with goodRateLimit 4 the feedback block
                // shows only for 1, 2 or 3 stars.
                if (rating in 1 until goodRateLimit) {
                    Text(stringResource(R.string.rate_us_feedback_title), color = Color.White)
                    Text(stringResource(R.string.rate_us_feedback_des), color = Color.Gray)
                    feedbackOptions.forEach { option ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // Checking adds the option's resource id to selected and unchecking
                            // removes it, so an id is never listed twice.
                            Checkbox(
                                option in selected,
                                { if (it) selected.add(option) else selected.remove(option) },
                                colors = CheckboxDefaults.colors(checkedColor = pinkColor)
                            )
                            Text(stringResource(option), color = Color.White)
                        }
                    }
                }
            }
        },
        containerColor = Color(0xFF333333),
    )
}
