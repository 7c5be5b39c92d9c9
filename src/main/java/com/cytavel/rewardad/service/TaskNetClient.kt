/*
 * Creates Retrofit service implementations from one shared Retrofit instance. retrofitInitializer
 * builds it on the first createService call, and later calls reuse it.
 */
package com.cytavel.rewardad.service

import retrofit2.Retrofit

object TaskNetClient {

    private val retrofit: Retrofit by lazy { retrofitInitializer() }

    fun <T> createService(serviceClass: Class<T>): T {
        return retrofit.create(serviceClass)
    }
}
