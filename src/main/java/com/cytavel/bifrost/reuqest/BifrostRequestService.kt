package com.cytavel.bifrost.reuqest

import com.cytavel.bifrost.reuqest.response.BifrostPreloadResponse
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

internal interface BifrostRequestService {
    /** The app ids the decision service says to preload. */
    @POST(".")
    fun getPreloadList(@Body request: BifrostPreloadRequest): Call<HiResponse<BifrostPreloadResponse>>
}
