/*
 * Builds OkHttp clients and Retrofit instances and keeps the shared state they are built from.
 * init stores the context and config, creates the shared RequestCrypto and builds the base
 * okHttpClient. getRetrofit then copies that base client or builds a new one, so init must run
 * first. Every client built here gets the same event-listener proxy, so listeners can be added or
 * removed later without rebuilding a client. The retrofits map is keyed by business type;
 * addInterceptor and removeInterceptor replace an entry with a Retrofit on a rebuilt client,
 * because an OkHttpClient cannot be changed after it is built.
 */
package com.cytavel.networking.http.core

import android.content.Context
import android.util.Log
import com.cytavel.library.encrypt.RequestCrypto
import com.cytavel.networking.http.core.aware.ApiModelFieldAutoWire
import com.cytavel.networking.http.core.cache.CytaVelCacheInterceptor
import com.cytavel.networking.utils.VersionUtils
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Dispatcher
import okhttp3.EventListener
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

internal object FetchProxy {
    /**
     * Copy-on-write list, so adding a listener while another thread iterates it does not throw
     * ConcurrentModificationException.
     */
    val callListeners = CopyOnWriteArrayList<HttpCallListener>()
    /**
     * Only insertInterceptor and removeInterceptor write this map; getRetrofit never stores what
     * it returns.
     */
    internal val retrofits = HashMap<String, Retrofit>()
    private val eventListenerProxy = InnerEventListenerProxy()
    /**
     * Lazy, so it reads context on first use, which must come after init. Size is 1024 * 1024 * 10
     * = 10485760 bytes. The Cache object is created once and shared by every client that enables
     * caching.
     */
    private val netCache: Cache by lazy {
        Cache(File(context.cacheDir, "net_cache"), 1024 * 1024 * 10.toLong())
    }
    lateinit var config: Config
    lateinit var context: Context
    lateinit var requestCrypto: RequestCrypto
    /**
     * Set in init to the inverse of config.httpsEnabled and passed to buildClient as the
     * CytavelInterceptor flag.
     */
    var debugMode = false
    /**
     * 根据okhttpClient 以及超时定制一个专门给自己使用的okhttpClient
     */
    private fun newClient(connectTimeout: Long, readTimeout: Long): OkHttpClient {
        // Copies the base client from init, keeping its interceptors, cache and event listener,
        // and changes only the timeouts (in seconds).
        val builder = okHttpClient.newBuilder()
        with(builder) {
            connectTimeout(connectTimeout, TimeUnit.SECONDS)
            readTimeout(readTimeout, TimeUnit.SECONDS)
        }
        return builder.build()
    }

    /**
     * Used for an explicit Config that has no okHttpClient of its own. It starts from scratch,
     * since in that case config.okHttpClient is null here.
     */
    private fun buildConfigClient(config: Config, connectTimeout: Long = 10, readTimeout: Long = 10): OkHttpClient {
        val okHttpClient = config.okHttpClient
        val builder = okHttpClient?.newBuilder() ?: OkHttpClient.Builder()
        with(builder) {
            eventListener(eventListenerProxy)
            if (config.dnsEnabled && config.dns != null) {
                dns(config.dns)
            }
            //根据配置设置应用的线程池
            config.executor?.let {
                // The dispatcher runs on the configured executor. For example, 8 available
                // processors allow 32 concurrent requests per host.
                val dispatcher = Dispatcher(it)
                //最大连接数4倍cpu数
                dispatcher.maxRequestsPerHost = Runtime.getRuntime().availableProcessors() * 4
                dispatcher(dispatcher)
            }
            //自定义拦截器
            config.applicationInterceptors.forEach {
                addInterceptor(it)
            }
            //定制默认拦截器
            addInterceptor(CytavelInterceptor(!config.httpsEnabled))
            //缓存拦截器
            if (config.tracingEnabled) {
                val cache = netCache
                cache(cache)
                // Creates a new RequestCrypto from this config's httpsEnabled instead of reusing
                // the shared requestCrypto.
                addInterceptor(CytaVelCacheInterceptor(cache,
                        RequestCrypto(context.assets, config.httpsEnabled)))
            }
            // When the passed config's cryptoEnabled differs from the global one, setDebug copies
            // it into FetchProxy.config, so building this client also changes global state.
            if (FetchProxy.config.cryptoEnabled != config.cryptoEnabled) {
                setDebug(config.cryptoEnabled)
            }


            Log.i("dddddd,", "config.isAddCryptoInterceptor is ${config.metricsEnabled}")
            if ( config.metricsEnabled) {
                Log.i("dddddd,", "config.secretUrl is ${config.userAgent}")
                //加解密拦截器
                addInterceptor(PreCryptoInterceptor())
                // PreCryptoInterceptor is added first, so it runs before CryptoInterceptor in the
                // chain.
                addInterceptor(CryptoInterceptor(context,config.userAgent,
                        RequestCrypto(context.assets, config.httpsEnabled),config.logEnabled))
            }

            // Set last, so these timeouts override any timeouts from config.okHttpClient.
            connectTimeout(connectTimeout, TimeUnit.SECONDS)
            readTimeout(readTimeout, TimeUnit.SECONDS)

        }
        return builder.build()
    }

