/*
 * Holds one shared HitchMapService, which FetchManager builds with the hitch business type loaded
 * before the service interface is created.
 */
package com.cytavel.maphitch.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.mapcommon.net.VehicleNetClient

/**
 *@Description 顺风车地图接口
 */
object HitchMapRepo {

    /**
     * Built once, on the first read of hitchMapService; later reads reuse that instance.
     */
    private val hitchMapServiceLazy = lazy {
        val bikeNetClient = VehicleNetClient
        FetchManager.getInstance()
            .loadBizType(BizTypeEnum.HITCH.bizType)
            .create(HitchMapService::class.java)
    }
    val hitchMapService: HitchMapService
        get() = hitchMapServiceLazy.value
}
