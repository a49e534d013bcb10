/*
 * Launches MainActivity and drives the home screen through Compose semantics, reading the results
 * back from a LocalConfig built on the same application. The tests cover the target-language
 * picker, the gates in front of the offline switch, the interval stepper with the one-time rate
 * prompt, the home ad for free users, and starting FloatService once overlay permission and
 * capture consent are in place. Only the offline download needs the network, so only that test
 * starts a StubServer, and it clears the property in finally so that a failed assertion cannot
 * leave it set.
 */
package com.gartevia.game.presentation.home

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.android.billingclient.api.BillingClient
import com.gartevia.billing.BillingConfig
import com.gartevia.game.core.config.LocalConfig
import com.gartevia.game.core.constant.LanguageConstant
import com.gartevia.game.presentation.MainActivity
import com.gartevia.game.service.FloatService
import com.google.android.gms.ads.AdLoader
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import stubs.server.StubServer

@RunWith(AndroidJUnit4::class)
class HomeScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val localConfig = LocalConfig(app)

    private fun launch() = ActivityScenario.launch(MainActivity::class.java)

    /**
     * onNode fails if more than one node is toggleable, so this relies on the offline switch being
     * the only toggle on the screen.
     */
    private fun clickOfflineSwitch() = compose.onNode(isToggleable()).performScrollTo().performClick()

    @Test
    fun startOpensHomeAndATargetLanguagePickedOnTheLanguageScreenChangesIt() {
        launch()
        compose.onNodeWithText("English").assertExists()
        // Clicking the current target opens the screen titled Language, and choosing French closes
        // it again.
        compose.onNodeWithText("Spanish").performClick()
        compose.onNodeWithText("Language").assertExists()
        compose.onNodeWithText("French").performClick()
        compose.onNodeWithText("Language").assertDoesNotExist()
        compose.onNodeWithText("French").assertExists()
        assertEquals("fr", localConfig.languageTo.code)
    }

    @Test
    fun offlineModeNeedsAvailableLanguagesThenProThenDownloadedModels() {
        // Latin is picked first to reach the first gate: offline mode is not available for this
        // language.
        localConfig.languageTo = LanguageConstant.googleLanguage.first { it.code == "la" }
        val notAvailable = launch()
        clickOfflineSwitch()
        compose.onNodeWithText("Offline mode is not available for this language.").assertExists()
        compose.onNodeWithText("OK").performClick()
        // Closed so that the next launch starts a fresh activity that reads the changed target.
        notAvailable.close()

        // Spanish passes the language gate, so the free user now meets the premium gate.
        localConfig.languageTo = LanguageConstant.googleLanguage.first { it.code == "es" }
        launch()
        clickOfflineSwitch()
        compose.onNodeWithText("Premium feature").assertExists()
        compose.onNodeWithText("Not now").performClick()

        val server = StubServer().start()
        System.setProperty("gartevia.services", server.url)
        try {
            // After a lifelong purchase, the switch leads to the download prompt; the models come
            // from the stub server, and the list is sorted so the comparison does not depend on
            // download order.
            BillingClient.recordPurchase(BillingConfig.LIFELONG)
            clickOfflineSwitch()
            compose.onNodeWithText("Download").performClick()
            compose.waitUntil(10_000) { compose.onAllNodes(hasText("OK")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("OK").performClick()
            assertTrue(localConfig.offlineMode)
            assertEquals(listOf("en", "es"), localConfig.downloadedModels.sorted())
        } finally {
            server.stop()
            System.clearProperty("gartevia.services")
        }
    }

    @Test
    fun settingsKeepTheIntervalAndShowRateUsOnceAfterEnoughTranslations() {
        // Three translations are recorded before launch so that the rate prompt appears on this
        // launch.
        repeat(3) { localConfig.addTranslateCount() }
        launch()
        compose.onNodeWithContentDescription("Increase").performScrollTo().performClick()
        // Read straight from LocalConfig, so the stepper has to store the value as soon as it is
        // pressed.
        assertEquals(4, localConfig.timeInterval)
        compose.onNodeWithText("Later").performClick()
        // Choosing Later still marks the prompt as shown, and the prompt must not come back.
        assertTrue(localConfig.rateUsShowed)
        compose.onNodeWithText("Later").assertDoesNotExist()
    }

    @Test
    fun freeUsersSeeTheHomeAdOnceTheOfferHasEndedAndCanCloseIt() {
        // Setting an offer end time this early makes the special offer count as ended, so the home
        // ad is what a free user sees.
        localConfig.specialOfferEnd = 1L
        launch()
        // Advances the looper by the ad loader's load time so the ad has loaded before the
        // lookups.
        shadowOf(Looper.getMainLooper()).idleFor(AdLoader.LOAD_MILLIS, TimeUnit.MILLISECONDS)
        compose.onNodeWithText("Test ad").performScrollTo()
        compose.onNodeWithContentDescription("Close ad").performScrollTo().performClick()
        compose.onNodeWithText("Test ad").assertDoesNotExist()
    }

    @Test
    fun startWithOverlayPermissionAndCaptureConsentStartsTheOverlay() {
        // With overlay permission already granted, Start goes straight to the screen-capture
        // consent request.
        ShadowSettings.setCanDrawOverlays(true)
        val scenario = launch()
        compose.onNodeWithText("Start").performScrollTo().performClick()
        scenario.onActivity {
            val request = shadowOf(it).nextStartedActivityForResult
            // The consent request is answered with RESULT_OK and a data intent, as the system
            // dialog would answer it.
            shadowOf(it).receiveResult(request.intent, Activity.RESULT_OK, Intent("consent"))
        }
        compose.waitForIdle()
        val started = shadowOf(app).nextStartedService
        assertEquals(FloatService::class.java.name, started.component!!.className)
        assertEquals(FloatService.START_FOR_SHOW_FLOAT, started.getIntExtra(FloatService.START_FOR, 0))
    }
}
