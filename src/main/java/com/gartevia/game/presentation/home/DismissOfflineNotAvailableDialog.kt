/*
 * Callable that hides the offline-not-available dialog by setting its shared Compose state flag to
 * false.
 */
package com.gartevia.game.presentation.home

import androidx.compose.runtime.MutableState

internal class DismissOfflineNotAvailableDialog(private val showOfflineNotAvailableDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showOfflineNotAvailableDialog.value = false
    }
}
