/*
 * Declares three POST calls. Each is marked as needing a login and sends its request model as the
 * JSON body. Responses wrap an entity type in HiResponse.
 */
package com.cytavel.vehicle.middle.voice.net

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.vehicle.middle.voice.model.api.AckVoiceInfoReq
import com.cytavel.vehicle.middle.voice.model.api.DriverVoiceFileReq
import com.cytavel.vehicle.middle.voice.model.api.OSSConfigRequest
import com.cytavel.vehicle.middle.voice.model.entity.OSSConfigEntity
import com.cytavel.vehicle.middle.voice.model.entity.VoiceFilesEntity

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface VBService {

    @MustLogin
    @POST()
    fun getOSSConfig(@Body request: OSSConfigRequest): Call<HiResponse<OSSConfigEntity>>

    @MustLogin
    @POST()
    fun getVoiceFiles(@Body request: DriverVoiceFileReq): Call<HiResponse<VoiceFilesEntity>>

    @MustLogin
    @POST()
    fun ackVoiceInfo(@Body request: AckVoiceInfoReq): Call<HiResponse<Any>>

}
