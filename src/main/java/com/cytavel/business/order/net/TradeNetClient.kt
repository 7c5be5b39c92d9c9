/*
 * Builds Retrofit service instances from the FetchManager client registered for the TRADE business
 * type.
 */
package com.cytavel.business.order.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

object TradeNetClient {

    fun <T> createService(serviceClass: Class<T>): T {
        return FetchManager.getInstance().loadBizType(BizTypeEnum.TRADE.bizType)
            .create(serviceClass)
    }
}
