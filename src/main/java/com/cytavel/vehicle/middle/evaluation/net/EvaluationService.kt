package com.cytavel.vehicle.middle.evaluation.net

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.vehicle.middle.evaluation.model.QueryEvaluationRequest
import com.cytavel.vehicle.middle.evaluation.model.QueryEvaluationResult
import com.cytavel.vehicle.middle.evaluation.model.QueryEvaluationTag
import com.cytavel.vehicle.middle.evaluation.model.QueryEvaluationTagRequest
import com.cytavel.vehicle.middle.evaluation.model.SubmitEvaluationRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface EvaluationService {

    @MustLogin
    @POST(".")
    fun queryEvaluationTag(@Body request: QueryEvaluationTagRequest): Call<HiResponse<List<QueryEvaluationTag>>>

    @MustLogin
    @POST(".")
    fun queryEvaluation(@Body request: QueryEvaluationRequest): Call<HiResponse<QueryEvaluationResult>>

    @MustLogin
    @POST(".")
    fun submitEvaluation(@Body request: SubmitEvaluationRequest): Call<HiResponse<Any>>
}
