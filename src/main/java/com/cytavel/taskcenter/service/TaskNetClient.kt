package com.cytavel.taskcenter.service

import retrofit2.Retrofit

internal object TaskNetClient {
    /**
     * Built on first access and then shared, so Retrofit is created only once.
     */
    private val retrofitLazy: Lazy<Retrofit> = lazy {
        Retrofit.Builder()
            .baseUrl("https://api.example/")
            .build()
    }

    private val retrofit by retrofitLazy

    fun <T> createService(serviceClass: Class<T>): T = retrofit.create(serviceClass)
}
