package com.cytavel.abtest.core.net

import com.cytavel.abtest.core.bean.AbFeedbackRequest
import com.cytavel.abtest.core.bean.AbRequest
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The A/B backend; the gateway picks the action from the request body. */
interface AbService {
    @POST(".")
    fun getAbTestResult(@Body request: AbRequest): Call<HiResponse<List<Experiment>>>

    @POST(".")
    fun getAbTestResultSingle(@Body request: AbRequest): Call<HiResponse<Experiment>>

    @POST(".")
    fun feedback(@Body request: AbFeedbackRequest): Call<HiResponse<String>>
}
