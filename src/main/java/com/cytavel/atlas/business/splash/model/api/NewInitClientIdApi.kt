/*
 * Retrofit service for the init calls. Both methods POST to the same path ".", and their bodies
 * differ by type and by ActionValue annotation.
 */
package com.cytavel.atlas.business.splash.model.api

import com.cytavel.devicefingerprint.entity.ServerDeviceTokenResp
import com.cytavel.networking.http.core.HiResponse

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 初始化接口
 */
interface NewInitClientIdApi {
    /**
     * 新初始化接口
     */
    @POST(".")
    fun getClientInfo(@Body model: InitClientIdApiRequest): Observable<HiResponse<String?>>

    /**
     * The nullable device token response arrives wrapped in HiResponse.
     */
    @POST(".")
    fun getHelloDeviceToken(@Body model: HelloDeviceTokenReq): Observable<HiResponse<ServerDeviceTokenResp?>>
}
