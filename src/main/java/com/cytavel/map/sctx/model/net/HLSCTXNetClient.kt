/*
 * Builds network service interfaces through the shared FetchManager, loading the LOCATION business
 * type before creating the interface from its class.
 */
package com.cytavel.map.sctx.model.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.map.sctx.model.net.service.HLSCTXService

object HLSCTXNetClient {

    //拿到 Retrofit 网络接口
    private inline fun <reified T> getService(): T {
        return FetchManager.getInstance().loadBizType(BizTypeEnum.LOCATION.bizType).create(T::class.java)
    }

    internal fun getSCTXService(): HLSCTXService {

        // A new lookup runs on every call, since nothing is cached in this object.
        return FetchManager.getInstance().loadBizType(BizTypeEnum.LOCATION.bizType).create(HLSCTXService::class.java)

    }
}
