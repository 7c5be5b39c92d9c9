/*
 * Declares one Retrofit POST to the base URL that reports a push message acknowledgement and
 * returns a Boolean payload.
 */
package com.cytavel.vehicle.pull

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.vehicle.pull.model.VehicleMsgAckReq

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface VehicleAckService {
    @POST(".")
    fun reportMsgAck(@Body request: VehicleMsgAckReq): Call<HiResponse<Boolean>>
}
