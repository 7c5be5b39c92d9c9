/*
 * Stores the context and config and forwards each of its methods to FetchProxy, so init must be
 * called before any other method here because FetchProxy's lateinit fields are only set there. The
 * @JvmStatic members let Java callers reach the same methods as static calls. The create extension
 * at the end lets Kotlin callers write retrofit.create<Api>() instead of passing the Class object.
 */
package com.cytavel.networking.http.core

import android.content.Context
import okhttp3.EventListener
import okhttp3.Interceptor
import retrofit2.Retrofit

object Fetch {
    lateinit var context: Context
    lateinit var config: Config

    fun init(context: Context, config: Config) {
        this.context = context
        this.config = config
        FetchProxy.init(context, config)
    }

    /**
     * Joins the business-type key and the URL into the single string that addInterceptor takes;
     * for example "a===b" splits into key "a" and URL "b".
     */
    val separator = "==="

    @JvmStatic
    fun getRetrofits(): HashMap<String, Retrofit> = FetchProxy.retrofits

    /**
     * 构造retrofit
     */
    @JvmStatic
    @JvmOverloads //kotlin提供的api，为了方便java调用
    fun getRetrofit(provider: NetworkingProvider, connectTimeout: Long = 10, readTimeout: Long = 10) =
            FetchProxy.getRetrofit(provider, connectTimeout, readTimeout)

    /**
     * 构造retrofit
     */
    @JvmStatic
    fun getRetrofit(provider: NetworkingProvider, connectTimeout: Long = 10, readTimeout: Long = 10, config: Config? = null) =
            FetchProxy.getRetrofit(provider, connectTimeout, readTimeout, config)


    /**
     * 给指定的通道url添加拦截器
     */
    @JvmStatic
    fun addInterceptor(interceptor: Interceptor, bizTypeAndUrl: String, atEnd: Boolean = false) {
        // Strings without the separator are ignored with no error. Only the first two pieces are
        // read, so for "a===b===c" the key is "a", the URL is "b", and "c" is dropped.
        if (bizTypeAndUrl.contains(separator)) {
            val split = bizTypeAndUrl.split(separator)
            FetchProxy.addInterceptor(interceptor, split[0], split[1], atEnd)
        }
    }

    /**
     * bizType is the same key that came before the separator in addInterceptor; only a Retrofit
     * already stored under that key is changed.
     */
    @JvmStatic
    fun removeInterceptor(interceptor: Interceptor, bizType: String) =
            FetchProxy.removeInterceptor(interceptor, bizType)

    /**
     * 设置当前模式是预发布模式还是正式环境模式
     */
    @JvmStatic
    fun setDebug(debug: Boolean) {
        // Only writes config.cryptoEnabled in FetchProxy's config; clients that were already built
        // keep their interceptors.
        FetchProxy.setDebug(debug)
    }

    @JvmStatic
    fun addCallListener(callListener: HttpCallListener) {
        FetchProxy.addCallListener(callListener)
    }

    @JvmStatic
    fun addEventListener(eventListener: EventListener) {
        FetchProxy.addEventListener(eventListener)
    }

    @JvmStatic
    fun removeEventListener(eventListener: EventListener) {
        FetchProxy.removeEventListener(eventListener)
    }

    @JvmStatic
    fun unregisterEventListener(eventListener: EventListener) {
        FetchProxy.unregisterEventListener(eventListener)
    }
}

/**
 * Retrofit的Kotlin扩展
 */
inline fun <reified T> Retrofit.create(): T = this.create(T::class.java)
