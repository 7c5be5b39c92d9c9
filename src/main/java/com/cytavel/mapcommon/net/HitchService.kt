/*
 * Retrofit interface for the hitch gray-result call, built through
 * VehicleNetClient.createHitchService.
 */
package com.cytavel.mapcommon.net

import com.cytavel.mapcommon.net.model.CommonGrayResult
import com.cytavel.mapcommon.net.model.GetGreyResultRequest
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface HitchService {

    /**
     * Posts to the base URL path itself, with the request serialized as the body.
     */
    @POST(".")
    @MustLogin
    fun getGreyResult(@Body request: GetGreyResultRequest): Call<HiResponse<CommonGrayResult>>
}
