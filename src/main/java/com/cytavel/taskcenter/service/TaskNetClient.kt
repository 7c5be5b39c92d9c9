/*
 * Hands out Retrofit service proxies, all created from one shared Retrofit instance.
 */
package com.cytavel.taskcenter.service

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import retrofit2.Retrofit

internal object TaskNetClient {
    /**
     * Built once, on first use, from the MARKETING business type.
     */
    private val retrofitLazy: Lazy<Retrofit> = lazy {
        FetchManager.getInstance().loadBizType(BizTypeEnum.MARKETING.bizType)
    }

    private val retrofit by retrofitLazy

    fun <T> createService(serviceClass: Class<T>): T = retrofit.create(serviceClass)
}
