/*
 * Builds Retrofit service instances from the FetchManager client registered for the PLATFORM
 * business type.
 */
package com.cytavel.business.order.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

object UserNetClient {

    fun <T> createService(serviceClass: Class<T>): T {
        return FetchManager.getInstance().loadBizType(BizTypeEnum.PLATFORM.bizType)
            .create(serviceClass)
    }
}
