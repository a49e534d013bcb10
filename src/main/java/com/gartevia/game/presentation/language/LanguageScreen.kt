/*
 * Lists the languages for one side of the translation. All state comes from LanguageViewModel.
 * isFrom picks both the list and the language to highlight. The downloaded and downloading lists
 * and the pro status decide each row's trailing mark. A row tap either saves and goes back or
 * hands over to the view model. The view model may then show the tess dialog drawn after the list.
 */
package com.gartevia.game.presentation.language

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.gartevia.game.R
import com.gartevia.game.core.translate.modelCode
import com.gartevia.game.ui.theme.backGroundColor
import com.gartevia.game.ui.theme.pinkColor

/**
 * The source (isFrom 1) or target (2) languages, the current one first. Picking one saves it and goes
 * back; an experimental source language first needs its recognition data. Offline-capable languages
 * show whether their model is downloaded, and pro users can download it here.
 */
@Composable
fun LanguageScreen(onBack: () -> Unit, viewModel: LanguageViewModel = hiltViewModel()) {
    val context = LocalContext.current
    // Any value other than 1 is treated as the target side throughout this screen.
    val isFrom by viewModel.isFrom().collectAsStateWithLifecycle()
    val fromLanguage by viewModel.fromLanguage.collectAsStateWithLifecycle()
    val toLanguage by viewModel.toLanguage.collectAsStateWithLifecycle()
    val billingStatus by viewModel.billingStatus.collectAsStateWithLifecycle()
    val downloaded by viewModel.downloadedModelList.collectAsStateWithLifecycle()
    val downloading by viewModel.downloadingModelList.collectAsStateWithLifecycle()
    // current only drives the pink highlight of the matching row.
    val current = if (isFrom == 1) fromLanguage else toLanguage

    Column(Modifier.fillMaxSize().background(backGroundColor)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White)
            }
            Text(stringResource(R.string.language), color = Color.White, fontSize = 20.sp)
        }
        LazyColumn {
            items(if (isFrom == 1) viewModel.fromLanguageList else viewModel.toLanguageList) { language ->
                Row(
                    Modifier.fillMaxWidth().clickable {
                        // The target check comes first, so the experimental flag only affects
                        // source picks. An experimental language picked as a target is saved and
                        // closed directly.
                        when {
                            isFrom != 1 -> viewModel.updateToLanguage(language).also { onBack() }
                            // onBack is passed on, so the view model decides when to leave,
                            // possibly only after the tess download finishes.
                            language.experimental -> viewModel.onExperimentalLanguageSelected(context, language, onBack)
                            else -> viewModel.updateFromLanguage(language).also { onBack() }
                        }
                    }.padding(horizontal = 24.dp, vertical = 14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Matched by code rather than by object, so an equal code highlights the row
                    // even if the values differ.
                    Text(language.name, Modifier.weight(1f), color = if (language.code == current.code) pinkColor else Color.White)
                    if (language.experimental) Mark(R.drawable.ic_language_experimental, "Experimental")
                    // Downloaded and downloading are compared by modelCode's result, not by the
                    // raw language code.
                    val model = modelCode(language.code)
                    // Precedence is downloaded, then downloading, then the download button. A free
                    // user without the model sees nothing, and a language with no offline option
                    // never shows a mark.
                    when {
                        !language.offlineAvailable -> {}
                        model in downloaded -> Mark(R.drawable.ic_language_downloaded, "Downloaded")
                        model in downloading -> CircularProgressIndicator(Modifier.size(20.dp), color = pinkColor)
                        billingStatus.isPro -> IconButton(onClick = { viewModel.downloadModel(language) }) {
                            Mark(R.drawable.ic_language_download, "Download")
                        }
                    }
                }
            }
        }
    }
    // Shown from view model state and placed outside the Column, so it overlays the list.
    if (viewModel.showTessHintDialog) {
        AlertDialog(
            onDismissRequest = {},
            title = { Text(stringResource(R.string.language_tess_title)) },
            text = {
                if (viewModel.downloading) {
                    Column {
                        Text(stringResource(R.string.language_tess_downloading))
                        // The progress lambda form reads downloadProgress at draw time, so
                        // progress moves without recomposing the dialog text.
                        LinearProgressIndicator({ viewModel.downloadProgress }, Modifier.fillMaxWidth().padding(top = 12.dp), color = pinkColor)
                    }
                } else {
                    Text(stringResource(R.string.language_tess_hint))
                }
            },
            confirmButton = {
                if (!viewModel.downloading) {
                    // Hidden while downloading, so the dialog cannot start a second download. The
                    // !! relies on selectedExperimentalLanguage being set whenever the dialog is
                    // visible.
                    TextButton(onClick = { viewModel.downloadTessData(context, viewModel.selectedExperimentalLanguage!!, onBack) }) {
                        Text(stringResource(R.string.language_download_confirm))
                    }
                }
            },
            dismissButton = {
                TextButton(onClick = { if (viewModel.downloading) viewModel.cancelDownload() else viewModel.dismissTessHintDialog() }) {
                    // The same button cancels a running download or, when idle, just closes the
                    // dialog.
                    Text(stringResource(R.string.language_download_cancel))
                }
            },
        )
    }
}

/**
 * Trailing row icon at a fixed 24dp with an 8dp gap before it. The description is its
 * accessibility label.
 */
@Composable
private fun Mark(id: Int, description: String) =
    Image(painterResource(id), contentDescription = description, modifier = Modifier.padding(start = 8.dp).size(24.dp))
