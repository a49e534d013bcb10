/*
 * Tests translation and Tesseract data downloads against a StubServer whose URL is published
 * through the gartevia.services system property. The use cases and the view model are built by
 * hand on one LocalConfig, so the tests can read its writes directly. The first test expects the
 * same per-language results twice: once online, and once in offline mode after three models are
 * downloaded and the server is stopped. The download tests hold the server on a latch so they can
 * look at progress partway through, then release it so the download either completes or meets a
 * cancel.
 */
package com.gartevia.game

import android.app.Application
import android.graphics.Rect
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.gartevia.billing.BillingConfig
import com.gartevia.game.core.config.LocalConfig
import com.gartevia.game.core.translate.LanguageIdentifier
import com.gartevia.game.core.translate.TranslateService
import com.gartevia.game.data.vo.LanguageVO
import com.gartevia.game.data.vo.translate.AITextBlock
import com.gartevia.game.data.vo.translate.ContentWithLNGCode
import com.gartevia.game.domain.usecase.billing.GetBillingStatusUseCase
import com.gartevia.game.domain.usecase.language.*
import com.gartevia.game.domain.usecase.offlinemodels.*
import com.gartevia.game.ext.fillTranslation
import com.gartevia.game.ext.toContentList
import com.gartevia.game.ext.toStringList
import com.gartevia.game.presentation.language.LanguageViewModel
import java.io.File
import java.util.concurrent.CountDownLatch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

