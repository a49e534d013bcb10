/*
 * Keeps at most one loaded interstitial. A load is skipped while one is held, and fetching hands
 * the ad over and clears it, so the next load requests a fresh one.
 */
package com.gartevia.game.core.ads

import android.content.Context
import com.gartevia.game.core.config.RemoteConfig
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/** Preloads the interstitial shown when a translation starts. */
@Singleton
class AdsManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val remoteConfig: RemoteConfig,
) {
    /**
     * Set only by a successful load; a failed load or a fetch leaves it null.
     */
    private var translateStartAd: InterstitialAd? = null

    /**
     * The check sees only a finished ad, so calling again while a request is still loading starts
     * a second request.
     */
    fun loadTranslateStartAds() {
        if (translateStartAd != null) return
        InterstitialAd.load(context, remoteConfig.adsTranslateStartUnit(), AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    translateStartAd = ad
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    translateStartAd = null
                }
            })
    }

    /** The preloaded ad, handed over once; null when none is ready. */
    fun fetchTranslateStartAds(): InterstitialAd? = translateStartAd.also { translateStartAd = null }
}
