/*
 * Loads the selectable evaluation tags and submits a filled-in evaluation, sharing one state
 * LiveData for loading and failures. init stores the business and evaluator types, which getTags
 * and submitEvaluation read when they build their requests. Calls made before init send the
 * defaults 4 and 1. Failed responses from both calls go through handleApi.
 */
package com.cytavel.vehicle.middle.evaluation.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.cytavel.eco.data.model.ApiState
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.vehicle.middle.evaluation.model.QueryEvaluationTag
import com.cytavel.vehicle.middle.evaluation.model.QueryEvaluationTagRequest
import com.cytavel.vehicle.middle.evaluation.model.SubmitEvaluationRequest
import com.cytavel.vehicle.middle.evaluation.net.EvaluationRepository

import kotlinx.coroutines.launch

class EvaluationVM(private val evaluationRepository: EvaluationRepository) : ViewModel() {

    // 全局状态
    val state = MutableLiveData<ApiState.State>()

    // 核心主数据
    val submitEvaluation = MutableLiveData<Any>()      // 提交评价
    val evaluationTagList = MutableLiveData<List<QueryEvaluationTag>>()     // 标签数据

    /**
     * Default used until init replaces it.
     */
    private var businessType: Int = 4             // 业务类型
    private var evaluatorType: Int = 1   // 评价类型（乘客评价代驾、司机评价乘客）

    /**
     * API 状态统一响应处理
     */
    private fun <Result> handleApi(result: HiResponse<Result>) {
        if (result.isApiFailed) {
            state.value = ApiState.error(result.code, result.msg)
        }
        if (result.isTokenError) {
            state.value = ApiState.tokenError()
        }
    }

    /**
     * 获取标签
     */
    fun getTags() {
        // No loading state is shown here, so getTags has nothing to hide when the response
        // arrives.
        viewModelScope.launch {
            val queryEvaluationTagRequest = QueryEvaluationTagRequest().apply {
                bizType = businessType
                commentType = evaluatorType
            }
            val result = evaluationRepository.queryEvaluationTag(queryEvaluationTagRequest)
            if (result.isSuccess) {
                evaluationTagList.value = result.data
            } else {
                handleApi(result)
            }
        }
    }

    /**
     * 初始化
     * @param businessType 业务类型
     * @param evaluatorType 评价类型（乘客评价代驾、司机评价乘客）
     */
    fun init(businessType: Int, evaluatorType: Int) {
        this.businessType = businessType
        this.evaluatorType = evaluatorType
    }

    /**
     * 提交评价
     */
    fun submitEvaluation(passengerJourneyId: String, driverJourneyId: String, passengerId: String, driverId: String, score: Int?, comment: String?, tags: List<String>) {
        viewModelScope.launch {
            // 开启加载框
            state.value = ApiState.showLoading()
            val submitEvaluationRequest = SubmitEvaluationRequest().apply {
                this.score = score
                this.comment = comment

                // 没有就传一个空字符串
                this.tag = tags.joinToString(",")
                this.bizType = businessType
                // Only 1 is kept as 1. Any other stored value, such as 2 or 5, is sent as 2.
                this.commentType = if (evaluatorType == 1) {
                    1
                } else {
                    2
                }
                this.passengerJourneyId = passengerJourneyId
                this.driverJourneyId = driverJourneyId
                this.passengerId = passengerId
                this.driverId = driverId
            }

            val result = evaluationRepository.submitEvaluation(submitEvaluationRequest)
            // 关闭加载框
            state.value = ApiState.hideLoading()
            if (result.isSuccess) {
                // Success is signalled by the emission itself: observers of submitEvaluation
                // receive null and react to the update, not to a payload.
                submitEvaluation.value = null
            } else {
                handleApi(result)
            }
        }
    }


}
