/*
 * Fetches pre-cancel tips for the given request and decides which cancel dialog the screen shows.
 * A success with hitCancelPopupGray set publishes the tips. A success without that flag, and every
 * failure, posts null to originCancelDialogLiveData to fall back to the original dialog.
 */
package com.cytavel.business.productcenter.waiting.taxi.vm

import com.cytavel.business.productcenter.data.EcoPaxRepo
import com.cytavel.business.productcenter.waiting.taxi.module.newPreInfo.data.model.AggTaxiPreCancelOrderTipsRequest
import com.cytavel.eco.data.model.ApiResult
import com.cytavel.eco.data.model.ApiState

internal suspend fun AggTaxiOrderVm.getPreCancelOrderDialogTips(aggTaxiPreCancelOrderTipsRequest: AggTaxiPreCancelOrderTipsRequest) {
    val repo = EcoPaxRepo.aggTaxiRepository()
    val result = repo.getPreReceiveCancelTips(aggTaxiPreCancelOrderTipsRequest)
    when (result) {
        is ApiResult.Success -> {
            // A success carrying null data posts nothing, leaving both live data values untouched.
            result.data?.let {
                if (it.hitCancelPopupGray) {
                    preCancelOrderTipsLiveData.value = it
                } else {
                    // 未命中，展示原来的取消弹窗
                    originCancelDialogLiveData.value = null
                }
            }
        }
        is ApiResult.Error -> {
            // Unlike the price-list call, errors always reach the state, with no loading flag
            // guarding them.
            state.value = ApiState.error(result.code, result.msg)
            originCancelDialogLiveData.value = null
        }
        is ApiResult.TokenError -> {
            state.value = ApiState.tokenError()
            originCancelDialogLiveData.value = null
        }
        else -> {
            originCancelDialogLiveData.value = null
        }
    }
}
