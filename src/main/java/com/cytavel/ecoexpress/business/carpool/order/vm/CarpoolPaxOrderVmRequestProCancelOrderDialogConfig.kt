/*
 * Requests the cancel-confirmation dialog config for an order and passes it to showCancelConfirm.
 * Every failure ends as an error state on the view model.
 */
package com.cytavel.ecoexpress.business.carpool.order.vm

import com.cytavel.eco.data.model.ApiResult
import com.cytavel.eco.data.model.ApiState
import com.cytavel.ecoexpress.business.carpool.cancelSecondConfirm.model.CarpoolPaxPreCancelOrderReq
import com.cytavel.ecoexpress.business.common.data.repo.EcoPaxRepo

internal suspend fun CarpoolPaxOrderVm.requestProCancelOrderDialogConfig(req: CarpoolPaxPreCancelOrderReq) {
    // Uses the carpool passenger repository, as cancelOrder does, rather than orderRepository().
    val repo = EcoPaxRepo.carpoolPaxRepository()
    // 请求数据
    when (val result = repo.getCancelConfirmConfig(req)) {
        is ApiResult.Success -> {
            // 数据成功
            showCancelConfirm(result.data)
        }
        is ApiResult.Error -> {
            // 数据异常
            if (result.code == -10001) {
                // Runs only for code -10001, and the error state below is still set afterwards.
                handleOrderNotFound()
            }
            // Set for every error code. Results that are not a success, an error or a token error
            // get a fixed message with a null code.
            state.value = ApiState.error(result.code, result.msg)
        }

        is ApiResult.TokenError -> state.value = ApiState.tokenError()
        else -> state.value = ApiState.error(null, "\u7f51\u7edc\u5f00\u5c0f\u5dee\u4e86,\u8bf7\u7a0d\u540e\u91cd\u8bd5")
    }
}
