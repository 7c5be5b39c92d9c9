package com.cytavel.vehicle.tts.repo

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Asks the backend for a Baidu TTS access token; the answer's data holds access_token and
 * expires_in (seconds).
 */
@ActionValue("hitch.tts.baidu.accessToken")
class VehicleBaiduTTSTokenRequest : BaseApiModel()

interface VehicleTTSService {
    @POST(".")
    fun baiduAccessToken(@Body request: VehicleBaiduTTSTokenRequest): Call<HiResponse<Any>>
}

object VehicleTTSRepo {

    suspend fun baiduAccessToken(request: VehicleBaiduTTSTokenRequest): HiResponse<Any> =
        FetchManager.getInstance().loadBizType(bizType = BizTypeEnum.HITCH.bizType)
            .create(VehicleTTSService::class.java).baiduAccessToken(request).await()
}
