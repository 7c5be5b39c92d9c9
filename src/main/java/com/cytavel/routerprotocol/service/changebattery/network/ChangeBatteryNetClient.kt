/*
 * Creates API service instances from the gateway set up for the SWITCHPOWER business type.
 */
package com.cytavel.routerprotocol.service.changebattery.network

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

object ChangeBatteryNetClient {
    fun <T> createService(serviceClass: Class<T>): T {
        // Nothing is cached here, so each call goes back to FetchManager.
        return FetchManager.getInstance().loadBizType(BizTypeEnum.SWITCHPOWER.bizType).create(serviceClass)
    }
}
