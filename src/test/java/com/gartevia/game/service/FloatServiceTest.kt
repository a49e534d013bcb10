/*
 * Runs FloatService under Robolectric with native graphics. The captured screen comes from a PNG
 * placed in DeviceScreen.image, translations come from a StubServer, and the floating windows are
 * inspected through the shadow WindowManager. startService gives the service a consent intent
 * before onStartCommand, as the home screen would, and window() returns the most recently added
 * view of a given type. Capture and translation run off the main thread, so waitFor drains the
 * main looper in a loop until the expected state appears. tearDown clears the property and the
 * screen image so one test's screenshot cannot carry over into the next.
 */
package com.gartevia.game.service

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.gartevia.game.R
import com.gartevia.game.core.config.LocalConfig
import com.gartevia.game.core.config.RemoteConfig
import com.gartevia.game.core.constant.LanguageConstant
import com.gartevia.game.core.reward.RewardStatus
import com.gartevia.game.core.reward.RewardStatusItem
import com.gartevia.game.presentation.MediaProjectionRequestActivity
import com.gartevia.game.presentation.RewardActivity
import com.gartevia.game.widget.floating.FloatAutoAreaSelect
import com.gartevia.game.widget.floating.FloatAutoResultFree
import com.gartevia.game.widget.floating.FloatOptionBar
import com.gartevia.game.widget.floating.FloatResult
import com.gartevia.game.widget.floating.FloatRewardDialog
import com.gartevia.game.widget.floating.FloatTapBall
import com.gartevia.game.widget.floating.FloatingView
import devicescreen.DeviceScreen
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import stubs.server.StubServer

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FloatServiceTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val localConfig = LocalConfig(app)
    private val remoteConfig = RemoteConfig(app)
    /**
     * Each test instance gets its own server; setUp publishes its URL and tearDown stops it.
     */
    private val server = StubServer().start()

    @Before
    fun setUp() {
        System.setProperty("gartevia.services", server.url)
        // Fixed English source and Spanish target, so every expected text below is Spanish.
        localConfig.languageFrom = LanguageConstant.ocrLanguage.first { it.code == "en" }
        localConfig.languageTo = LanguageConstant.googleLanguage.first { it.code == "es" }
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("gartevia.services")
        DeviceScreen.image = null
    }

    private fun screen(name: String) = BitmapFactory.decodeStream(javaClass.getResourceAsStream("/screens/$name.png"))

    /** Starts the service as the home screen does, with a capture consent already given. */
    private fun startService(): FloatService {
        val intent = Intent(app, FloatService::class.java).putExtra(FloatService.START_FOR, FloatService.START_FOR_SHOW_FLOAT)
        val controller = Robolectric.buildService(FloatService::class.java, intent).create()
        // The holder is filled between create and startCommand, so the start already finds a
        // consent and the test expects the option bar to show.
        controller.get().mediaProjectionIntentHolder.mediaProjectionIntent = Intent()
        return controller.startCommand(0, 1).get()
    }

    private inline fun <reified T : View> window(): T? =
        Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java)).views.filterIsInstance<T>().lastOrNull()

    /**
     * performClick returns true only when a click listener ran, so this fails when nothing handled
     * the click.
     */
    private fun click(view: View?, id: Int) = assertTrue(view!!.findViewById<View>(id).performClick())

    /** Runs the main looper until [done], while capture and translation work on other threads. */
    private fun waitFor(done: () -> Boolean) {
        // Sixty seconds leaves room for OCR and translation to finish on other threads.
        val end = System.currentTimeMillis() + 60_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun optionBarChangesTheLanguagesAndCloseStopsTheOverlay() {
        val service = startService()
        assertTrue(service.updateFloatStatusUseCase.floatShowing)
        val bar = window<FloatOptionBar>()!!
        click(bar, R.id.btn_language)
        bar.findViewById<NumberPicker>(R.id.target_picker).value = LanguageConstant.googleLanguage.indexOfFirst { it.code == "fr" }
        click(bar, R.id.btn_confirm)
        assertEquals("fr", localConfig.languageTo.code)
        assertEquals("French", bar.findViewById<TextView>(R.id.tv_language_to).text)
        // Closing the bar stops the service from inside and removes every floating window.
        click(bar, R.id.btn_close)
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertNull(window<FloatingView>())
        // The reward monitoring follows the reward status until the service is destroyed
        val rewards = service.rewardStatusManager.rewardStatusProducer
        // Emitted after the close: monitoring runs until onDestroy, so the 8 is still stored,
        // while the 9 sent after onDestroy must not be.
        rewards.emit(RewardStatusItem(RewardStatus.DISMISSED, 8))
        waitFor { localConfig.getRewardCount(remoteConfig) == 8 }
        service.onDestroy()
        rewards.emit(RewardStatusItem(RewardStatus.DISMISSED, 9))
        // Nothing marks an ignored emission, so a short sleep gives it time to land before the
        // test checks that the count stayed at 8.
        Thread.sleep(300)
        assertEquals(8, localConfig.getRewardCount(remoteConfig))
    }

    /** Taps the ball in tap mode; [beforeTap] runs once the ball shows. */
    private fun tap(beforeTap: (FloatService) -> Unit = {}): FloatTapBall {
        // The screenshot is set before the service starts, so any capture reads this image.
        DeviceScreen.image = screen("tap")
        val service = startService()
        click(window<FloatOptionBar>(), R.id.btn_tap)
        val ball = window<FloatTapBall>()!!
        // beforeTap runs after the ball has replaced the option bar and before the ball is tapped,
        // so it can change the service state first.
        beforeTap(service)
        click(ball, R.id.btn_tap)
        return ball
    }

    private fun translatedResult(): FloatResult {
        // Done only when the result window exists and every text view in it has text.
        waitFor { window<FloatResult>()?.textViewList?.all { it.text.isNotEmpty() } == true }
        return window<FloatResult>()!!
    }

    @Test
    fun tapTranslatesEachTextRegionFromItsOwnLanguageOverItsTextAndCountsIt() {
        val count = localConfig.getRewardCount(remoteConfig)
        val translations = localConfig.translateCount
        val ball = tap()
        val result = translatedResult()
        assertEquals(2, result.textViewList.size)
        // Sorting by top margin puts the upper, English region first, whatever order the views
        // were added in.
        val (english, french) = result.textViewList.sortedBy { (it.layoutParams as FrameLayout.LayoutParams).topMargin }
        assertEquals("el rojo coche está en el casa.", english.text.toString().lowercase())
        assertEquals("el perro está sobre el mesa.", french.text.toString().lowercase())
        // Margins in these ranges place each translation over its source text in the screenshot.
        assertTrue((english.layoutParams as FrameLayout.LayoutParams).topMargin in 55..80)
        assertTrue((french.layoutParams as FrameLayout.LayoutParams).topMargin in 355..380)
        // The tap uses one reward.
        assertEquals(count - 1, localConfig.getRewardCount(remoteConfig))
        // A Back key down and up pair closes the result, after which the ball must be showing
        // again.
        result.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        result.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(result.dismissed)
        assertTrue(ball.showing)
        assertEquals(translations + 1, localConfig.translateCount)
    }

    @Test
    fun aTapWithTheConsentGoneAsksForItAgainAndTranslatesOnceGranted() {
        lateinit var service: FloatService
        // The consent is cleared before the tap, so the service has to ask for it again.
        tap { service = it; it.mediaProjectionIntentHolder.mediaProjectionIntent = null }
        var request: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity?.also { request = it } != null }
        // No floating window stays on screen while the consent is being asked for.
        assertNull(window<FloatingView>())
        // The request activity is built with the intent the service started and then given
        // RESULT_OK, as if the user had accepted.
        val activity = Robolectric.buildActivity(MediaProjectionRequestActivity::class.java, request).setup().get()
        val consent = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, Intent())
        assertTrue(activity.isFinishing)
        val update = shadowOf(app).nextStartedService
        assertEquals(FloatService.START_FOR_UPDATE_INTENT, update.getIntExtra(FloatService.START_FOR, 0))
        // The update start is delivered by hand with startId 2, after which the capture must
        // finish with both regions translated.
        service.onStartCommand(update, 0, 2)
        assertEquals(2, translatedResult().textViewList.size)
    }

    @Test
    fun freeUserWithNoTranslationsLeftGetsTheRewardDialog() {
        // With no translations left, a tap opens the reward dialog instead of a result.
        localConfig.setRewardCount(0)
        val ball = tap()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = window<FloatRewardDialog>()
        assertNotNull(dialog)
        assertNull(window<FloatResult>())
        // With auto-watch set, the next tap opens the reward screen at once and the ball comes back
        dialog!!.findViewById<CheckBox>(R.id.auto_play_ads).isChecked = true
        click(dialog, R.id.btn_close)
        assertTrue(ball.showing)
        click(ball, R.id.btn_tap)
        assertEquals(RewardActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(ball.showing)
    }

    @Test
    fun autoTranslatesTheMarkedAreaEveryInterval() {
        DeviceScreen.image = screen("auto1")
        startService()
        click(window<FloatOptionBar>(), R.id.btn_auto)
        click(window<FloatAutoAreaSelect>(), R.id.btn_done)
        val content = window<FloatAutoResultFree>()!!.findViewById<TextView>(R.id.content)
        waitFor { content.text.contains("mañana") }
        DeviceScreen.image = screen("auto2")
        // timeInterval is in seconds; advancing the looper by one interval lets the next automatic
        // capture run on the new screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(localConfig.timeInterval.toLong(), TimeUnit.SECONDS)
        waitFor { content.text.contains("rojo") }
    }
}
