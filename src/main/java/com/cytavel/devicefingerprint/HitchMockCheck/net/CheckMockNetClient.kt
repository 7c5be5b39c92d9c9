/*
 * Supplies service instances for the mock-check API from the shared FetchManager gateway, using
 * the PLATFORM business type.
 */
package com.cytavel.devicefingerprint.HitchMockCheck.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import retrofit2.Retrofit

object CheckMockNetClient {

    private var retrofit: Retrofit? = null

    /**
     * Each call goes back to FetchManager for the platform client instead of caching the service
     * it creates.
     */
    fun <T> createService(serviceClass: Class<T>): T {
        return FetchManager.getInstance()
            .loadBizType(BizTypeEnum.PLATFORM.bizType)
            .create(serviceClass)
    }

    fun setRetrofit(retrofit: Retrofit) {
        this.retrofit = retrofit
    }
}
