package com.cytavel.hitch.business.match.adapter

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.map.model.poi.HLPoiItem
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitWithCallback
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 站点服务：订单起终点附近的推荐上下车点
 */
object StationRepository {

    /** The pick-up (poiType of the start) or drop-off POIs of order [orderId]; null when the call fails. */
    suspend fun matchPoiList(env: String, orderId: String, cityCode: String, poiType: String): List<HLPoiItem>? =
        runCatching {
            FetchManager.getInstance().loadBizType(BizTypeEnum.STATION.bizType)
                .create(StationService::class.java)
                .matchPoiList(MatchPoiListRequest(env, orderId, cityCode, poiType))
                .awaitWithCallback().data
        }.getOrNull()
}

@ActionValue("station.poi.matchPoiList")
class MatchPoiListRequest(var env: String, var orderId: String, override var cityCode: String, var poiType: String) : HitchApiModel()

interface StationService {
    @POST(".")
    fun matchPoiList(@Body request: MatchPoiListRequest): Call<HiResponse<List<HLPoiItem>>>
}
