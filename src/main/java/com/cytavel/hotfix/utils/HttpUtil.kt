/*
 * Builds an OkHttp client with 10-second connect, read and write timeouts and a 20-second limit on
 * the whole call. When Tinker's application is available it adds a disk cache under
 * cacheDir/patch/http; otherwise the client has no cache. Each call creates a new client.
 */
package com.cytavel.hotfix.utils

import okhttp3.Cache
import okhttp3.MediaType
import okhttp3.OkHttpClient
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Parsed again on every access.
 */
val getJsonMediaType
    get() = MediaType.parse("application/json;charset=utf-8")


fun createHttpClient(): OkHttpClient {
    return OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .callTimeout(20, TimeUnit.SECONDS)
        .apply {
            TinkerManager.getApplicationLike()?.application?.let {
                val file =
                    File(it.cacheDir, "$patchDirName/http").ensureParentDir()
                // 10 * 1024 * 1024 = 10,485,760 bytes.
                cache(Cache(file, 10 * 1024 * 1024L))
            }
        }
        .build()
}
