package com.cytavel.platform.scan.internal.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

/**
 * The scan pages' services, on the platform gateway.
 */
object ScanNetClient {

    fun <T> getService(serviceClass: Class<T>): T {
        return FetchManager.getInstance().loadBizType(BizTypeEnum.PLATFORM.bizType).create(serviceClass)
    }
}
