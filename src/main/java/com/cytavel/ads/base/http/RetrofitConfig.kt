package com.cytavel.ads.base.http

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/** Where the ad requests go: the Retrofit of the ad service and the client its downloads use. */
interface RetrofitConfig {

    val retrofit: Retrofit

    fun initOkHttpClient(vararg interceptors: Interceptor): OkHttpClient
}
