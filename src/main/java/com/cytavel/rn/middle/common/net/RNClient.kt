/*
 * Builds Retrofit service proxies from the instance FetchManager returns for a bizType;
 * getCommonService is the public entry point.
 */
package com.cytavel.rn.middle.common.net

import com.cytavel.gateway.FetchManager

object RNClient {
    private inline fun <reified T : Any> createService(bizType: String): T {
        val retrofit = FetchManager.getInstance().loadBizType(bizType)
        return retrofit.create(T::class.java)
    }

    fun getCommonService(bizType: String): RNCommonService {
        return createService(bizType)
    }
}
