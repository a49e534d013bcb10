package com.gartevia.game.core.network

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import timber.log.Timber

/** Downloads one file over HTTP; blocking, so callers run it off the main thread. */
class FileDownloader {
    @Volatile
    private var cancelled = false

    /**
     * Writes [url] into [file], calling [onProgress] (downloaded, total, isLastReadingUpdate) per read
     * and once more with true after the file is complete and closed. Returns whether it completed;
     * a cancelled or failed download never reports its last update.
     */
    fun downloadFileWithProgress(url: String, file: File, onProgress: (Long, Long, Boolean) -> Unit): Boolean {
        var connection: HttpURLConnection? = null
        try {
            val conn = URL(serviceUrl(url)).openConnection() as HttpURLConnection
            connection = conn
            conn.connectTimeout = 30_000
            conn.readTimeout = 30_000
            if (conn.responseCode != HttpURLConnection.HTTP_OK) throw IOException("HTTP ${conn.responseCode}")
            val total = conn.contentLengthLong
            var downloaded = 0L
            conn.inputStream.use { input ->
                file.outputStream().use { output ->
                    val buffer = ByteArray(64 * 1024)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0 || cancelled) break
                        output.write(buffer, 0, read)
                        downloaded += read
                        onProgress(downloaded, maxOf(total, downloaded), false)
                    }
                }
            }
            if (cancelled) return false
            onProgress(downloaded, downloaded, true)
            return true
        } catch (e: IOException) {
            Timber.w(e, "Download of %s failed", url)
            return false
        } finally {
            connection?.disconnect()
        }
    }

    /** The download stops at its next read. */
    fun cancelDownload() {
        cancelled = true
    }
}