/** Translation of blocks in two languages (online, offline) and the Tesseract-data download, against the stub server. */
@RunWith(AndroidJUnit4::class)
class LanguagesTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val localConfig = LocalConfig(app)
    private val languages = LanguageProducers(localConfig)
    private val models = OfflineModels(localConfig)
    /**
     * JUnit builds a new instance for each test, so each test gets its own started server, which
     * stop() shuts down.
     */
    private val server = StubServer().start().also { System.setProperty("gartevia.services", it.url) }
    private val english = LanguageVO("en", "English")
    private val spanish = LanguageVO("es", "Spanish")
    /**
     * The English data is expected at this path; the tests check its length after a download and
     * its absence after a cancel.
     */
    private val tessData = File(app.filesDir, "tesseract/tessdata/eng.traineddata")

    @After
    fun stop() {
        server.stop()
        System.clearProperty("gartevia.services")
    }

    /**
     * Polls the condition while draining the main looper, so that callbacks posted by background
     * work can run, and fails after 20 seconds.
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** FloatResult.translate's path: one joined request per detected language, results by block id. */
    private fun translate(blocks: List<AITextBlock>): Map<String, Map<Int, String>> =
        LanguageIdentifier().identifyLanguages(blocks.toContentList()).mapValues { (code, contents) ->
            val result = TranslateService(localConfig)
                .translate(ContentWithLNGCode(contents.toStringList().joinToString("\n723416\n"), code))
            // The inner keys are block ids, which the test assigns from 1 in list order.
            blocks.fillTranslation(result).associate { it.id to it.translateText }
        }

    @Test
    fun translatesBlocksOfTwoLanguagesOnlineAndOffline() {
        // Blocks 1 and 3 are English and block 2 is French, so identification must yield two
        // language groups; the rects are all the same because only the text matters here.
        val blocks = listOf(
            "The cat is on the table and the dog is in the house.",
            "Le chat est sur la table et le chien est dans la maison.",
            "Where is my small red car? It is not in the house.",
        ).mapIndexed { i, text -> AITextBlock(i + 1, text, rect = Rect(0, 0, 10, 10)) }
        val expected = mapOf(
            "en" to mapOf(1 to "El gato está sobre el mesa y el perro está en el casa.", 3 to "Dónde está mi pequeño rojo coche? It está no en el casa."),
            "fr" to mapOf(2 to "El gato está sobre el mesa y el perro está en el casa."),
        )
        assertEquals(expected, translate(blocks))

        // Models for the two source languages and the Spanish target; the downloads finish
        // asynchronously, which is why the test waits on downloadedModels.
        val download = DownloadModelUseCase(models)
        listOf(english, spanish, LanguageVO("fr", "French")).forEach { download(it) }
        await { localConfig.downloadedModels.size == 3 }
        // With the server stopped, the second translation has to work without the network and must
        // still equal the online result.
        server.stop()
        localConfig.offlineMode = true
        assertEquals(expected, translate(blocks))
    }

    private fun languageViewModel() = BillingConfig(app).let { billing ->
        LanguageViewModel(
            SavedStateHandle(mapOf("isFrom" to 1)), localConfig, billing,
            GetFromLanguageUseCase(languages), GetToLanguageUseCase(languages),
            UpdateFromLanguageUseCase(localConfig, languages), UpdateToLanguageUseCase(localConfig, languages),
            DownloadModelUseCase(models), GetDownloadedModelUseCase(models), GetDownloadingModelUseCase(models),
            GetBillingStatusUseCase(billing),
        )
    }

    /** Starts the English data download and waits until it is paused after its first chunk. */
    private fun startHeldDownload(onBack: () -> Unit): Pair<LanguageViewModel, CountDownLatch> {
        // Spanish is set first, so the tests can tell whether a finished download switched the
        // source language to English.
        localConfig.languageFrom = spanish
        // Setting hold before the download starts makes the server wait on this latch until the
        // caller calls countDown.
        val hold = CountDownLatch(1).also { server.hold = it }
        val viewModel = languageViewModel()
        viewModel.downloadTessData(app, english, onBack)
        await { viewModel.downloadProgress > 0f }
        // Progress above 0 and below 1 shows the download is partway through.
        assertTrue(viewModel.downloading && viewModel.downloadProgress < 1f)
        return viewModel to hold
    }

    @Test
    fun downloadsTessDataWithProgressThenSavesTheLanguage() {
        var back = false
        val (viewModel, hold) = startHeldDownload { back = true }
        hold.countDown()
        await { back }
        // The saved file's length must match the Tesseract English data installed on the test
        // machine.
        assertEquals(File("/usr/share/tesseract-ocr/5/tessdata/eng.traineddata").length(), tessData.length())
        assertEquals("en", localConfig.languageFrom.code)
        assertFalse(viewModel.downloading)
    }

    @Test
    fun cancelledTessDataDownloadKeepsNothing() {
        var back = false
        val (viewModel, hold) = startHeldDownload { back = true }
        // Cancelling while the server is held and then releasing it checks that data arriving
        // after the cancel is not kept and that onBack never runs.
        viewModel.cancelDownload()
        hold.countDown()
        // No event signals the end of a cancel, so the test sleeps and drains the looper once
        // before asserting.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(back || tessData.exists() || viewModel.downloading)
        assertEquals(0f, viewModel.downloadProgress)
        assertEquals("es", localConfig.languageFrom.code)
    }

    @Test
    fun chineseDataIsSavedUnderItsTesseractNameAndFoundOnTheNextPick() {
        // The file is named with the Tesseract name for Chinese, so the zh language can be found
        // only if it is saved under that name.
        val served = File(app.cacheDir, "served").apply { mkdirs(); File(this, "chi_sim.traineddata").writeText("chi_sim") }
        // This server replaces the class-level one in the property for this test; the class-level
        // server is still stopped in stop().
        val chineseServer = StubServer(tessdata = served).start().also { System.setProperty("gartevia.services", it.url) }
        val chinese = LanguageVO("zh", "Chinese")
        var backs = 0
        val viewModel = languageViewModel()
        viewModel.downloadTessData(app, chinese) { backs++ }
        await { backs == 1 }
        // With this server stopped as well, the second pick can succeed only by finding the saved
        // file, without showing the hint dialog.
        chineseServer.stop()
        viewModel.onExperimentalLanguageSelected(app, chinese) { backs++ }
        await { backs == 2 }
        assertFalse(viewModel.showTessHintDialog)
    }
}
