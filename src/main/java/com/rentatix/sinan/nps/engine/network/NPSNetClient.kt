package com.rentatix.sinan.nps.engine.network

import com.rentatix.sinan.engine.Config
import retrofit2.Retrofit

/** Holds the gateway Retrofit that the NPS survey requests go through. */
object NPSNetClient {
    @Volatile
    var retrofit: Retrofit? = null
        private set

    @JvmStatic
    fun init(config: Config) {
        retrofit = config.platformRetrofit
    }
}
