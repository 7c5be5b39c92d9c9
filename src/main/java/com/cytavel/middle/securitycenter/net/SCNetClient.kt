/*
 * Builds Retrofit service proxies for three gateways: each function fetches the Retrofit instance
 * FetchManager holds for a BizTypeEnum business type and creates an implementation of interface T.
 */
package com.cytavel.middle.securitycenter.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

import retrofit2.Retrofit

object SCNetClient {

    /**
     * Inline and reified, so callers write createHitchService<SomeApi>() without passing a Class.
     */
    inline fun <reified T> createHitchService(): T {
        val retrofit: Retrofit = FetchManager.getInstance().loadBizType(BizTypeEnum.HITCH.bizType)
        return retrofit.create(T::class.java)
    }

    /** 平台网关*/
    inline fun <reified T> createPlatformService(): T {
        val retrofit: Retrofit =
            FetchManager.getInstance().loadBizType(BizTypeEnum.PLATFORM.bizType)
        return retrofit.create(T::class.java)
    }

    /** 绿色出行 */
    inline fun <reified T> createEcoTaxiService(): T {
        val retrofit: Retrofit =
            FetchManager.getInstance().loadBizType(BizTypeEnum.ECOTAXI.bizType)
        return retrofit.create(T::class.java)
    }
}
