/*
 * Builds a cancel request from the view model's order id and current status, and runs it while the
 * loading indicator is shown. The outcome is posted as a pair of the caller's page flag and a
 * success flag.
 */
package com.cytavel.ecoexpress.business.taxi.orderProcess.vm

import com.cytavel.eco.data.model.ApiResult
import com.cytavel.eco.data.model.ApiState
import com.cytavel.ecoexpress.business.common.data.order.model.EcoOrderCancelRequest

/**
 * 订单取消
 */
internal suspend fun confirmCancelOrder(vm: AggTaxiOrderProcessVm, cancelType: Int, toOrderCancelPage: Boolean) {
    // The status is null when no order detail has been loaded yet.
    val request = EcoOrderCancelRequest(
        vm.orderGuid()
        , vm.currentOrderDetailLiveData().value?.status
        , cancelType = cancelType
    )
    vm.state.value = ApiState.showLoading()
    val result = vm.orderRepository().confirmCancelOrder(request)
    // Loading is hidden before the branch, so it clears for every outcome, including the else
    // case.
    vm.state.value = ApiState.hideLoading()
    when (result) {
        is ApiResult.Success -> {
            vm.confirmResultLiveData().postValue(Pair(toOrderCancelPage, true))
            // The page closes only on success. Failures leave it open and set an error state.
            vm.closePage()
        }

        is ApiResult.Error -> {
            vm.confirmResultLiveData().postValue(Pair(toOrderCancelPage, false))
            vm.state.value = ApiState.error(result.code, result.msg)
        }

        is ApiResult.TokenError -> {
            vm.confirmResultLiveData().postValue(Pair(toOrderCancelPage, false))
            vm.state.value = ApiState.tokenError()
        }

        else -> Unit
    }

}
