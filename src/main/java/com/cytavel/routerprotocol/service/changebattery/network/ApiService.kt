/*
 * Declares two Retrofit POST calls, both marked @MustLogin, whose bodies come back wrapped in
 * HiResponse. SwitchNetRepo builds the proxy and awaits them.
 */
package com.cytavel.routerprotocol.service.changebattery.network

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.routerprotocol.service.changebattery.model.BindBatteryDetailBean
import com.cytavel.routerprotocol.service.changebattery.model.MyBatteryBean
import com.cytavel.routerprotocol.service.changebattery.model.request.GetBatteryListRequest
import com.cytavel.routerprotocol.service.changebattery.model.request.GetBindBatteryDetailRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface ApiService {

    @POST(".")
    @MustLogin
    fun getBindBatteryDetail(@Body request: GetBindBatteryDetailRequest): Call<HiResponse<BindBatteryDetailBean>>

    @POST(".")
    @MustLogin
    fun getBatteryList(@Body request: GetBatteryListRequest): Call<HiResponse<MyBatteryBean>>
}
