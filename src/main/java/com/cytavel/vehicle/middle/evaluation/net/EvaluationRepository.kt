package com.cytavel.vehicle.middle.evaluation.net

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.vehicle.middle.evaluation.model.QueryEvaluationRequest
import com.cytavel.vehicle.middle.evaluation.model.QueryEvaluationResult
import com.cytavel.vehicle.middle.evaluation.model.QueryEvaluationTag
import com.cytavel.vehicle.middle.evaluation.model.QueryEvaluationTagRequest
import com.cytavel.vehicle.middle.evaluation.model.SubmitEvaluationRequest

/** The evaluation calls; each answer is handed back whole, so the view models check it. */
class EvaluationRepository(private val service: EvaluationService) {

    suspend fun queryEvaluationTag(request: QueryEvaluationTagRequest): HiResponse<List<QueryEvaluationTag>> =
        service.queryEvaluationTag(request).await()

    suspend fun queryEvaluation(request: QueryEvaluationRequest): HiResponse<QueryEvaluationResult> =
        service.queryEvaluation(request).await()

    suspend fun submitEvaluation(request: SubmitEvaluationRequest): HiResponse<Any> =
        service.submitEvaluation(request).await()
}
