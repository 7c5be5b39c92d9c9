/*
 * Exposes suspend calls for the two battery queries. Each builds its request, gets an ApiService
 * from ChangeBatteryNetClient, and awaits the Call with awaitHi. It then returns the HiResponse as
 * received. No state is kept between calls.
 */
package com.cytavel.routerprotocol.service.changebattery.network

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHi
import com.cytavel.routerprotocol.service.changebattery.model.BindBatteryDetailBean
import com.cytavel.routerprotocol.service.changebattery.model.MyBatteryBean
import com.cytavel.routerprotocol.service.changebattery.model.request.Battery
import com.cytavel.routerprotocol.service.changebattery.model.request.GetBatteryListRequest
import com.cytavel.routerprotocol.service.changebattery.model.request.GetBindBatteryDetailRequest

object SwitchNetRepo {

    suspend fun queryBindBatteryDetail(batteries: List<Battery>?): HiResponse<BindBatteryDetailBean> {
        val request = GetBindBatteryDetailRequest()
        // A null list is passed through, which leaves the request's batteries null.
        request.batteries = batteries
        return ChangeBatteryNetClient.createService(ApiService::class.java)
            .getBindBatteryDetail(request)
            .awaitHi()
    }

    suspend fun queryBatteryList(): HiResponse<MyBatteryBean> {
        // Needs no fields set, because BaseRequest has already filled in the city and area codes.
        val request = GetBatteryListRequest()
        return ChangeBatteryNetClient.createService(ApiService::class.java)
            .getBatteryList(request)
            .awaitHi()
    }
}
