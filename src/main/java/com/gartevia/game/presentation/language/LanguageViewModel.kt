/*
 * Backs the language picker screen. It exposes the saved source and target languages, billing
 * status and offline-model lists as StateFlows, each seeded from LocalConfig, BillingConfig or an
 * empty list, plus Compose state for a download hint dialog. Picking an experimental source
 * language goes through onExperimentalLanguageSelected. That call either stores the language when
 * its traineddata file already sits under filesDir/tesseract/tessdata, or raises the dialog. From
 * there downloadTessData fetches the file into a tmp folder, moves it into tessdata and stores the
 * language. cancelDownload resets that shared download state.
 */
package com.gartevia.game.presentation.language

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gartevia.billing.BillingConfig
import com.gartevia.foundation.vo.billing.BillingStatus
import com.gartevia.game.core.config.LocalConfig
import com.gartevia.game.core.constant.LanguageConstant
import com.gartevia.game.core.network.FileDownloader
import com.gartevia.game.data.vo.LanguageVO
import com.gartevia.game.data.vo.translate.getCodeForScanLanguage
import com.gartevia.game.data.vo.translate.getScanLanguageByCode
import com.gartevia.game.domain.usecase.billing.GetBillingStatusUseCase
import com.gartevia.game.domain.usecase.language.GetFromLanguageUseCase
import com.gartevia.game.domain.usecase.language.GetToLanguageUseCase
import com.gartevia.game.domain.usecase.language.UpdateFromLanguageUseCase
import com.gartevia.game.domain.usecase.language.UpdateToLanguageUseCase
import com.gartevia.game.domain.usecase.offlinemodels.DownloadModelUseCase
import com.gartevia.game.domain.usecase.offlinemodels.GetDownloadedModelUseCase
import com.gartevia.game.domain.usecase.offlinemodels.GetDownloadingModelUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class LanguageViewModel
@Inject
constructor(
    private val savedStateHandle: SavedStateHandle,
    private val localConfig: LocalConfig,
    private val billingConfig: BillingConfig,
    private val getFromLanguageUseCase: GetFromLanguageUseCase,
    private val getToLanguageUseCase: GetToLanguageUseCase,
    private val updateFromLanguageUseCase: UpdateFromLanguageUseCase,
    private val updateToLanguageUseCase: UpdateToLanguageUseCase,
    private val downloadModelUseCase: DownloadModelUseCase,
    private val getDownloadedModelUseCase: GetDownloadedModelUseCase,
    private val getDownloadingModelUseCase: GetDownloadingModelUseCase,
    private val getBillingStatusUseCase: GetBillingStatusUseCase,
) : ViewModel() {

    companion object {
        const val DOWNLOAD_URL_STANDARD = "https://github.com/tesseract-ocr/tessdata/raw/4.0.0/%s.traineddata"
    }

    // Which side is being picked, read from the SavedStateHandle key "isFrom" and defaulting to 1
    // when the key is absent; it is exposed only through isFrom().
    private val isFrom = savedStateHandle.getStateFlow("isFrom", 1)

    // Stays collected while a subscriber exists and for five seconds after the last one leaves, so
    // a short configuration change doesn't restart the upstream; until the first emission it
    // reports the status cached in BillingConfig.
    val billingStatus: StateFlow<BillingStatus> = getBillingStatusUseCase().asFlow(true).stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000L),
        initialValue = billingConfig.billingStatus
    )

    val fromLanguage = getFromLanguageUseCase()
        .toFlow(true).stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000L),
            initialValue = localConfig.languageFrom
        )
    val toLanguage = getToLanguageUseCase().toFlow(true).stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000L),
        initialValue = localConfig.languageTo
    )

    // Built once at construction from fromLanguage.value, which is still the LocalConfig initial
    // value then, so the list does not reorder when the flow later emits. Entries with the current
    // code are removed and the current language is put at index 0: a "de" entry in the middle of
    // ocrLanguage moves to the top without a duplicate.
    var fromLanguageList: List<LanguageVO> = LanguageConstant.ocrLanguage.toMutableList()
        .apply {
            removeAll { it.code == fromLanguage.value.code }
            add(0, fromLanguage.value)
        }

    // Same reordering against googleLanguage, with the current target language at the front.
    var toLanguageList: List<LanguageVO> = LanguageConstant.googleLanguage.toMutableList()
        .apply {
            removeAll { it.code == toLanguage.value.code }
            add(0, toLanguage.value)
        }

    // Starts from the model list cached in LocalConfig until the use case emits.
    val downloadedModelList = getDownloadedModelUseCase().asFlow(true).stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000L),
        localConfig.downloadedModels
    )

    val downloadingModelList = getDownloadingModelUseCase()
        .asFlow(true)
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000L),
            initialValue = listOf()
        )

    // Compose state read by the screen; the internal setters keep writes inside this module.
    var showTessHintDialog by mutableStateOf(false)
        internal set
    var downloading by mutableStateOf(false)
        internal set
    var downloadProgress by mutableStateOf(0f)
        internal set


    // Kept between downloadTessData and cancelDownload so a running download can be stopped; null
    // when none has been started or after a cancel.
    private var fileDownloader: FileDownloader? = null

    // Stops the current download if there is one and resets progress, dialog and flag, then drops
    // the downloader so a second call only resets state.
    fun cancelDownload() {
        fileDownloader?.cancelDownload()
        downloadProgress = 0f
        showTessHintDialog = false
        downloading = false
        fileDownloader = null
    }

    fun isFrom() = isFrom

    // Set when a chosen experimental language lacks its traineddata file, so the hint dialog knows
    // which language to offer for download.
    var selectedExperimentalLanguage by mutableStateOf<LanguageVO?>(null)
        internal set

    fun dismissTessHintDialog() {
        showTessHintDialog = false
    }

    fun downloadModel(languageVO: LanguageVO) {
        downloadModelUseCase.invoke(languageVO)
    }

    fun downloadTessData(context: Context, languageVO: LanguageVO,
                         onBack: () -> Unit) {
        // Runs on the IO dispatcher because it creates folders and starts the network download.
        viewModelScope.launch(Dispatchers.IO) {
            // The traineddata files are named by the scan-language code, e.g. "en" becomes "eng"
            // and "zh" "chi_sim", as onExperimentalLanguageSelected looks them up.
            val language = getScanLanguageByCode(languageVO.code).getCodeForScanLanguage()
            val filesDir = context.filesDir
            val tesseractDir = File(filesDir, "tesseract")
            // tesseract is created first so that tessdata and tmp can both live under it.
            if (!tesseractDir.exists()) {
                tesseractDir.mkdirs()
            }
            val tessdataDir = File(tesseractDir, "tessdata")
            if (!tessdataDir.exists()) {
                tessdataDir.mkdirs()
            }
            val trainedDataFile = File(tessdataDir, "$language.traineddata")

            // Download into a fresh tmp dir and move into tessdata only once complete
            val tmpDir = File(tesseractDir, "tmp")
            // Clearing tmp first drops any partial file left behind by an earlier cancelled or
            // interrupted download.
            tmpDir.deleteRecursively()
            if (!tmpDir.exists()) {
                tmpDir.mkdirs()
            }
            val tmpTrainedDataFile = File(tmpDir, "$language.traineddata")

            // The scan code fills the %s in DOWNLOAD_URL_STANDARD, so code eng requests
            // eng.traineddata.
            val url = String.format(DOWNLOAD_URL_STANDARD, language)

            downloading = true
            downloadProgress = 0f
            fileDownloader = FileDownloader()
            // Progress is downloaded over total bytes, so 2,500,000 of 10,000,000 gives 0.25.
            fileDownloader?.downloadFileWithProgress(url,
                tmpTrainedDataFile) { downloaded, total, isLastReadingUpdate ->
                downloadProgress = downloaded.toFloat() / total.toFloat()
                // On the last read the file moves from tmp into tessdata, where
                // onExperimentalLanguageSelected looks for it. The language is then stored as the
                // source, the dialog closes and onBack runs on the main thread.
                if (isLastReadingUpdate) {
                    tmpTrainedDataFile.renameTo(trainedDataFile)
                    updateFromLanguage(languageVO)

                    showTessHintDialog = false
                    downloading = false
                    viewModelScope.launch(Dispatchers.IO) {
                        withContext(Dispatchers.Main) {
                            onBack()
                        }
                    }
                }
            }
        }
    }

    fun onExperimentalLanguageSelected(context: Context, languageVO: LanguageVO, onBack: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            // Builds the same path that downloadTessData writes to, so both must keep the same
            // folder names and code mapping.
            val langCode = getScanLanguageByCode(languageVO.code).getCodeForScanLanguage()
            val tessDataPath = File(context.filesDir, "tesseract")
            val tessDataStorage = File(tessDataPath, "tessdata")
            val trainedDataFile = File(tessDataStorage, "$langCode.traineddata")
            // With the file present the language is stored at once and onBack runs on the main
            // thread; otherwise the choice is kept and the dialog is shown so it can be
            // downloaded.
            if (trainedDataFile.exists()) {
                updateFromLanguage(languageVO)
                withContext(Dispatchers.Main) {
                    onBack()
                }
            } else {
                selectedExperimentalLanguage = languageVO
                showTessHintDialog = true
            }
        }
    }

    // Called by the screen directly and after a traineddata file is found or downloaded.
    fun updateFromLanguage(languageVO: LanguageVO) {
        updateFromLanguageUseCase(languageVO)
    }

    fun updateToLanguage(languageVO: LanguageVO) {
        updateToLanguageUseCase(languageVO)
    }
}
