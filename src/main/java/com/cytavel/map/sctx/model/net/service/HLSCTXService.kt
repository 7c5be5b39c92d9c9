/*
 * Declares the five SCTX endpoints as Retrofit POST calls whose request object is sent as the
 * body. Each uses the path ".", which Retrofit resolves against its base URL, so all five post to
 * the same address and differ only in body and reply entity.
 */
package com.cytavel.map.sctx.model.net.service

import com.cytavel.map.sctx.model.net.api.HLDriverQueryPositionRequest
import com.cytavel.map.sctx.model.net.api.HLDriverUpdateRouteRequest
import com.cytavel.map.sctx.model.net.api.HLDriverUploadPositionRequest
import com.cytavel.map.sctx.model.net.api.HLPaxUploadPositionRequest
import com.cytavel.map.sctx.model.net.api.HLUpdateOrderRequest
import com.cytavel.map.sctx.model.order.HLUpdateOrderEntity
import com.cytavel.map.sctx.model.position.HLDriverPositionEntity
import com.cytavel.map.sctx.model.position.HLDriverQueryPositionEntity
import com.cytavel.map.sctx.model.position.HLPaxPositionEntity
import com.cytavel.map.sctx.model.route.HLDriverUpdateRouteEntity
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Methods return unexecuted Calls, so nothing is sent until a caller runs or awaits one, as
 * HLSCTXRepo does.
 */
internal interface HLSCTXService {

    //更新订单信息
    @POST(".")
    fun updateOrder(@Body request: HLUpdateOrderRequest): Call<HiResponse<HLUpdateOrderEntity>>

    //司机上报定位
    @POST(".")
    fun uploadDriverPosition(@Body request: HLDriverUploadPositionRequest): Call<HiResponse<HLDriverPositionEntity>>

    //司机查询定位
    @POST(".")
    fun queryDriverPosition(@Body request: HLDriverQueryPositionRequest): Call<HiResponse<HLDriverQueryPositionEntity>>


    //司机更新路线
    @POST(".")
    fun updateDriverRoute(@Body request: HLDriverUpdateRouteRequest): Call<HiResponse<HLDriverUpdateRouteEntity>>

    //乘客上报定位
    @POST(".")
    fun uploadPaxPosition(@Body request: HLPaxUploadPositionRequest): Call<HiResponse<HLPaxPositionEntity>>
}
