/*
 * Builds Retrofit service implementations from the Retrofit stored in the SDK's init config.
 */
package com.cytavel.allpay.net

import com.cytavel.allpay.init.InitDataHolder

object HelloAllPayNetClient {

    fun <T> createService(serviceClass: Class<T>): T {
        // Throws IllegalStateException when either the config or its retrofit is null.
        val retrofit = InitDataHolder.instance.config?.retrofit ?: throw IllegalStateException("支付初始化错误，请初始化网络模块")
        return retrofit.create(serviceClass)
    }
}
