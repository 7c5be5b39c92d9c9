package com.cytavel.ads.base.http

import com.cytavel.networking.http.core.Fetch
import com.cytavel.networking.http.core.NetworkingProvider
import retrofit2.Retrofit

/** The ad service's Retrofit, made by the app's networking core (its signing and converters) for a base url. */
object BaseRetrofit {

    fun create(baseUrl: String): Retrofit = Fetch.getRetrofit(object : NetworkingProvider {
        override fun onTestFailed() {
        }

        override fun url(): String = System.getProperty("cytavel.backend") ?: baseUrl
    })
}
