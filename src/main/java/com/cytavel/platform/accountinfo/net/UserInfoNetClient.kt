/*
 * Holds the Retrofit instance the loaders build their services from; setRetrofit must run before
 * createService, or the lateinit read throws.
 */
package com.cytavel.platform.accountinfo.net

import retrofit2.Retrofit

/**
 * 该类负责和网络层对接
 */
object UserInfoNetClient {

    private lateinit var retrofit2: Retrofit

    fun <T> createService(serviceClass: Class<T>): T = retrofit2.create(serviceClass)

    fun setRetrofit(retrofit: Retrofit) {
        retrofit2 = retrofit
    }
}
