/*
 * Resolves the passenger-side business services through WMRouter's Router.getService by interface
 * and key, so callers get implementations without referencing their classes.
 */
package com.cytavel.routerprotocol.service.ecopax

import com.sankuai.waimai.router.Router

/**
 * 乘客端业务服务集合入口.
 *
 */
object EcoPaxServiceManager {

    /**
     * 获取乘客业务服务
     */
    fun getPaxBusinessService(): IEcoPaxBusinessService {
        return Router.getService(IEcoPaxBusinessService::class.java, "EcoPaxBusinessServiceImpl")
    }

    /**
     * 获取站点业务服务
     */
    fun getStationBusinessService(): IEcoStationBusinessService {
        return Router.getService(IEcoStationBusinessService::class.java, "EcoPaxBusinessServiceImpl")
    }

}
