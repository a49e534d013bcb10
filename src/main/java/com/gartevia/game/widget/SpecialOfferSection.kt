/*
 * Draws the special offer card in Compose from values the caller has already formatted: a
 * pink-bordered column with a title row holding the countdown, a hint, a price row and a
 * full-width purchase button. It keeps no state. The countdown string is shown as passed, so the
 * caller has to recompose it to make it tick, and the button does nothing but call onPurchase.
 */
package com.gartevia.game.widget

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.gartevia.game.R
import com.gartevia.game.ui.theme.inter
import com.gartevia.game.ui.theme.pinkColor

/** The limited-time offer card: countdown, discount, both prices and the purchase button. */
@Composable
fun SpecialOfferSection(
    modifier: Modifier,
    countDown: String,
    saveDiscount: String,
    originalPrice: String,
    specialPrice: String,
    onPurchase: () -> Unit,
) {
    // The border comes before the padding, so the 16 dp inset lies inside the rounded outline.
    Column(modifier.fillMaxWidth().border(1.dp, pinkColor, RoundedCornerShape(12.dp)).padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) lets the title take the space that is left, which pushes the countdown to
            // the right edge.
            Text(
                stringResource(R.string.special_offer_title), Modifier.weight(1f),
                color = pinkColor, fontSize = 20.sp, fontWeight = FontWeight.Bold, fontFamily = inter
            )
            Text(stringResource(R.string.special_offer_ends_in, countDown), color = Color.White, fontFamily = inter)
        }
        Text(stringResource(R.string.special_offer_hint), Modifier.padding(vertical = 8.dp), color = Color.Gray, fontFamily = inter)
        Row(verticalAlignment = Alignment.CenterVertically) {
            // saveDiscount fills the save text's format argument and takes the spare width, so the
            // struck-through original price and the larger special price sit together at the
            // right.
            Text(
                stringResource(R.string.special_offer_save_discount, saveDiscount), Modifier.weight(1f),
                color = pinkColor, fontFamily = inter
            )
            Text(
                originalPrice, Modifier.padding(end = 8.dp),
                color = Color.Gray, textDecoration = TextDecoration.LineThrough, fontFamily = inter
            )
            Text(specialPrice, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold, fontFamily = inter)
        }
        Button(
            onClick = onPurchase, modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = pinkColor)
        ) {
            Text(stringResource(R.string.special_offer_upgrade), color = Color.White, fontFamily = inter)
        }
    }
}
