/*
 * Draws a rounded dark card with the upgrade hint on the left and a pink button on the right that
 * calls onUpgrade. The caller decides when the card appears and what upgrading does.
 */
package com.gartevia.game.presentation.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.gartevia.game.R
import com.gartevia.game.ui.theme.inter
import com.gartevia.game.ui.theme.pinkColor

/** The upgrade card shown to free users. */
@Composable
fun PurchaseSection(modifier: Modifier, onUpgrade: () -> Unit) {
    // The caller's modifier comes first, so its outer padding sits outside the dark background.
    // The 16dp padding is inside it.
    Row(
        modifier.fillMaxWidth().background(Color(0xFF333333), RoundedCornerShape(12.dp)).padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets the hint take the remaining width and wrap, while the button keeps its
        // natural size.
        Text(stringResource(R.string.home_upgrade_hint), Modifier.weight(1f), color = Color.White, fontFamily = inter)
        Button(onClick = onUpgrade, colors = ButtonDefaults.buttonColors(containerColor = pinkColor)) {
            Text(stringResource(R.string.special_offer_upgrade), color = Color.White, fontFamily = inter)
        }
    }
}
