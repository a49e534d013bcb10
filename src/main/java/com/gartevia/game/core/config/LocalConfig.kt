package com.gartevia.game.core.config

import android.content.Context
import com.gartevia.game.core.constant.LanguageConstant
import com.gartevia.game.data.vo.LanguageVO
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

/** The app's own settings, kept in SharedPreferences. */
@Singleton
class LocalConfig @Inject constructor(@ApplicationContext context: Context) {
    private val prefs = context.getSharedPreferences("local_config", Context.MODE_PRIVATE)

    /** Translations left to a free user; it starts at the remote config's initial count. */
    fun getRewardCount(remoteConfig: RemoteConfig) = prefs.getInt("reward_count", remoteConfig.rewardInitCount())

    fun setRewardCount(count: Int) = prefs.edit().putInt("reward_count", count).apply()

    fun addRewardCount(remoteConfig: RemoteConfig) =
        setRewardCount(getRewardCount(remoteConfig) + remoteConfig.rewardCount())

    fun addRewardCountWhenFailed(remoteConfig: RemoteConfig) =
        setRewardCount(getRewardCount(remoteConfig) + remoteConfig.rewardCountWhenFailed())

    fun consumeRewardCount(remoteConfig: RemoteConfig) =
        setRewardCount(maxOf(0, getRewardCount(remoteConfig) - 1))

    /** Translations done so far; the rate-us dialog waits for enough of them. */
    val translateCount get() = prefs.getInt("translate_count", 0)

    fun addTranslateCount() = prefs.edit().putInt("translate_count", translateCount + 1).apply()

    var tapHintShowed: Boolean
        get() = prefs.getBoolean("tap_hint_showed", false)
        set(value) = prefs.edit().putBoolean("tap_hint_showed", value).apply()

    /** When set, a free user with no translations left goes straight to the reward ad. */
    var rewardAutoWatchAds: Boolean
        get() = prefs.getBoolean("reward_auto_watch_ads", false)
        set(value) = prefs.edit().putBoolean("reward_auto_watch_ads", value).apply()

    /** Seconds between two captures of auto translation. */
    var timeInterval: Int
        get() = prefs.getInt("time_interval", 3)
        set(value) = prefs.edit().putInt("time_interval", value).apply()

    var languageFrom: LanguageVO
        get() = language(LanguageConstant.ocrLanguage, "language_from", "en")
        set(value) = prefs.edit().putString("language_from", value.code).apply()

    var languageTo: LanguageVO
        get() = language(LanguageConstant.googleLanguage, "language_to", "es")
        set(value) = prefs.edit().putString("language_to", value.code).apply()

    /** Codes of the offline translation models downloaded into [modelDir]. */
    var downloadedModels: List<String>
        get() = prefs.getString("downloaded_models", "")!!.split(',').filter { it.isNotEmpty() }
        set(value) = prefs.edit().putString("downloaded_models", value.joinToString(",")).apply()

    var offlineMode: Boolean
        get() = prefs.getBoolean("offline_mode", false)
        set(value) = prefs.edit().putBoolean("offline_mode", value).apply()

    var rateUsShowed: Boolean
        get() = prefs.getBoolean("rate_us_showed", false)
        set(value) = prefs.edit().putBoolean("rate_us_showed", value).apply()

    /** When the special offer ends (milliseconds); 0 until the home screen first opens. */
    var specialOfferEnd: Long
        get() = prefs.getLong("special_offer_end", 0L)
        set(value) = prefs.edit().putLong("special_offer_end", value).apply()

    val modelDir = File(context.filesDir, "models")

    private fun language(list: List<LanguageVO>, key: String, default: String) =
        list.firstOrNull { it.code == prefs.getString(key, default) } ?: list.first { it.code == default }
}
