/*
 * Looks up the location service from the router on every access, using the shared key. The result
 * is nullable, so callers must handle a missing implementation.
 */
package com.cytavel.map.location.service

import com.cytavel.map.location.service.config.LocationServiceConfig.MAP_LOCATION_SERVICE_IMPL_KEY
import com.cytavel.map.location.service.services.IMapLocationService
import com.sankuai.waimai.router.Router

object LocationServiceManager {
    /**
     * 获取地图定位相关功能的接口
     */
    val mapLocationService: IMapLocationService?
        get() = Router.getService(
            IMapLocationService::class.java,
            MAP_LOCATION_SERVICE_IMPL_KEY
        )
}
