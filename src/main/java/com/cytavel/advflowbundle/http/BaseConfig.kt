/*
 * Holds a shared logging flag and timeout constants for the networking layer, and supplies a
 * Retrofit instance that FetchManager loads for the platform business type. A private builder can
 * also assemble an OkHttpClient with caller interceptors, the logging interceptor and these
 * timeouts.
 */
package com.cytavel.advflowbundle.http

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient

import retrofit2.Retrofit

class BaseConfig
{
    companion object
    {
        // When true, HttpLoggingIntercept passes every request through without logging it.
        var loggingEnabled = false
        val tag = "ADVFLOW"
        const val readTimeoutSeconds = 20L
        const val writeTimeoutSeconds = 30L
        const val connectTimeoutSeconds = 10L
    }

    @Throws(IOException::class)
    private fun buildClient(vararg interceptors: Interceptor): OkHttpClient
    {
        // Caller interceptors are added first, so the logging interceptor sees each request after
        // they have changed it and each response before they do.
        val builder = OkHttpClient.Builder()
            .apply {
                for (interceptor in interceptors) {
                    addInterceptor(interceptor)
                }
            }
            .addInterceptor(HttpLoggingIntercept().interceptor())
            .readTimeout(readTimeoutSeconds, TimeUnit.SECONDS)
            .writeTimeout(writeTimeoutSeconds, TimeUnit.SECONDS)
            .connectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS)
        return builder.build()
    }

    fun createRetrofit(): Retrofit
    {
        return FetchManager.getInstance().loadBizType(BizTypeEnum.PLATFORM.bizType)
    }
}
