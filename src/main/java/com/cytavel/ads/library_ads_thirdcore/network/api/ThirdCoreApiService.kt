package com.cytavel.ads.library_ads_thirdcore.network.api

import com.cytavel.ads.library_ads_thirdcore.network.request.MaterialRequest
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The ad service's review of third-party material: whether each slot's material passes. */
interface ThirdCoreApiService {
    @POST(".")
    fun requestMaterial(@Body request: MaterialRequest): Call<HiResponse<Map<String, Boolean>>>?
}
