/*
 * Creates typed service proxies from the gateway FetchManager, bound to either the marketing or
 * the platform business type; each call asks FetchManager afresh.
 */
package com.cytavel.advertbundle.netapi.client

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

object AdvertNetClient {

    fun <T> getMarketingService(serviceClass: Class<T>): T {
        return FetchManager.getInstance().loadBizType(BizTypeEnum.MARKETING.bizType).create(serviceClass)
    }

    fun <T> getPlatformService(serviceClass: Class<T>): T {
        return FetchManager.getInstance().loadBizType(BizTypeEnum.PLATFORM.bizType).create(serviceClass)
    }
}
