// Stand-in for the ads SDK's native-ad loader (not served here): a load delivers a native ad after a
// short wait on the main thread.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.nativead.NativeAd

abstract class AdListener {
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

class AdLoader private constructor(private val onLoaded: NativeAd.OnNativeAdLoadedListener?) {
    class Builder(context: Context, adUnitId: String) {
        private var onLoaded: NativeAd.OnNativeAdLoadedListener? = null

        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener) = apply { onLoaded = listener }

        fun withAdListener(listener: AdListener) = this

        fun build() = AdLoader(onLoaded)
    }

    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).postDelayed({
            onLoaded?.onNativeAdLoaded(NativeAd("Test ad", "A stand-in native ad.", "Install"))
        }, LOAD_MILLIS)
    }

    companion object {
        const val LOAD_MILLIS = 500L
    }
}
