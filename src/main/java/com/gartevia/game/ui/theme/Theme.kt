/*
 * Sets up the app's Compose look: two brand colors, the Inter family with one font file per weight
 * from Thin to ExtraBold, and ComicTheme, which picks a dark or light Material 3 scheme with the
 * pink as primary and wraps the content in it.
 */
package com.gartevia.game.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.gartevia.game.R

val backGroundColor = Color(0xFF1C1C24)
val pinkColor = Color(0xFFFF4F8B)

val inter = FontFamily(
    Font(R.font.inter_thin, FontWeight.Thin),
    Font(R.font.inter_extra_light, FontWeight.ExtraLight),
    Font(R.font.inter_light, FontWeight.Light),
    Font(R.font.inter_regular, FontWeight.Normal),
    Font(R.font.inter_medium, FontWeight.Medium),
    Font(R.font.inter_semi_bold, FontWeight.SemiBold),
    Font(R.font.inter_bold, FontWeight.Bold),
    Font(R.font.inter_extra_bold, FontWeight.ExtraBold),
)

@Composable
fun ComicTheme(darkTheme: Boolean, content: @Composable () -> Unit) {
    val colors = if (darkTheme) {
        // Only the dark scheme overrides background and surface; the light one keeps the Material
        // defaults apart from primary.
        darkColorScheme(primary = pinkColor, background = backGroundColor, surface = backGroundColor)
    } else {
        lightColorScheme(primary = pinkColor)
    }
    MaterialTheme(colorScheme = colors, content = content)
}
