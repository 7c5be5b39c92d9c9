/*
 * Creates an implementation of the given service interface from the shared FetchManager, bound to
 * the PLATFORM business type.
 */
package com.cytavel.bundlelibrary.web.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

/**
 * 网络请求客户端
 *
 */

object WebNetClient {

    fun <T> createService(serviceClass: Class<T>): T {

        return FetchManager.getInstance(

        ).loadBizType(BizTypeEnum.PLATFORM.bizType).create(serviceClass)
    }
}
