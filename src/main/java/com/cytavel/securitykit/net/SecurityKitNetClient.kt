/*
 * Singleton handing out Retrofit service proxies for the security module.
 */
package com.cytavel.securitykit.net

import retrofit2.Retrofit

object SecurityKitNetClient {

    /**
     * Calling getService before initEnv throws UninitializedPropertyAccessException.
     */
    private lateinit var retrofit2: Retrofit

    /**
     * 加密模块接口
     */
    fun <T> getService(serviceClass: Class<T>): T {
        return retrofit2.create(serviceClass)
    }


    fun initEnv(retrofit: Retrofit) {
        retrofit2 = retrofit
    }
}
