/*
 * Shows an interstitial ad on a full-screen Compose screen and reports its progress through
 * rewardStatusManager. onCreate marks the status SHOWING and draws a spinner or reward label
 * driven by the view model's adsLoading flag. It then shows an ad from adsManager if one is ready,
 * or else loads one with the unit from remoteConfig. Either path clears adsLoading before showAds
 * registers callbacks and displays the ad. Every ending path calls finish(), and onDestroy marks
 * the status DISMISSED.
 */
package com.gartevia.game.presentation

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.gartevia.game.core.ads.AdsManager
import com.gartevia.game.core.config.LocalConfig
import com.gartevia.game.core.config.RemoteConfig
import com.gartevia.game.core.reward.RewardStatus
import com.gartevia.game.core.reward.RewardStatusManager
import com.gartevia.game.ui.theme.ComicTheme
import com.gartevia.game.ui.theme.backGroundColor
import com.gartevia.game.ui.theme.inter
import com.gartevia.game.ui.theme.pinkColor
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import timber.log.Timber

@AndroidEntryPoint(ComponentActivity::class)
class RewardActivity : Hilt_RewardActivity() {
    /**
     * Gets SHOWING in onCreate, and DISMISSED on a load failure, on ad dismissal and in onDestroy.
     */
    @Inject lateinit var rewardStatusManager: RewardStatusManager
    @Inject lateinit var adsManager: AdsManager
    @Inject lateinit var remoteConfig: RemoteConfig
    @Inject lateinit var localConfig: LocalConfig

    /**
     * viewModels() scopes this to the activity, so Compose recomposes whenever the ad callbacks
     * change adsLoading.
     */
    private val viewModel: RewardViewModel by viewModels()

    @Composable
    fun RewardContent(rewardViewModel: RewardViewModel) {
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // The label and the spinner both read adsLoading, so once it turns false the spinner
            // goes and the reward text appears.
            val statusText = if (rewardViewModel.adsLoading) "Ad Loading..." else "Reward Received!"
            if(rewardViewModel.adsLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(40.dp),
                    color = pinkColor
                )
            }
            Text(
                statusText,
                modifier = Modifier.padding(top = 30.dp),
                style = TextStyle(
                    color = Color.White,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = inter
                )
            )
        }
    }

    /**
     * Used only when no ad was preloaded; its callbacks run later, after onCreate has returned.
     */
    private fun loadAds(viewModel: RewardViewModel) {
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(this,remoteConfig.adsTranslateStartUnit(), adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                Timber.d("Ad failed to load.")
                // A failed load counts the reward with addRewardCountWhenFailed rather than
                // addRewardCount, then sets DISMISSED before the screen closes.
                localConfig.addRewardCountWhenFailed(remoteConfig)
                rewardStatusManager.updateFloatStatus(RewardStatus.DISMISSED)
                finish()
            }

            override fun onAdLoaded(ad: InterstitialAd) {
                Timber.d("Ad was loaded.")
                // Cleared before showAds so the reward text sits behind the ad.
                viewModel.adsLoading = false
                showAds(ad)
            }
        })
    }

    private fun showAds(interstitialAd: InterstitialAd) {
        // The callback is assigned before show() so the ad's full-screen events reach it.
        interstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // A normal close counts the reward; onDestroy sets DISMISSED again after finish().
                localConfig.addRewardCount(remoteConfig)
                rewardStatusManager.updateFloatStatus(RewardStatus.DISMISSED)
                finish()
                Timber.e("Ad was dismissed.")
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                super.onAdFailedToShowFullScreenContent(adError)
                Timber.e("Ad failed to show fullscreen content. ${adError.message}")
                // No ad will come: the screen closes, and onDestroy sets DISMISSED
                finish()
            }

            override fun onAdImpression() {
                super.onAdImpression()
                Timber.e("Ad impression.")
            }

            override fun onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent()
                Timber.e("Ad showed fullscreen content.")
            }
        }
        interstitialAd.show(this)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before any ad work, so the status reads SHOWING while the ad loads and while it is
        // on screen.
        rewardStatusManager.updateFloatStatus(RewardStatus.SHOWING)
        // Lets the Compose content draw behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            ComicTheme(darkTheme = false) {
                Surface(

                    modifier = Modifier.fillMaxSize(),
                    color = backGroundColor
                ) {
                    RewardContent(viewModel)
                }
            }
        }
        // A null result means adsManager has no ad ready, so loadAds fetches one.
        val preLoadedAd = adsManager.fetchTranslateStartAds()
        if(preLoadedAd == null){
            loadAds(viewModel)
        } else {
            // Cleared here because onAdLoaded, which clears it on the other path, never runs for a
            // preloaded ad.
            viewModel.adsLoading = false
            showAds(preLoadedAd)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs however the screen closes, including the failed-show path, which sets no status
        // itself.
        rewardStatusManager.updateFloatStatus(RewardStatus.DISMISSED)

    }
}
