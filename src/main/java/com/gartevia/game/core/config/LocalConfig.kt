package com.gartevia.game.core.config

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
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
}
