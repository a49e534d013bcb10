/*
 * Keeps whether the reward screen shows and publishes it, paired with the translations left, to
 * the floating windows.
 */
package com.gartevia.game.core.reward

import com.gartevia.game.core.config.LocalConfig
import com.gartevia.game.core.config.RemoteConfig
import com.gartevia.game.core.producer.Producer
import javax.inject.Inject
import javax.inject.Singleton

data class RewardStatusItem(val status: RewardStatus, val rewardCount: Int)

/** Tells the floating windows whether the reward screen shows and how many translations are left. */
@Singleton
class RewardStatusManager @Inject constructor(
    private val localConfig: LocalConfig,
    private val remoteConfig: RemoteConfig,
) {
    var status = RewardStatus.DISMISSED
        private set

    /**
     * The count is read from LocalConfig at each collection start and each status update. A change
     * to the count alone reaches collectors only with the next status update.
     */
    val rewardStatusProducer = Producer { RewardStatusItem(status, localConfig.getRewardCount(remoteConfig)) }

    fun updateFloatStatus(status: RewardStatus) {
        this.status = status
        rewardStatusProducer.emit(RewardStatusItem(status, localConfig.getRewardCount(remoteConfig)))
    }
}
