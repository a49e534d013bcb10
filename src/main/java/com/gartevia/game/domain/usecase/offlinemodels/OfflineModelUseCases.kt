/*
 * Downloads offline translation models on an IO scope, one file per model code. It tracks two
 * lists: codes saved in LocalConfig.downloadedModels and codes still downloading, held in memory.
 * Both lists are published through producers, and each change made here happens under the lock on
 * downloading.
 */
package com.gartevia.game.domain.usecase.offlinemodels

import com.gartevia.game.core.config.LocalConfig
import com.gartevia.game.core.network.FileDownloader
import com.gartevia.game.core.producer.Producer
import com.gartevia.game.core.translate.modelCode
import com.gartevia.game.data.vo.LanguageVO
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** The offline translation models: the downloaded and the downloading model codes. */
@Singleton
class OfflineModels @Inject constructor(private val localConfig: LocalConfig) {
    companion object {
        const val MODEL_URL = "https://models.gartevia.com/translate/%s.model"
    }

    private val downloading = mutableListOf<String>()
    /**
     * SupervisorJob keeps one failed download from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val downloadedProducer = Producer { localConfig.downloadedModels }
    val downloadingProducer = Producer { synchronized(downloading) { downloading.toList() } }

    fun download(code: String) {
        synchronized(downloading) {
            // A code that is already downloaded or in progress is ignored, so asking twice starts
            // only one download.
            if (code in localConfig.downloadedModels || code in downloading) return
            downloading += code
            downloadingProducer.emit(downloading.toList())
        }
        scope.launch {
            localConfig.modelDir.mkdirs()
            val file = File(localConfig.modelDir, "$code.model")
            // The file goes to a .tmp name first and is renamed only after a complete download, so
            // a broken download never leaves a .model file.
            val tmp = File(localConfig.modelDir, "$code.tmp")
            val done = FileDownloader().downloadFileWithProgress(MODEL_URL.format(code), tmp) { _, _, _ -> } &&
                tmp.renameTo(file)
            // Emitted under the lock, so two downloads that end together can't publish out of order.
            synchronized(downloading) {
                downloading -= code
                // On failure the code only leaves the downloading list, and it can be requested
                // again.
                if (done) localConfig.downloadedModels += code
                downloadedProducer.emit(localConfig.downloadedModels)
                downloadingProducer.emit(downloading.toList())
            }
        }
    }
}

class DownloadModelUseCase @Inject constructor(private val models: OfflineModels) {
    /**
     * Regional codes share one model: "zh-TW" downloads "zh".
     */
    operator fun invoke(languageVO: LanguageVO) = models.download(modelCode(languageVO.code))
}

class GetDownloadedModelUseCase @Inject constructor(private val models: OfflineModels) {
    operator fun invoke(): Producer<List<String>> = models.downloadedProducer
}

class GetDownloadingModelUseCase @Inject constructor(private val models: OfflineModels) {
    operator fun invoke(): Producer<List<String>> = models.downloadingProducer
}
