/*
 * Exposes the location-service network interface, created by the gateway fetch manager under the
 * location business type.
 */
package com.cytavel.map.model.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.map.model.net.service.HLMapService

object HLMapNetClient {

    /**
     * Reified lets the Service class reach create() without the caller passing it;
     * getLBSMapService relies on return-type inference.
     */
    private inline fun <reified Service : Any> getService(): Service {
        return FetchManager.getInstance()
            .loadBizType(BizTypeEnum.LOCATION.bizType).create(Service::class.java)
    }

    fun getLBSMapService(): HLMapService{
        return getService()
    }
}
