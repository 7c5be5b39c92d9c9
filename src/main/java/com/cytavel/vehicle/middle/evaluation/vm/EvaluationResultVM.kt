/*
 * Loads the stored evaluation for one passenger/driver journey pair and publishes it to observers.
 * getComment runs in viewModelScope: it sets state to loading, builds the request from its
 * arguments, awaits the repository, hides loading, then fills queryEvaluationResult or sets an
 * error state.
 */
package com.cytavel.vehicle.middle.evaluation.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.cytavel.eco.data.model.ApiState
import com.cytavel.vehicle.middle.evaluation.model.QueryEvaluationRequest
import com.cytavel.vehicle.middle.evaluation.model.QueryEvaluationResult
import com.cytavel.vehicle.middle.evaluation.net.EvaluationRepository

import kotlinx.coroutines.launch

class EvaluationResultVM(private val evaluationRepository: EvaluationRepository) : ViewModel() {

    // 全局状态
    val state = MutableLiveData<ApiState.State>()
    val queryEvaluationResult = MutableLiveData<QueryEvaluationResult>()

    /**
     * 获取评价详细信息
     */
    fun getComment(businessType: Int, evaluatorType: Int, passengerJourneyId: String, driverJourneyId: String) {
        viewModelScope.launch {
            state.value = ApiState.showLoading()
            val queryEvaluationRequest = QueryEvaluationRequest().apply {
                bizType = businessType
                commentType = evaluatorType
                this.passengerJourneyId = passengerJourneyId
                this.driverJourneyId = driverJourneyId
            }
            val result = evaluationRepository.queryEvaluation(queryEvaluationRequest)
            // 关闭加载框
            state.value = ApiState.hideLoading()
            if (result.isSuccess && result.data != null) {
                queryEvaluationResult.value = result.data
            }
            // These are separate ifs, not else branches, so several can fire. A successful
            // response with null data still posts an error with that response's code and msg. A
            // token error that also matches here sets error first and then tokenError, which is
            // the value state keeps.
            if (result.isApiFailed || result.data == null) {
                state.value = ApiState.error(result.code, result.msg)
            }
            if (result.isTokenError) {
                state.value = ApiState.tokenError()
            }
        }
    }
}
