package com.cytavel.filemanager.download

import okhttp3.OkHttpClient

/**
 * Holds the one HTTP client that every DownloadTask fetches through.
 */
object FileDownloadManager {
    val client: OkHttpClient = OkHttpClient()
}
