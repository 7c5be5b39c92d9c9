/*
 * Holds mutable settings for the HTTP layer: base URL, client, secret URL, crypto, HTTPS and DNS
 * switches, interceptor lists, auth and extension providers, and converter. CryptoInterceptor
 * reads cryptoEnabled through FetchProxy.config on every request, so changing it later takes
 * effect without rebuilding the interceptor.
 */
package com.cytavel.networking.http.core

import okhttp3.Dns
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.json.JSONObject
import retrofit2.Converter
import java.util.ArrayList
import java.util.concurrent.ExecutorService

class Config {
    var baseUrl = ""
    var okHttpClient: OkHttpClient? = null
    var platformCode = "62"
    var hasSetEnvironmentUrl = false


    //是否开启日志
    var logEnabled = false


    var callListener: HttpCallListener? = null
    var traceListener: TraceListener? = null


    /**
     * 是否使用https
     */
    var httpsEnabled = true
    var userAgent = ""
    var secretUrl: String? = null

    /**
     * 线程池
     */
    var executor: ExecutorService? = null
    /**
     * 自定义dns
     */
    var dns: Dns? = null
    var dnsEnabled = true

    /**
     * 是否开启加密
     */
    var cryptoEnabled = true


    /**
     * By default the user id, device id and access token are empty strings, not null.
     */
    var authInfoProvider: AuthInfoProvider =
        DefaultAuthInfoProvider()
    /**
     * By default no extension parameters are supplied, because the provider returns null.
     */
    var extensionParamProvider: ExtensionParamProvider =
        DefaultExtensionParamProvider()

    var tracingEnabled = true

    /**
     * Adds PreCryptoInterceptor and CryptoInterceptor to the shared client.
     */
    var metricsEnabled = false

    /**
     * 拦截器集合
     */
    var applicationInterceptors: List<Interceptor> = ArrayList()
    var networkInterceptors: List<Interceptor> = ArrayList()
    /**
     * Starts as an empty list, separate from the other interceptor lists.
     */
    var cryptoInterceptors: List<Interceptor> = ArrayList()
    var loggingInterceptors: List<Interceptor> = ArrayList()

    /**
     * 设置转换器
     */
    var converterFactory: Converter.Factory? = null

    class DefaultAuthInfoProvider : AuthInfoProvider {
        override fun getUserId(): String? {
            return ""
        }

        override fun getDeviceId(): String? {
            return ""
        }

        override fun getAccessToken(): String? {
            return ""
        }
    }

    class DefaultExtensionParamProvider : ExtensionParamProvider {
        override fun getExtensionParams(): JSONObject? {
            return null
        }
    }

    companion object {
        /**
         * Starts as null, which is distinct from false.
         */
        var debugFlag: Boolean? = null
    }
}