    /**
     * Chain order: application interceptors, CytavelInterceptor, cache, PreCrypto, Crypto. Then
     * cryptoInterceptors, config.networkInterceptors and loggingInterceptors go in as network
     * interceptors.
     */
    private fun buildClient(debug: Boolean, okHttpClient: OkHttpClient?, debugMode: Boolean, isTracLog: Boolean, connectTimeout: Long, readTimeout: Long): OkHttpClient {
        // newBuilder keeps the interceptors of the passed client, and everything added below is
        // appended after them.
        val builder = okHttpClient?.newBuilder() ?: OkHttpClient.Builder()
        with(builder.connectTimeout(connectTimeout, TimeUnit.SECONDS).readTimeout(readTimeout, TimeUnit.SECONDS)) {
            eventListener(eventListenerProxy)
            //自定义拦截器
            config.applicationInterceptors.forEach {
                addInterceptor(it)
            }
            config.cryptoInterceptors.forEach {
                builder.addNetworkInterceptor(it)
            }
            //定制默认拦截器
            addInterceptor(CytavelInterceptor(debug))
            //缓存拦截器
            if (isTracLog) {
                // isTracLog is config.tracingEnabled at both call sites.
                val cache = netCache
                cache(cache)
                addInterceptor(CytaVelCacheInterceptor(cache,requestCrypto))
            }
            if (config.metricsEnabled) {
                //加解密拦截器
                addInterceptor(PreCryptoInterceptor())
                // At both call sites, the debugMode parameter receives a logEnabled value, not
                // FetchProxy.debugMode.
                addInterceptor(CryptoInterceptor(context,config.userAgent,requestCrypto, debugMode))
            }
            config.networkInterceptors.forEach {
                builder.addNetworkInterceptor(it)
            }
            config.loggingInterceptors.forEach {
                builder.addNetworkInterceptor(it)
            }
        }
        return builder.build()
    }

    private fun insertInterceptor(retrofit: Retrofit?, interceptor: Interceptor?, key: String, atEnd: Boolean) {
        // A null Retrofit or interceptor, or a call factory that is not an OkHttpClient, leaves
        // the map unchanged.
        retrofit?.let { itRetrofit ->
            interceptor?.let { itInterceptor ->
                itRetrofit.callFactory().let {
                    if (it is OkHttpClient) {
                        val newBuilder = it.newBuilder()
                        if (atEnd) {
                            newBuilder.interceptors().add(itInterceptor)
                        } else {
                            // Index 0 makes the new interceptor the outermost application
                            // interceptor, so it sees the request first.
                            newBuilder.interceptors().add(0, itInterceptor)
                        }
                        // Replaces only the map entry; Retrofit instances and services obtained
                        // earlier keep the old client.
                        retrofits[key] = itRetrofit.newBuilder().callFactory(newBuilder.build()).build()
                    }
                }
            }
        }
    }

    /**
     * A null provider becomes a placeholder whose URL is the same fixed base used by the default
     * path.
     */
    private fun supportBaseUrl(provider: NetworkingProvider?): NetworkingProvider {
        return provider ?: object : NetworkingProvider {
            override fun onTestFailed() {}

            override fun url(): String = "http://base/"
        }
    }

    //按默认配置构造retrofit
    @JvmOverloads
    fun getRetrofit(provider: NetworkingProvider?, connectTimeout: Long = 10, readTimeout: Long = 10): Retrofit {
        // The base URL below is always the placeholder; the provider, or its replacement, only
        // reaches SignConverter.
        val innerProvider = supportBaseUrl(provider)
        //构造一个定制的okhttpclient
        var newClient = newClient(connectTimeout, readTimeout)
        //获取自定义的加解密配置
        val newConfig = innerProvider.customCryptoConfig()
        // Only logEnabled of the custom config is compared. A differing value builds a new client
        // from config.okHttpClient instead of copying the base client. For example, global false
        // and provider true gives CryptoInterceptor a true log flag, as long as metricsEnabled is
        // set.
        if (newConfig != null && newConfig.logEnabled != config.logEnabled) {
            newClient = buildClient(debugMode, config.okHttpClient,
                    newConfig.logEnabled, config.tracingEnabled, connectTimeout, readTimeout)
        }
        return Retrofit.Builder()
                .baseUrl("http://base/")
                .callFactory(newClient)
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(SignConverter.createFactory(innerProvider, config.authInfoProvider, config))
                .build()
    }

