/*
 * Creates and caches Retrofit instances in Fetch's shared map, keyed by biz type, base url or any
 * caller key, and builds services from them. Base urls come from two paths. resolveBaseUrl tries
 * the system property, the environment manager, the biz type table and finally the key itself.
 * buildUrl combines an environment-specific gateway host with the biz tag. The single instance is
 * created lazily on the first getInstance, and at that moment it registers the AUTH Retrofit.
 * Listeners, interceptors and debug logging are passed straight to Fetch.
 */
package com.cytavel.gateway

import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.gateway.enviroment.getBizTypeBaseUrl
import com.cytavel.gateway.enviroment.getBizTypeTag
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.networking.http.core.HttpCallListener
import com.cytavel.networking.http.core.NetworkingProvider
import kotlin.jvm.JvmStatic
import okhttp3.EventListener
import okhttp3.Interceptor
import retrofit2.Retrofit

/**
 * Retrifit init, Config
 */
class FetchManager private constructor() {

    companion object {
        @JvmStatic
        fun getInstance(): FetchManager = SingletonHolder.getInstance()
    }

    /**
     * The holder object is initialized on first access, so FetchManager and its init block run
     * once, the first time getInstance is called.
     */
    private object SingletonHolder {
        private val manager = FetchManager()

        fun getInstance(): FetchManager {
            return SingletonHolder.manager
        }
    }

    init  {
        createAuthRetrofit()
    }


    private fun createAuthRetrofit() {
        val retrofit = Fetch.getRetrofit(object : NetworkingProvider {
            override fun onTestFailed() {
            }

            override fun url(): String {
                return resolveBaseUrl(BizTypeEnum.AUTH.bizType)
            }
        })
        // Stored unconditionally, replacing any AUTH entry already in the map.
        Fetch.getRetrofits()[BizTypeEnum.AUTH.bizType] = retrofit
    }


    /**
     * Retrofit
     * @param bizType used to build the base url
     */
    private fun createRetrofit(bizType: String, connectTimeout: Long, readTimeout: Long): Retrofit {
        return Fetch.getRetrofit(object : NetworkingProvider {
            override fun onTestFailed() {
            }

            override fun url(): String {
                return buildUrl(bizType)
            }
        }, connectTimeout, readTimeout)
    }

    /**
     * real base url
     */
    private fun resolveBaseUrl(key: String): String {
        // When the cytavel.backend system property is set, it overrides every key.
        System.getProperty("cytavel.backend")?.let { return it }
        // A key containing "http" is taken as a url and skips the environment lookup. Otherwise, a
        // null url from the environment falls through to the biz type table, and if that entry is
        // empty the key itself is returned.
        val realBaseUrl = if (key.contains("http")) {
            null
        } else {
            EnvironmentManger.getInstance().getEnvironment(key).getUrl()
        }
        return realBaseUrl ?: if (getBizTypeBaseUrl(key) != "") getBizTypeBaseUrl(key) else key
    }


    fun <T> createService(bizType: String, serviceClass: Class<T>): T {
        return loadBizType(bizType).create(serviceClass)
    }

    fun <T> createServiceByUrl(bizType: String, serviceClass: Class<T>): T {
        return getOrCreateRetrofit(bizType).create(serviceClass)
    }

    /**
     * biz tag
     */
    fun buildUrl(bizType: String): String {
        System.getProperty("cytavel.backend")?.let { return it }
        val env = EnvironmentManger.getInstance().getEnv()
        var baseUrl = "https://a.gateway.example/"
        when (env) {
            "dev" -> baseUrl = "https://dev-a.gateway.example/"
            "fat" -> baseUrl = "https://fat-a.gateway.example/"
            "uat" -> baseUrl = "https://uat-a.gateway.example/"
            "pre" -> baseUrl = "https://pre-a.gateway.example/"
            "pro" -> baseUrl = "https://a.gateway.example/"
            "vuat" -> baseUrl = "https://vuat-a.gateway.example/"
        }
        return baseUrl + getBizTypeTag(bizType) + "/api"
    }


