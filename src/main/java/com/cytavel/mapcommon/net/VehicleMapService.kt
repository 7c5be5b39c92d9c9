/*
 * Retrofit interface that queries user positions through the ecotaxi client created in
 * VehicleMapRepo.
 */
package com.cytavel.mapcommon.net

import com.cytavel.mapcommon.net.model.VehicleUserPositionReq
import com.cytavel.mapcommon.net.model.VehicleUserPositionRes
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface VehicleMapService {
    /**
     * Posts to the base URL, and the response wraps a list of positions.
     */
    @POST(".")
    @MustLogin
    fun queryUserPosition(@Body request: VehicleUserPositionReq): Call<HiResponse<List<VehicleUserPositionRes>>>
}
