package com.cytavel.map.navigator.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

/**
 * 导航模块的网络服务入口（经平台网关）
 */
object NaviNetClient {

    fun <T> createService(serviceClass: Class<T>): T =
        FetchManager.getInstance().loadBizType(BizTypeEnum.PLATFORM.bizType).create(serviceClass)
}
