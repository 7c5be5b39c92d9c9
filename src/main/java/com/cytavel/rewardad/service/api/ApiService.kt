package com.cytavel.rewardad.service.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.rewardad.service.TaskNetClient
import com.cytavel.rewardad.service.request.HBOrderRequest
import com.cytavel.rewardad.service.request.HBRewardRequest
import com.cytavel.rewardad.service.response.HBOrderEntity
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The marketing task service: an order for a reward video, then the reward for a watched one.
 */
interface ApiService {
    @POST(".")
    fun createOrder(@Body request: HBOrderRequest): Call<HiResponse<HBOrderEntity>>

    @POST(".")
    fun sendReward(@Body request: HBRewardRequest): Call<HiResponse<Any?>>
}

internal fun createApiService(): ApiService = TaskNetClient.createService(ApiService::class.java)
