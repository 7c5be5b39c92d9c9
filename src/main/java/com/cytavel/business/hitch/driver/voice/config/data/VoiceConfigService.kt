package com.cytavel.business.hitch.driver.voice.config.data

import com.cytavel.business.hitch.driver.voice.config.data.request.VoiceAsrConfigRequest
import com.cytavel.business.hitch.driver.voice.config.data.request.VoiceOssConfigRequest
import com.cytavel.business.hitch.driver.voice.config.data.request.VoiceRecognitionReportRequest
import com.cytavel.business.hitch.driver.voice.config.data.response.VoiceAsrConfigResponse
import com.cytavel.business.hitch.driver.voice.config.data.response.VoiceOssConfigResponse
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Gateway calls of the driver's voice listening; each request's action names the call.
 */
interface VoiceConfigService {
    @POST(".")
    fun getAsrConfig(@Body request: VoiceAsrConfigRequest): Call<HiResponse<VoiceAsrConfigResponse>>

    @POST(".")
    fun getOssConfig(@Body request: VoiceOssConfigRequest): Call<HiResponse<VoiceOssConfigResponse>>

    @POST(".")
    fun reportRecognitionResult(@Body request: VoiceRecognitionReportRequest): Call<HiResponse<Any>>
}
