/*
 * Declares Retrofit endpoints for reading and adding a user's common addresses, and for sending
 * area aggregation and history destination data. Each one is a POST with a JSON body. Each method
 * only builds a Call, so nothing is sent until the caller executes or enqueues it. Every endpoint
 * is marked @MustLogin.
 */
package com.cytavel.middle.poi_bundle.manager.model.service

import com.cytavel.middle.poi_bundle.manager.model.api.SetHistoryDestinationRequest
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressResponse
import com.cytavel.middle.poi_bundle.searchaddress.model.api.AddCommonAddressRequest
import com.cytavel.middle.poi_bundle.searchaddress.model.api.PoiAddressAggRequest
import com.cytavel.middle.poi_bundle.searchaddress.model.api.PoiCommonAddressRequest
import com.cytavel.middle.poi_bundle.searchaddress.model.api.PoiCommonGrayRequest
import com.cytavel.middle.poi_bundle.searchaddress.model.api.PoiCommonGrayResult
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * Paths are relative, so the base URL comes from whichever Retrofit instance creates this
 * interface.
 */
interface HitchService {

    // 获取公司和家庭地址
    @MustLogin
    @POST("hermes/poi/getCommonAddress")
    fun getCommonAddress(@Body request: PoiCommonAddressRequest): Call<HiResponse<PoiCommonAddressResponse>>

    // 获取公司和家庭地址 灰度接口
    @MustLogin
    @POST("hermes/pickupQuestion/getCommonAddress")
    fun getConfigAddress(@Body request: PoiCommonGrayRequest): Call<HiResponse<PoiCommonGrayResult>>

    // hermes/userAddress/addCommonAddress
    @MustLogin
    @POST("hermes/userAddress/addCommonAddress")
    fun addCommonAddress(@Body request: AddCommonAddressRequest): Call<HiResponse<Any?>>

    // 设置地址聚合
    @MustLogin
    @POST("neptunus/areaAgg/setAreaRes")
    fun setAddressAgg(@Body request: PoiAddressAggRequest): Call<HiResponse<Any?>>

    /**
     * Shares the neptunus/areaAgg prefix with setAddressAgg. The Any? payload means callers can
     * only inspect the HiResponse envelope.
     */
    @MustLogin
    @POST("neptunus/areaAgg/setHistoryDestination")
    fun setHistoryDestination(@Body request: SetHistoryDestinationRequest): Call<HiResponse<Any?>>
}
