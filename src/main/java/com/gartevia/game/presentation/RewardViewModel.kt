/*
 * Holds adsLoading as Compose state, true until RewardActivity has an ad to show.
 */
package com.gartevia.game.presentation

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import javax.inject.Inject

class RewardViewModel @Inject constructor() : ViewModel() {
    var adsLoading by mutableStateOf(true)
}
