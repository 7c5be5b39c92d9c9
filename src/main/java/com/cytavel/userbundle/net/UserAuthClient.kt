/*
 * Creates gateway service proxies for user authorization calls, bound to the AUTH business type.
 */
package com.cytavel.userbundle.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

/**
 * 用户授权相关网关服务
 */
object UserAuthClient {

    fun <T> createService(serviceClass: Class<T>): T {
        return FetchManager.getInstance().loadBizType(BizTypeEnum.AUTH.bizType).create(serviceClass)
    }
}
