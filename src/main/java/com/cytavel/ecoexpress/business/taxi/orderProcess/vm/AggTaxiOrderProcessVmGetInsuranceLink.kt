/*
 * Fetches the insurance link for an order and user type while the loading indicator is shown. It
 * then publishes the link or sends failures to the shared state.
 */
package com.cytavel.ecoexpress.business.taxi.orderProcess.vm

import com.cytavel.eco.data.model.ApiResult
import com.cytavel.eco.data.model.ApiState
import com.cytavel.ecoexpress.business.common.data.order.model.EcoInsuranceLinkRequest

/**
 * 获取保险链接地址
 */
internal suspend fun getInsuranceLink(vm: AggTaxiOrderProcessVm, orderGuid: String, userType: Int) {
    val request = EcoInsuranceLinkRequest(orderGuid, userType)
    vm.state.value = ApiState.showLoading()
    val result = vm.orderRepository().getInsuranceLink(request)
    vm.state.value = ApiState.hideLoading()
    when (result) {
        is ApiResult.Success -> {
            // A success with null data leaves the link unchanged and sets no error.
            result.data?.let { vm.insuranceLinkLiveData().value = it }
        }

        is ApiResult.Error -> {
            vm.state.value = ApiState.error(result.code, result.msg)
        }

        is ApiResult.TokenError -> {
            vm.state.value = ApiState.tokenError()
        }

        else -> Unit
    }
}
