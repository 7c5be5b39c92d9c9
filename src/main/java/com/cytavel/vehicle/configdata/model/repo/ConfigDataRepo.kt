/*
 * Sends the config requests for the hitch business type. Each public suspend function builds a
 * request model, passes it to a service created through the gateway, and suspends in
 * awaitResponse, forwarding the optional callback. The getter for configService calls getService
 * on every access rather than keeping a service in a field.
 */
package com.cytavel.vehicle.configdata.model.repo

import com.cytavel.gateway.FetchManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitResponse
import com.cytavel.networking.http.core.callback.ApiCallback
import com.cytavel.vehicle.configdata.model.api.GetCityExpressOpenRequest
import com.cytavel.vehicle.configdata.model.api.GetMainConfigRequest
import com.cytavel.vehicle.configdata.model.api.VehicleCityExpressOpenRequest
import com.cytavel.vehicle.configdata.model.api.VehicleMainConfigRequest
import com.cytavel.vehicle.configdata.model.entity.HitchCityExpressOpenStauts
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import com.cytavel.vehicle.configdata.model.entity.VehicleConfigInfo

object ConfigDataRepo {

    private const val BUSINESS_TYPE_HITCH = "hitch"  // business type

    /**
     * Reified T lets callers name only the type; T::class.java is the interface handed to create
     * after the gateway is set to the hitch business type.
     */
    private inline fun <reified T> getService(): T {
        return FetchManager.getInstance().loadBizType(BUSINESS_TYPE_HITCH).create(T::class.java)
    }

    val configService: ConfigDataService get() = getService<ConfigDataService>()

    /**
     * 残享主界面配置
     */
    @Deprecated("使用批量接口替代")
    suspend fun getMainConfig(callback: ApiCallback? = null): HiResponse<MainConfigInfo> {
        val apiModel = GetMainConfigRequest()
        return awaitResponse(configService
            .mainConfigService(apiModel), callback, catch = true)
    }

    /**
     * 残享主界面配置(二轮)
     */
    suspend fun getVeihcleMainConfig(callback: ApiCallback? = null): HiResponse<VehicleConfigInfo> {
        val apiModel = VehicleMainConfigRequest()
        return awaitResponse(configService
            .vehicleMainConfigService(apiModel), callback, catch = true)
    }
    @Deprecated("使用批量接口替代")
    suspend fun isCityOpenExpress(
        greyKey: String = "deliver.open.city",
        cityCode: String,
        callback: ApiCallback? = null
    ): HiResponse<HitchCityExpressOpenStauts> {
        // greyKey defaults to deliver.open.city, so callers usually pass only the city code; apply
        // fills both fields before the request is sent.
        val apiModel = GetCityExpressOpenRequest().apply {
            this.greyKey = greyKey
            this.cityCode = cityCode
        }
        return awaitResponse(
            configService.isCityExpressOpen(apiModel),
            callback,catch = true
        )
    }

    /**
     * 二轮是否支持快递到点业务
     */
    suspend fun isVehicleCityOpenExpress(
        gk: String = "deliver.open.city",
        cityCode: String,
        callback: ApiCallback? = null
    ): HiResponse<Any> {
                // Mirrors isCityOpenExpress, but the key is written to greyKeys and the response
                // body is typed as Any, so callers must cast it to use it.
                val apiModel = VehicleCityExpressOpenRequest().apply {
                    greyKeys = gk
                    this.cityCode = cityCode
                }
        return awaitResponse(
            configService.isVechileCityExpressOpen(apiModel),
            callback,catch = true
        )
    }
}
