/*
 * Sends a confirmed cancellation through the pro-order repository and maps the result onto the
 * view model. Success stores the cancel result, then refreshes the order, while token errors and
 * other errors are reported through the shared state.
 */
package com.cytavel.ecoexpress.business.taxi.orderProcess.vm

import com.cytavel.eco.data.model.ApiResult
import com.cytavel.eco.data.model.ApiState
import com.cytavel.ecoexpress.business.common.data.repo.EcoPaxRepo
import com.cytavel.ecoexpress.business.taxi.cancelSecondConfirm.model.AggTaxiConfirmCancelOrderReq

/**
 * 订单取消
 */
internal suspend fun cancelOrder(vm: AggTaxiOrderProcessVm, data: AggTaxiConfirmCancelOrderReq) {
    val result = EcoPaxRepo.aggTaxiProOrderRepository().confirmCancelOrder(data)
    when (result) {
        is ApiResult.TokenError -> {
            vm.state.value = ApiState.tokenError()
        }
        is ApiResult.Success -> {
            vm.cancelResultLiveData().value = result.data
            // refresh with the default argument
            vm.refreshOrder()
        }
        is ApiResult.Error -> {
            // A null message falls back to a fixed failure text, so this error state always
            // carries one.
            vm.state.value = ApiState.error(result.code, result.msg ?: "订单取消失败")
        }
    }
}
