package com.cytavel.ads.base.http

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/** A plain client for the ad material downloads, with the caller's interceptors. */
object BaseOkHttpClient {

    private const val TIMEOUT_SECONDS = 10L

    fun create(vararg interceptors: Interceptor): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .apply { interceptors.forEach { addInterceptor(it) } }
        .build()
}