    /**
     * return Retrofit by bizType
     * @param bizType key of the cached Retrofit
     */
    @JvmOverloads
    fun loadBizType(
        bizType: String,
        connectTimeout: Long = 10L,
        readTimeout: Long = 10L
    ): Retrofit {
        // 1.create retrofit if bizType is not exist
        if (Fetch.getRetrofits()[bizType] == null) {
            // Biz types with no gateway tag resolve their url through resolveBaseUrl, while tagged
            // ones use buildUrl via createRetrofit. Timeouts only affect creation: a cached
            // instance is returned as is, whatever timeouts are passed.
            val retrofit = if (getBizTypeTag(bizType).isEmpty()) {
                Fetch.getRetrofit(object : NetworkingProvider {
                    override fun onTestFailed() {
                    }

                    override fun url(): String {
                        return resolveBaseUrl(bizType)
                    }
                }, connectTimeout, readTimeout)
            } else {
                createRetrofit(bizType, connectTimeout, readTimeout)
            }
            Fetch.getRetrofits()[bizType] = retrofit
            return retrofit
        }

        // 2.return existed retrofit
        return Fetch.getRetrofits()[bizType]!!
    }


    /**
     * getOrCreate Retrofit
     * @param baseUrl key of the cached Retrofit
     */
    @JvmOverloads
    fun getOrCreateRetrofit(
        baseUrl: String, connectTimeout: Long = 10L,
        readTimeout: Long = 10L
    ): Retrofit {
        // 1.create retrofit if bizType is not exist
        if (Fetch.getRetrofits()[baseUrl] == null) {
            // Shares the map with loadBizType, so a baseUrl equal to a cached biz type returns
            // that instance. No gateway tag is ever appended here.
            val retrofit = Fetch.getRetrofit(object : NetworkingProvider {
                override fun onTestFailed() {
                }

                override fun url(): String {
                    return resolveBaseUrl(baseUrl)
                }
            }, connectTimeout, readTimeout)
            Fetch.getRetrofits()[baseUrl] = retrofit
            return retrofit
        }

        // 2.return existed retrofit
        return Fetch.getRetrofits()[baseUrl]!!
    }


    /**
     * Always builds a new instance with newConfig and overwrites the entry for key. A failed test
     * is reported to the environment registered for key.
     */
    fun replaceRetrofit(key: String, newConfig: Config, connectTimeout: Long = 10L, readTimeout: Long = 10L) {
        val newRetrofit = Fetch.getRetrofit(object : NetworkingProvider {
            override fun onTestFailed() {
                EnvironmentManger.getInstance().getEnvironment(key).onTestFailed()
            }

            override fun url(): String {
                return resolveBaseUrl(key)
            }
        }, connectTimeout, readTimeout, newConfig)
        Fetch.getRetrofits()[key] = newRetrofit
    }

    /**
     * Same steps as replaceRetrofit: a new instance with newConfig is stored under key, and test
     * failures are forwarded to that key's environment.
     */
    fun replaceRetrofit2(key: String, newConfig: Config, connectTimeout: Long = 10L, readTimeout: Long = 10L) {
        val newRetrofit = Fetch.getRetrofit(object : NetworkingProvider {
            override fun onTestFailed() {
                EnvironmentManger.getInstance().getEnvironment(key).onTestFailed()
            }

            override fun url(): String {
                return resolveBaseUrl(key)
            }

        }, connectTimeout, readTimeout, newConfig)
        Fetch.getRetrofits()[key] = newRetrofit
    }


    fun addEventListener(eventListener: EventListener) {
        Fetch.addEventListener(eventListener)
    }

    fun removeEventListener(eventListener: EventListener) {
        Fetch.removeEventListener(eventListener)
    }

    fun clearEventListener(eventListener: EventListener) {
        Fetch.unregisterEventListener(eventListener)
    }

    fun addCallListener(callListener: HttpCallListener) {
        Fetch.addCallListener(callListener)
    }

    fun addInterceptor(interceptor: Interceptor, bizType: String) {
        addInterceptor(interceptor, bizType, false)
    }

    /**
     * The interceptor key joins bizType and its resolveBaseUrl result with Fetch.separator. A call
     * with two arguments resolves to the overload above, which passes test as false.
     */
    fun addInterceptor(interceptor: Interceptor, bizType: String, test: Boolean = false) {
        val realBaseUrl = resolveBaseUrl(bizType)
        Fetch.addInterceptor(interceptor, bizType + Fetch.separator + realBaseUrl, test)
    }

    fun setLogEnabled(enabled: Boolean) {
        Fetch.setDebug(enabled)
    }
}
