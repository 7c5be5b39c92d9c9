/*
 * Reloads the fusion order detail for orderId and pushOrderId and hands a non-null success payload
 * to handleFusionOrderDetail. A refreshSource of 0 is the only case that posts loading, error and
 * token-error states. Any other value refreshes silently, and failures leave the existing detail
 * unchanged.
 */
package com.cytavel.business.productcenter.waiting.taxi.vm

import com.cytavel.business.productcenter.waiting.taxi.data.model.AggTaxiFusionOrderDetailRequest
import com.cytavel.eco.data.model.ApiResult
import com.cytavel.eco.data.model.ApiState

internal suspend fun AggTaxiOrderVm.refreshFusionOrderDetail(refreshSource: Int) {
    if (refreshSource == 0) {
        state.value = ApiState.showLoading()
    }
    val result = fusionOrderRepo.getFusionOrderDetail(AggTaxiFusionOrderDetailRequest(
            orderId = orderId,
            pushOrderId = pushOrderId
        )
    )
    if (refreshSource == 0) {
        state.value = ApiState.hideLoading()
    }
    when (result) {
        is ApiResult.Success -> {
            // A success with null data is ignored.
            result.data?.let {
                handleFusionOrderDetail(it)
            }
        }
        is ApiResult.Error -> {
            if (refreshSource == 0) {
                state.value = ApiState.error(result.code, result.msg)
            }
        }
        is ApiResult.TokenError -> {
            if (refreshSource == 0) {
                state.value = ApiState.tokenError()
            }
        }
        else -> Unit
    }
}
