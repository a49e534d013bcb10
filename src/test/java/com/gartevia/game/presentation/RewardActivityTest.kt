/*
 * Launches RewardActivity and checks both outcomes of its ad. A loaded ad and a failed load each
 * add rewards to LocalConfig and finish the activity, but the amounts differ, and both amounts
 * come from RemoteConfig. watchAd takes the activity's RewardStatusManager and checks the loading
 * text and the SHOWING status, then advances the main looper by the ad load time. Each count is
 * compared with the value read before launch, so any earlier rewards in LocalConfig do not affect
 * the result.
 */
package com.gartevia.game.presentation

import android.app.Application
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.gartevia.game.core.config.LocalConfig
import com.gartevia.game.core.config.RemoteConfig
import com.gartevia.game.core.reward.RewardStatus
import com.gartevia.game.core.reward.RewardStatusManager
import com.google.android.gms.ads.interstitial.InterstitialAd
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class RewardActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val localConfig = LocalConfig(app)
    private val remoteConfig = RemoteConfig(app)

    /** Opens the reward screen, lets the ad load end, and returns the status manager it used. */
    private fun watchAd(): Pair<ActivityScenario<RewardActivity>, RewardStatusManager> {
        val scenario = ActivityScenario.launch(RewardActivity::class.java)
        lateinit var manager: RewardStatusManager
        scenario.onActivity { manager = it.rewardStatusManager }
        compose.onNodeWithText("Ad Loading...").assertExists()
        assertEquals(RewardStatus.SHOWING, manager.status)
        // Advancing by exactly the load time lets the pending load succeed or fail before the
        // caller's assertions run.
        shadowOf(Looper.getMainLooper()).idleFor(InterstitialAd.LOAD_MILLIS, TimeUnit.MILLISECONDS)
        return scenario to manager
    }

    @Test
    fun watchedAdAddsTheRewardAndCloses() {
        val before = localConfig.getRewardCount(remoteConfig)
        val (scenario, manager) = watchAd()
        assertEquals(before + remoteConfig.rewardCount(), localConfig.getRewardCount(remoteConfig))
        assertEquals(RewardStatus.DISMISSED, manager.status)
        scenario.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun failedLoadAddsTheSmallerRewardAndCloses() {
        val before = localConfig.getRewardCount(remoteConfig)
        // Set before launch, so the load that the activity starts is the one that fails.
        InterstitialAd.failNextLoad()
        val (scenario, manager) = watchAd()
        assertEquals(before + remoteConfig.rewardCountWhenFailed(), localConfig.getRewardCount(remoteConfig))
        assertEquals(RewardStatus.DISMISSED, manager.status)
        scenario.onActivity { assertTrue(it.isFinishing) }
    }
}
