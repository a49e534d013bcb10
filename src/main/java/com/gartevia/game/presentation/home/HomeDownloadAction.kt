/*
 * Click handler for the download action. When the models are ready, it switches the view model to
 * offline mode and closes the not-downloaded dialog. Otherwise it asks for the missing models to
 * be downloaded. The downloaded and downloading flags are fixed at construction, while the
 * per-language flags are read when it is invoked.
 */
package com.gartevia.game.presentation.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.gartevia.game.data.vo.LanguageVO

internal class HomeDownloadAction(
        private val downloaded: Boolean,
        private val viewModel: HomeViewModel,
        private val downloading: Boolean,
        private val showOfflineNotDownloadDialog: MutableState<Boolean>,
        private val fromDownloaded: State<Boolean>,
        private val languageFrom: State<LanguageVO>,
        private val toDownloaded: State<Boolean>,
        private val languageTo: State<LanguageVO>
) : () -> Unit {
    override fun invoke() {
        if (downloaded) {
            viewModel.updateOfflineMode(true)
            showOfflineNotDownloadDialog.value = false
            return
        }
        // Ignores the click while a download is running.
        if (downloading) {
            return
        }
        // Download whichever language models are still missing
        if (!fromDownloaded.value) {
            viewModel.downloadModel(languageFrom.value)
        }
        // The two checks run independently, so two downloads start when neither language is
        // present.
        if (!toDownloaded.value) {
            viewModel.downloadModel(languageTo.value)
        }
    }

}
