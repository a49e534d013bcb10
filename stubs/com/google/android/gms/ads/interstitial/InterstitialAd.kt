// Stand-in for the ads SDK (not served here): a load delivers an ad after a short wait on the main
// thread; show() reports shown, impression, then dismissed, as a user who closes the ad at once.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(ad: InterstitialAd) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

class InterstitialAd private constructor(val adUnitId: String) {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    fun show(activity: Activity) {
        fullScreenContentCallback?.run {
            onAdShowedFullScreenContent()
            onAdImpression()
            onAdDismissedFullScreenContent()
        }
    }

    companion object {
        const val LOAD_MILLIS = 500L
        private var failNext = false

        /** Makes the next load fail with a no-fill error (for tests). */
        @JvmStatic
        fun failNextLoad() {
            failNext = true
        }

        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            val fail = failNext
            failNext = false
            Handler(Looper.getMainLooper()).postDelayed({
                if (fail) callback.onAdFailedToLoad(LoadAdError(3, "No fill.", "ads"))
                else callback.onAdLoaded(InterstitialAd(adUnitId))
            }, LOAD_MILLIS)
        }
    }
}
