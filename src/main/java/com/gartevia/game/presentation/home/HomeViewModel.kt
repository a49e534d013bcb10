/*
 * Holds the home screen's state and actions. Billing status, languages, overlay visibility and the
 * model lists are use-case flows. They are turned into state flows that start from stored
 * LocalConfig values (or an empty list) so the first frame has data. Offline mode, time interval
 * and rate-us changes are written to LocalConfig and mirrored in memory, so the UI updates without
 * reading storage back. init() computes rate-us visibility and starts the special-offer countdown.
 * loadAds fills homeAds when an ad arrives.
 */
package com.gartevia.game.presentation.home

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.ProductDetails
import com.gartevia.billing.BillingConfig
import com.gartevia.foundation.vo.billing.SpecialOfferVO
import com.gartevia.game.R
import com.gartevia.game.core.config.LocalConfig
import com.gartevia.game.core.config.RemoteConfig
import com.gartevia.game.data.vo.LanguageVO
import com.gartevia.game.domain.usecase.billing.GetBillingStatusUseCase
import com.gartevia.game.domain.usecase.billing.GetSpecialOfferUseCase
import com.gartevia.game.domain.usecase.floatstatus.UpdateFloatStatusUseCase
import com.gartevia.game.domain.usecase.language.GetFromLanguageUseCase
import com.gartevia.game.domain.usecase.language.GetToLanguageUseCase
import com.gartevia.game.domain.usecase.offlinemodels.DownloadModelUseCase
import com.gartevia.game.domain.usecase.offlinemodels.GetDownloadedModelUseCase
import com.gartevia.game.domain.usecase.offlinemodels.GetDownloadingModelUseCase
import com.gartevia.game.service.MediaProjectionIntentHolder
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAd
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class HomeViewModel @Inject constructor(
    private val localConfig: LocalConfig,
    private val remoteConfig: RemoteConfig,
    private val billingConfig: BillingConfig,
    val mediaProjectionIntentHolder: MediaProjectionIntentHolder,
    getBillingStatusUseCase: GetBillingStatusUseCase,
    getFromLanguageUseCase: GetFromLanguageUseCase,
    getToLanguageUseCase: GetToLanguageUseCase,
    updateFloatStatusUseCase: UpdateFloatStatusUseCase,
    getDownloadedModelUseCase: GetDownloadedModelUseCase,
    getDownloadingModelUseCase: GetDownloadingModelUseCase,
    private val downloadModelUseCase: DownloadModelUseCase,
    private val getSpecialOfferUseCase: GetSpecialOfferUseCase,
) : ViewModel() {

    /**
     * WhileSubscribed(5_000L) keeps the upstream running for 5 seconds after the last collector
     * stops, so a quick configuration change does not restart the use-case flows.
     */
    private fun <T> Flow<T>.state(initialValue: T) =
        stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000L), initialValue)

    /**
     * Seeds from billingConfig's current status, so isPro is already right before the flow emits.
     */
    val billingStatus = getBillingStatusUseCase().asFlow(true).state(billingConfig.billingStatus)
    val languageFrom = getFromLanguageUseCase().asFlow(true).state(localConfig.languageFrom)
    val languageTo = getToLanguageUseCase().asFlow(true).state(localConfig.languageTo)
    val isFloatShowing = updateFloatStatusUseCase.floatStatusProducer.asFlow(true).state(updateFloatStatusUseCase.floatShowing)
    /**
     * Only this view model writes it, through updateTimeInterval. The public timeInterval exposes
     * it read-only.
     */
    private val timeIntervalFlow = MutableStateFlow(localConfig.timeInterval)
    val timeInterval: StateFlow<Int> = timeIntervalFlow
    val downloadedModelList = getDownloadedModelUseCase().asFlow(true).state(localConfig.downloadedModels)
    val downloadingModelList = getDownloadingModelUseCase().asFlow(true).state(emptyList())

    /**
     * null means no offer is shown. It is filled by the offer collector in init and set back to
     * null when the countdown ends.
     */
    var specialOfferVO by mutableStateOf<SpecialOfferVO?>(null)
        private set
    /**
     * Countdown text in the form "HH:MM:SS". It stays empty until init's loop runs once.
     */
    var specialOfferCountDown by mutableStateOf("")
        private set
    /**
     * Re-read from billingConfig on each access rather than stored in this view model.
     */
    val specialOfferProductDetails get() = billingConfig.specialOfferProductDetails
    /**
     * Compose state, so the ad appears as soon as loadAds' callback stores it.
     */
    var homeAds by mutableStateOf<NativeAd?>(null)
    var offlineMode by mutableStateOf(localConfig.offlineMode)
        private set
    var showRateUs by mutableStateOf(false)
        private set
    /**
     * Read once at construction, so later remote config changes do not reach it.
     */
    val goodRateLimit = remoteConfig.getInt("good_rate_limit")
    private var offerJob: Job? = null

    /**
     * The rate-us dialog shows once, after enough translations. The special offer runs for the
     * remote config's hours from the first open of the home screen, with a countdown.
     */
    fun init() {
        // Example: with rate_us_translate_count 5, a translateCount of 5 and the flag not yet set,
        // the dialog shows. After saveRateUsShowed it stays hidden.
        showRateUs = !localConfig.rateUsShowed && localConfig.translateCount >= remoteConfig.getInt("rate_us_translate_count")
        // 0 means no end has been stored yet. For example, 24 hours gives now + 86,400,000 ms.
        // Later calls keep that stored end. The Int hours times a Long gives a Long, so large
        // values do not wrap.
        if (localConfig.specialOfferEnd == 0L) {
            localConfig.specialOfferEnd = System.currentTimeMillis() + remoteConfig.getInt("special_offer_hours") * 3_600_000L
        }
        // Cancels any earlier loop, so repeated init calls do not leave two loops writing the same
        // state.
        offerJob?.cancel()
        offerJob = viewModelScope.launch {
            // The child launch collects the offer alongside the loop. As a child of offerJob, it
            // also stops when offerJob is cancelled.
            val offer = launch { getSpecialOfferUseCase().collect { specialOfferVO = it } }
            while (true) {
                // If the stored end has already passed, the loop exits at once, no countdown is
                // set, and the offer is cleared.
                val left = localConfig.specialOfferEnd - System.currentTimeMillis()
                if (left <= 0) break
                // Example: left = 3,723,000 ms gives 3723000/3600000 = 1 h, 3723000/60000 % 60 = 2
                // min and 3723 % 60 = 3 s, so the text is "01:02:03". Hours are not wrapped, so 30
                // h shows as "30:..".
                specialOfferCountDown = "%02d:%02d:%02d".format(left / 3_600_000, left / 60_000 % 60, left / 1000 % 60)
                delay(1000)
            }
            // Collection stops before the clear, so a late emission cannot bring the offer back.
            offer.cancel()
            specialOfferVO = null
        }
    }

    fun loadAds(context: Context) {
        // The ad unit id comes from remote config. Only success is handled; if loading fails,
        // homeAds keeps its previous value.
        AdLoader.Builder(context, remoteConfig.getString("ads_home_native_unit"))
            .forNativeAd { homeAds = it }
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    fun purchase(activity: Activity, details: ProductDetails) = billingConfig.purchase(activity, details)

    fun downloadModel(languageVO: LanguageVO) = downloadModelUseCase(languageVO)

    /**
     * Persists first, then updates the in-memory state that the settings switch reads.
     */
    fun updateOfflineMode(on: Boolean) {
        localConfig.offlineMode = on
        offlineMode = on
    }

    /**
     * No range check is done here. The settings stepper only sends values from 1 to 10.
     */
    fun updateTimeInterval(seconds: Int) {
        localConfig.timeInterval = seconds
        timeIntervalFlow.value = seconds
    }

    /**
     * Persisting the flag makes init's check false on every later call, so the dialog shows only
     * once.
     */
    fun saveRateUsShowed() {
        localConfig.rateUsShowed = true
        showRateUs = false
    }

    /**
     * Uses the market: scheme with this app's package name. If no app handles it, open shows a
     * toast.
     */
    fun rateUs(context: Context) = open(context, Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}")))

    fun feedback(context: Context) = open(context, Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$FEEDBACK_EMAIL"))
        .putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name)))

    fun privacyPolicy(context: Context) = open(context, Intent(Intent.ACTION_VIEW, Uri.parse(PRIVACY_POLICY_URL)))

    /**
     * startActivity throws ActivityNotFoundException when no app handles the intent. That case
     * becomes a short toast; other exceptions still propagate.
     */
    private fun open(context: Context, intent: Intent) {
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, R.string.rate_us_no_browser_hint, Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        const val FEEDBACK_EMAIL = "feedback@gartevia.com"
        const val PRIVACY_POLICY_URL = "https://www.gartevia.com/privacy"
    }
}
