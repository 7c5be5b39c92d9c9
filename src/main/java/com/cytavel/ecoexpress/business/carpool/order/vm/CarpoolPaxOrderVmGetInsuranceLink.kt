/*
 * Fetches the insurance link for an order and user type, wrapped in loading states, and stores it
 * in insuranceLink.
 */
package com.cytavel.ecoexpress.business.carpool.order.vm

import com.cytavel.eco.data.model.ApiResult
import com.cytavel.eco.data.model.ApiState
import com.cytavel.ecoexpress.business.common.data.order.model.EcoInsuranceLinkRequest

internal suspend fun CarpoolPaxOrderVm.getInsuranceLink(orderGuid: String, userType: Int) {
    val request = EcoInsuranceLinkRequest(orderGuid, userType)
    state.value = ApiState.showLoading()

    val result = orderRepository().getInsuranceLink(request)
    state.value = ApiState.hideLoading()
    when (result) {
        is ApiResult.Success -> {
            // A success with null data leaves insuranceLink unchanged and sets no error.
            result.data?.let { insuranceLink.value = it }
        }
        is ApiResult.Error -> {
            state.value = ApiState.error(result.code, result.msg)
        }
        is ApiResult.TokenError -> {
            // Any other result kind, such as an exception, is dropped without an error state.
            state.value = ApiState.tokenError()
        }
        else -> {}
    }
}
