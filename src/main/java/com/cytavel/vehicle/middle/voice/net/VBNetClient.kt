/*
 * Hands out network service proxies. Each call asks FetchManager for the client bound to a
 * business type and creates a VBService from it. The station type and the taxi type are used.
 */
package com.cytavel.vehicle.middle.voice.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

object VBNetClient {

    /**
     * Reified so that T::class.java is known at runtime for create.
     */
    inline fun <reified T> getService(type: String): T {
        return FetchManager.getInstance().loadBizType(bizType = type).create(T::class.java)
    }

    fun getVBService(): VBService {
        return getService(BizTypeEnum.STATION.bizType)
    }

    fun getTaxiService(): VBService {
        return getService(BizTypeEnum.ECOTAXI.bizType)
    }

}
