package com.cytavel.vehicle.configdata.model.repo

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.vehicle.configdata.model.api.GetCityExpressOpenRequest
import com.cytavel.vehicle.configdata.model.api.GetMainConfigRequest
import com.cytavel.vehicle.configdata.model.api.VehicleCityExpressOpenRequest
import com.cytavel.vehicle.configdata.model.api.VehicleMainConfigRequest
import com.cytavel.vehicle.configdata.model.entity.HitchCityExpressOpenStauts
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import com.cytavel.vehicle.configdata.model.entity.VehicleConfigInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 配置数据接口，action 由各请求类的 @ActionValue 指定
 */
interface ConfigDataService {

    @POST(".")
    fun mainConfigService(@Body request: GetMainConfigRequest): Call<HiResponse<MainConfigInfo>>

    @POST(".")
    fun vehicleMainConfigService(@Body request: VehicleMainConfigRequest): Call<HiResponse<VehicleConfigInfo>>

    @POST(".")
    fun isCityExpressOpen(@Body request: GetCityExpressOpenRequest): Call<HiResponse<HitchCityExpressOpenStauts>>

    @POST(".")
    fun isVechileCityExpressOpen(@Body request: VehicleCityExpressOpenRequest): Call<HiResponse<Any>>
}
