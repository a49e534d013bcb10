/*
 * Lays out a Google Mobile Ads native ad in Compose on a rounded dark card: headline, body and
 * call to action are stacked in a padded column, with a close icon laid over the top right corner
 * of the same box. Each text is drawn only when the ad supplies it, so a missing field simply
 * drops out of the column.
 */
package com.gartevia.game.widget.ads

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.gartevia.game.ui.theme.inter
import com.gartevia.game.ui.theme.pinkColor
import com.google.android.gms.ads.nativead.NativeAd

/** The home screen's native ad: headline, body and call to action, with a close icon. */
@Composable
fun HomeAdsComposeLayout(modifier: Modifier, nativeAd: NativeAd, onClose: () -> Unit) {
    Box(modifier.fillMaxWidth().background(Color(0xFF333333), RoundedCornerShape(12.dp))) {
        Column(Modifier.padding(16.dp)) {
            nativeAd.headline?.let { Text(it, color = Color.White, fontWeight = FontWeight.Bold, fontFamily = inter) }
            nativeAd.body?.let { Text(it, Modifier.padding(vertical = 8.dp), color = Color.Gray, fontFamily = inter) }
            nativeAd.callToAction?.let {
                Text(
                    it,
                    Modifier.fillMaxWidth().background(pinkColor, RoundedCornerShape(8.dp)).padding(10.dp),
                    color = Color.White, fontFamily = inter
                )
            }
        }
        // Inside the Box the icon overlaps the column instead of taking its own row; clickable
        // comes after padding, so the 4 dp ring around the icon does not react to taps.
        Icon(
            Icons.Filled.Close, "Close ad",
            Modifier.align(Alignment.TopEnd).padding(4.dp).clickable(onClick = onClose),
            tint = Color.Gray
        )
    }
}
