/*
 * Builds gateway service proxies, each bound to one business type through the shared FetchManager
 * instance.
 */
package com.cytavel.userbundle.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

object UserNetClient {
    fun <T> createPlatformService(serviceClass: Class<T>): T {
        return FetchManager.getInstance().loadBizType(BizTypeEnum.PLATFORM.bizType).create(serviceClass)
    }

    /**
     * Same as createPlatformService; getService below also returns a PLATFORM-bound service.
     */
    fun <T> createService(serviceClass: Class<T>): T = createPlatformService(serviceClass)

    fun <T> getService(serviceClass: Class<T>): T = createPlatformService(serviceClass)

    /**
     * Binds to MARKETING instead of PLATFORM; createRegisterGatewayService below does the same for
     * HICTHREGISTERGW.
     */
    fun <T> createMarketingService(serviceClass: Class<T>): T {
        return FetchManager.getInstance().loadBizType(BizTypeEnum.MARKETING.bizType).create(serviceClass)
    }

    fun <T> createRegisterGatewayService(serviceClass: Class<T>): T {
        return FetchManager.getInstance().loadBizType(BizTypeEnum.HICTHREGISTERGW.bizType).create(serviceClass)
    }

}
