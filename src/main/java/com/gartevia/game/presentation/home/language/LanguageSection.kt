/*
 * Draws the language block of the home screen. It has a title with a premium mark, two rows that
 * open the source and target pickers, and one start/stop button. The button's action, colour and
 * label all switch on isFloatShowing. It holds no state: every tap is forwarded to a callback, so
 * the caller decides what start, stop and upgrade do.
 */
package com.gartevia.game.presentation.home.language

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.gartevia.game.R
import com.gartevia.game.data.vo.LanguageVO
import com.gartevia.game.ui.theme.inter
import com.gartevia.game.ui.theme.pinkColor

/** Source and target language, pro state and the overlay start/stop button of the home screen. */
@Composable
fun LanguageSection(
    modifier: Modifier,
    isFloatShowing: Boolean,
    isPro: Boolean,
    languageFrom: LanguageVO,
    languageTo: LanguageVO,
    onChangeFromLanguage: () -> Unit,
    onChangeToLanguage: () -> Unit,
    onStart: () -> Unit,
    onStop: () -> Unit,
    onUpgrade: () -> Unit,
) {
    Column(modifier.fillMaxWidth().padding(horizontal = 30.dp)) {
        // The title takes the remaining width, so the premium mark stays at the right end of the
        // row.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                stringResource(R.string.home_language_title),
                Modifier.weight(1f),
                color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold, fontFamily = inter
            )
            // Pro users see the premium mark; free users tap it to upgrade.
            Image(
                painterResource(R.drawable.ic_premium), if (isPro) "Premium" else "Upgrade",
                Modifier.size(40.dp, 20.dp).alpha(if (isPro) 1f else 0.5f).clickable(enabled = !isPro, onClick = onUpgrade)
            )
        }
        // Both rows share LanguageRow and differ only in label, language and callback.
        LanguageRow(R.string.home_language_from, languageFrom, onChangeFromLanguage)
        LanguageRow(R.string.home_language_to, languageTo, onChangeToLanguage)
        // The handler is chosen on each recomposition, so it always follows the latest
        // isFloatShowing value.
        Button(
            onClick = if (isFloatShowing) onStop else onStart,
            modifier = Modifier.fillMaxWidth().padding(top = 20.dp).height(52.dp),
            colors = ButtonDefaults.buttonColors(containerColor = if (isFloatShowing) Color(0xFF555560) else pinkColor)
        ) {
            // The label switches between stop and start on the same flag as the action.
            Text(
                stringResource(if (isFloatShowing) R.string.home_language_stop else R.string.home_language_start),
                color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.SemiBold, fontFamily = inter
            )
        }
    }
}

@Composable
private fun LanguageRow(label: Int, language: LanguageVO, onChange: () -> Unit) {
    // The whole row is clickable, including its 12dp vertical padding.
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onChange).padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(stringResource(label), Modifier.weight(1f), color = Color.Gray, fontFamily = inter)
        // Shows language.name as held in the value, not a string resource.
        Text(language.name, color = Color.White, fontSize = 18.sp, fontFamily = inter)
        // The same content description is used for both the source and target rows.
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, stringResource(R.string.home_language), tint = pinkColor)
    }
}
