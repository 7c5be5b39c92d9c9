/*
 * Loads the cancel-confirmation dialog settings and either shows the dialog or reports the failure
 * through the view model's state.
 */
package com.cytavel.ecoexpress.business.taxi.orderProcess.vm

import com.cytavel.eco.data.model.ApiResult
import com.cytavel.eco.data.model.ApiState
import com.cytavel.ecoexpress.business.common.data.repo.EcoPaxRepo
import com.cytavel.ecoexpress.business.taxi.cancelSecondConfirm.model.AggTaxiGetCancelConfirmConfigReq

/**
 *获取弹框配置
 */
internal suspend fun getProCancelOrderDialogConfig(
    vm: AggTaxiOrderProcessVm,
    request: AggTaxiGetCancelConfirmConfigReq
) {
    val result = EcoPaxRepo.aggTaxiProOrderRepository().getCancelConfirmConfig(request)
    when (result) {
        is ApiResult.Success -> {
            vm.showCancelConfirmDialog(result.data)
        }
        is ApiResult.Error -> {
            vm.state.value = ApiState.error(result.code, result.msg)
            // For code -10001, the error state is set first, and then the order-not-found handling
            // runs.
            if (result.code == -10001) {
                vm.onOrderNotFound()
            }
        }
        is ApiResult.TokenError -> {
            vm.state.value = ApiState.tokenError()
        }
        else -> {
            // Any other result kind gets a generic network message with no code.
            vm.state.value = ApiState.error(null, "网络开小差了,请稍后重试")
        }
    }
}
