/*
 * Callable that hides the offline-not-downloaded dialog by setting its shared Compose state flag
 * to false.
 */
package com.gartevia.game.presentation.home

import androidx.compose.runtime.MutableState

internal class DismissOfflineNotDownloadDialog(private val showOfflineNotDownloadDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showOfflineNotDownloadDialog.value = false
    }

}
