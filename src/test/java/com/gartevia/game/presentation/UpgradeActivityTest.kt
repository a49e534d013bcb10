/*
 * Drives UpgradeActivity through Compose semantics and checks the billing state it ends in.
 * Choosing a plan and pressing Get Premium alone leaves the user free and the screen open. Only a
 * purchase recorded through BillingClient.recordPurchase makes billingStatus pro and finishes the
 * activity. The last test calls GetSpecialOfferUseCase directly and checks the discount label and
 * the two prices it builds from RemoteConfig and BillingConfig.
 */
package com.gartevia.game.presentation

import android.app.Application
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.android.billingclient.api.BillingClient
import com.gartevia.billing.BillingConfig
import com.gartevia.foundation.vo.billing.SpecialOfferVO
import com.gartevia.game.core.config.RemoteConfig
import com.gartevia.game.domain.usecase.billing.GetSpecialOfferUseCase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class UpgradeActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun showsThePlansAndAPurchaseLeavesTheUserFree() {
        val scenario = ActivityScenario.launch(UpgradeActivity::class.java)
        listOf("Monthly", "\$3.99", "Yearly", "\$19.99", "Lifelong", "\$39.99").forEach { compose.onNodeWithText(it).assertExists() }
        // Each node is scrolled into view before the click, so the test does not depend on how
        // much of the screen the plan list takes.
        compose.onNodeWithText("Lifelong").performScrollTo().performClick()
        compose.onNodeWithText("Get Premium").performScrollTo().performClick()
        scenario.onActivity {
            assertFalse(it.billingConfig.billingStatus.isPro)
            assertFalse(it.isFinishing)
        }
    }

    @Test
    fun aRecordedPurchaseMakesTheUserProAndClosesTheScreen() {
        val scenario = ActivityScenario.launch(UpgradeActivity::class.java)
        lateinit var billingConfig: BillingConfig
        scenario.onActivity { billingConfig = it.billingConfig }
        compose.waitForIdle()
        BillingClient.recordPurchase(BillingConfig.LIFELONG)
        // Drains the main looper so that purchase callbacks posted there reach billingConfig and
        // the activity before the assertions.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(billingConfig.billingStatus.isPro)
        scenario.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun specialOfferComesFromTheRemoteConfigAndTheStorePrices() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // runBlocking makes the flow read synchronous, and first() takes its first emission.
        val offer = runBlocking { GetSpecialOfferUseCase(BillingConfig(app), RemoteConfig(app))().first() }
        assertEquals(SpecialOfferVO("50%", "\$39.99", "\$19.99"), offer)
    }
}
