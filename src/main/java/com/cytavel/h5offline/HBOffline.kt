package com.cytavel.h5offline

import android.content.Context
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * The H5 offline module's entry: the start-up task hands it the application and its config; the
 * pre-requests and ajax proxies of H5 pages share its HTTP client.
 */
object HBOffline {

    @Volatile
    var config: OfflineConfig? = null
        private set

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()
    }

    @JvmStatic
    fun init(context: Context, config: OfflineConfig) {
        ContextHolder.init(context)
        this.config = config
    }

    @JvmStatic
    fun getOkHttpClient(): OkHttpClient = client
}