    //构造retrofit
    fun getRetrofit(provider: NetworkingProvider?, connectTimeout: Long = 10, readTimeout: Long = 10, config: Config? = null): Retrofit {

        // With an explicit config, its okHttpClient is used as-is when present, and the base URL
        // comes from the provider or config.baseUrl. The converter receives the passed config.
        return if (config == null) {

            //默认用户逻辑
            val innerProvider = supportBaseUrl(provider)
            //构造一个定制的okhttpclient
            var newClient = newClient(connectTimeout, readTimeout)
            //获取自定义的加解密配置
            val newConfig = innerProvider.customCryptoConfig()
            // Same steps as the overload with no config.
            if (newConfig != null && newConfig.logEnabled != this.config.logEnabled) {
                newClient = buildClient(debugMode, this.config.okHttpClient,
                        newConfig.logEnabled, this.config.tracingEnabled, connectTimeout, readTimeout)
            }
            Retrofit.Builder()
                    .baseUrl("http://base/")
                    .callFactory(newClient)
                    .addCallAdapterFactory(CoroutineCallAdapterFactory())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(SignConverter.createFactory(innerProvider, this.config.authInfoProvider, this.config))
        } else {
            val providerTarget = provider ?: object : NetworkingProvider {
                override fun onTestFailed() {}

                override fun url(): String = config.baseUrl
            }
            //快速配置用户逻辑
            //构造一个定制的okhttpclient
            val newClient = config.okHttpClient ?: buildConfigClient(config, connectTimeout, readTimeout)
            // Here the base URL is a real URL from the provider or config.baseUrl; Retrofit
            // rejects it with IllegalArgumentException unless it is an HTTP URL whose path ends in
            // "/".
            Retrofit.Builder()
                    .baseUrl(providerTarget.url())
                    .callFactory(newClient)
                    .addCallAdapterFactory(CoroutineCallAdapterFactory())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(SignConverter.createFactory(providerTarget, config.authInfoProvider, config))
        }.build()
    }

    //初始化配置信息
    fun init(context: Context, config: Config) {
        // config and context are set before requestCrypto and buildClient, which read them, and
        // before anything touches the lazy netCache. Calling init again adds config.callListener a
        // second time and replaces the base client.
        FetchProxy.config = config
        FetchProxy.context = context.applicationContext
        requestCrypto = RequestCrypto(context.assets, config.httpsEnabled)
        callListeners.add(config.callListener)
        debugMode = !config.httpsEnabled
        // The base client uses 10-second timeouts; newClient copies it and sets the caller's
        // timeouts.
        okHttpClient = buildClient(debugMode, config.okHttpClient, config.logEnabled, config.tracingEnabled, 10, 10)
        ApiModelFieldAutoWire.init(context.applicationContext)
    }

    /**
     * 设置当前模式是预发布模式还是正式环境模式
     */
    fun setDebug(debug: Boolean) {
        // Clients already built are not changed; buildConfigClient compares later configs against
        // this value.
        config.cryptoEnabled = debug
    }

    fun addCallListener(callListener: HttpCallListener) {
        callListeners.add(callListener)
    }

    fun addEventListener(eventListener: EventListener) {
        eventListenerProxy.add(eventListener)
    }

    fun removeEventListener(eventListener: EventListener) {
        eventListenerProxy.remove(eventListener)
    }

    fun unregisterEventListener(eventListener: EventListener) {
        eventListenerProxy.unregister(eventListener)
    }



    /**
     * Computed on every access from context, so it needs init.
     */
    val versionName:String get() =  VersionUtils.getSplitBarVersionName(context)

    @JvmStatic
    fun removeInterceptor(interceptor: Interceptor, key: String) {
        // A missing key does nothing. Removal matches on equality and only searches application
        // interceptors, so network interceptors are unaffected.
        retrofits[key]?.let { itRetrofit ->
            itRetrofit.callFactory().let {
                if (it is OkHttpClient) {
                    val newBuilder = it.newBuilder()
                    newBuilder.interceptors().remove(interceptor)
                    retrofits[key] = itRetrofit.newBuilder().callFactory(newBuilder.build()).build()
                }
            }
        }
    }

    @JvmStatic
    fun addInterceptor(interceptor: Interceptor, key: String, url: String, atEnd: Boolean = false) {
        // With no Retrofit under the key, one is built on the default path, where the URL reaches
        // only the converter; insertInterceptor then stores it under the key.
        insertInterceptor(retrofits[key] ?: getRetrofit(object : NetworkingProvider {
                        override fun onTestFailed() {}

                        override fun url(): String = url
                    }
            ), interceptor, key, atEnd)
    }

    /**
     * Set by init; newClient copies it for each default-path Retrofit.
     */
    lateinit var okHttpClient: OkHttpClient
}
