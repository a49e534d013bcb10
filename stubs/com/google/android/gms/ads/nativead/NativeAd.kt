// Stand-in for the ads SDK's native ad (not served here): the texts the home screen shows.
package com.google.android.gms.ads.nativead

class NativeAd(val headline: String?, val body: String?, val callToAction: String?) {
    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(ad: NativeAd)
    }

    /** Frees the ad; the stand-in holds nothing. */
    fun destroy() {}
}
