/*
 * Confirms cancellation of the view model's current order and wraps the call in show and hide
 * loading states. It then posts a pair made of the caller's toOrderCancelPage flag and a success
 * boolean.
 */
package com.cytavel.ecoexpress.business.carpool.order.vm

import com.cytavel.eco.data.model.ApiResult
import com.cytavel.eco.data.model.ApiState
import com.cytavel.ecoexpress.business.common.data.order.model.EcoOrderCancelRequest

internal suspend fun CarpoolPaxOrderVm.confirmCancelOrder(status: Int?, cancelType: Int, toOrderCancelPage: Boolean) {
    val request = EcoOrderCancelRequest(orderGuid, status, cancelType = cancelType)
    state.value = ApiState.showLoading()

    val result = orderRepository().confirmCancelOrder(request)
    // Loading is hidden before branching, so every outcome clears it.
    state.value = ApiState.hideLoading()
    // Exception posts a failed outcome but sets no error state or message.
    when (result) {
        is ApiResult.Success -> {
            // The pair is posted for later delivery to observers, while onCancelOrderSuccess runs
            // right away.
            confirmCancelResult.postValue(toOrderCancelPage to true)
            onCancelOrderSuccess()
        }
        is ApiResult.Error -> {
            confirmCancelResult.postValue(toOrderCancelPage to false)
            // Unlike the Exception branch, this branch also surfaces the server code and message.
            state.value = ApiState.error(result.code, result.msg)
        }
        is ApiResult.TokenError -> {
            confirmCancelResult.postValue(toOrderCancelPage to false)
            state.value = ApiState.tokenError()
        }
        is ApiResult.Exception -> {
            confirmCancelResult.postValue(toOrderCancelPage to false)
        }
    }
}
