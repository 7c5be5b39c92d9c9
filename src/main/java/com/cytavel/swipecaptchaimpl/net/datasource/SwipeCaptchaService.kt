package com.cytavel.swipecaptchaimpl.net.datasource

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.swipecaptchaimpl.model.api.SendCodeV3Request
import com.cytavel.swipecaptchaimpl.model.api.SlideCaptchaRequest
import com.cytavel.swipecaptchaimpl.model.entity.SendCodeV3Result
import com.cytavel.swipecaptchaimpl.model.entity.SwipeCaptchaInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface SwipeCaptchaService {
    @POST(".")
    fun getSwipeCaptcha(@Body request: SlideCaptchaRequest): Call<HiResponse<SwipeCaptchaInfo>>

    @POST(".")
    fun sendCodeV3(@Body request: SendCodeV3Request): Call<HiResponse<SendCodeV3Result>>
}
