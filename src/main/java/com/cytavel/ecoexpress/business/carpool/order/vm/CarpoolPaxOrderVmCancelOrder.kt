/*
 * Cancels a carpool passenger order through the carpool passenger repository. On success, it
 * clears cancelOrderResult and reloads the order detail. Failures become error states on the view
 * model.
 */
package com.cytavel.ecoexpress.business.carpool.order.vm

import com.cytavel.eco.data.model.ApiResult
import com.cytavel.eco.data.model.ApiState
import com.cytavel.ecoexpress.business.carpool.cancelSecondConfirm.model.CarpoolPaxCancelOrderReq
import com.cytavel.ecoexpress.business.common.data.repo.EcoPaxRepo

internal suspend fun CarpoolPaxOrderVm.cancelOrder(req: CarpoolPaxCancelOrderReq) {
    val repo = EcoPaxRepo.carpoolPaxRepository()
    when (val result = repo.confirmCancelOrder(req)) {
        is ApiResult.Success -> {
            // Cleared before the reload starts, so observers do not keep the earlier cancel
            // result.
            cancelOrderResult.value = null
            loadOrderDetail()
        }
        is ApiResult.TokenError -> {
            state.value = ApiState.tokenError()
        }
        is ApiResult.Error -> {
            // Uses a fixed fallback message when the server sends none. Any other result kind is
            // ignored without changing state.
            state.value = ApiState.error(result.code, result.msg ?: "\u8ba2\u5355\u53d6\u6d88\u5931\u8d25")
        }
        else -> {}
    }
}
