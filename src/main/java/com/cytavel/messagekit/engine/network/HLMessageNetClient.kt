/*
 * Creates a network service for the given interface through the shared gateway FetchManager, bound
 * to the PLATFORM business type.
 */
package com.cytavel.messagekit.engine.network

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

object HLMessageNetClient {
    fun <T> createService(serviceClass: Class<T>): T {
        return FetchManager.getInstance()
            .loadBizType(BizTypeEnum.PLATFORM.bizType)
            .create(serviceClass)
    }
}
