/*
 * Looks up, through the WMRouter service registry, the IDriverAuthBusinessService registered under
 * SERVICE_IMPL_NAME; callers must handle a null result.
 */
package com.cytavel.routerprotocol.service.driverauth

import com.sankuai.waimai.router.Router

/**
 * 司机认证服务获取入口
 */
object DriverAuthServiceManager {
    const val SERVICE_IMPL_NAME = "IDriverAuthBusinessServiceImpl"

    fun getDriverAuthBusinessService(): IDriverAuthBusinessService? {
        return Router.getService(IDriverAuthBusinessService::class.java, SERVICE_IMPL_NAME)
    }
}
