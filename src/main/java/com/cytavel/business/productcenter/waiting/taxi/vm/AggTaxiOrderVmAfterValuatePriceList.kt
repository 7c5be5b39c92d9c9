/*
 * Requests the post-valuation price list for the current order and writes the outcome into the
 * view model's live data. The request is built from the fusion order detail, the order id and the
 * selected estimate items. Loading is shown and hidden around the call only when showLoading is
 * true. An empty sku list in the first module marks a real break-order case, which may fetch the
 * invite-driver list. A failure of any kind clears a previously stored price result.
 */
package com.cytavel.business.productcenter.waiting.taxi.vm

import com.cytavel.business.productcenter.data.EcoPaxRepo
import com.cytavel.business.productcenter.waiting.taxi.module.newPreInfo.data.model.AggTaxiNewAfterValuatePriceRequest
import com.cytavel.eco.data.model.ApiResult
import com.cytavel.eco.data.model.ApiState

internal suspend fun AggTaxiOrderVm.getAfterValuatePriceList(showLoading: Boolean?, passengerCount: Int?) {
    if (showLoading == true) {
        state.value = ApiState.showLoading()
    }
    val repo = EcoPaxRepo.aggTaxiRepository()
    val request = AggTaxiNewAfterValuatePriceRequest(
        adsource = fusionOrderDetailLiveData.value?.adsource,
        orderId = orderId,
        passengerCount = passengerCount,
        selectedSkuIdList = selectedEstimatePriceListLiveData.value?.joinToString(",") {
            it.parseEstimatePriceItemText()
        },
        selectedTaxiServiceType = fusionOrderDetailLiveData.value?.instantType,
        taxiPage = "ecoexpress_wait_journey",
    )
    val result = repo.getNewAfterValuatePriceList(request)
    if (showLoading == true) {
        state.value = ApiState.hideLoading()
    }
    // Reset before branching so the flag ends up true only after a successful but empty response
    // with inviting enabled.
    isRealBreakOrder = false
    when (result) {
        is ApiResult.Success -> {
            val valuatePriceList = result.data?.moduleList?.firstOrNull()?.skuList
            if (valuatePriceList.isNullOrEmpty()) {
                // 真实断单场景
                if (isInviteDriverEnabled()) {
                    isRealBreakOrder = true
                    val fusionOrderInviteDriverListResult = inviteDriverListLiveData.value
                    val inviteDriverList = fusionOrderInviteDriverListResult?.inviteDriverList
                    if (inviteDriverList.isNullOrEmpty()) {
                        requestInviteDriverList()
                    }
                }
                // The stored result is overwritten only when it currently holds a non-empty list,
                // so the empty result replaces it; otherwise it is left untouched.
                if (afterValuatePriceLiveData.value?.moduleList?.firstOrNull()?.skuList?.isNotEmpty() == true) {
                    updateAfterValuatePrice(result.data)
                }
            } else {
                if (needClearInviteDriverList && inviteDriverListLiveData.value != null) {
                    inviteDriverListLiveData.value = null
                }
                updateAfterValuatePrice(result.data)
            }
        }
        is ApiResult.Error -> {
            if (showLoading == true) {
                state.value = ApiState.error(result.code, result.msg)
            }
            if (afterValuatePriceLiveData.value != null) {
                updateAfterValuatePrice(null)
            }
        }
        is ApiResult.TokenError -> {
            if (showLoading == true) {
                state.value = ApiState.tokenError()
            }
            if (afterValuatePriceLiveData.value != null) {
                updateAfterValuatePrice(null)
            }
        }
        else -> {
            if (afterValuatePriceLiveData.value != null) {
                updateAfterValuatePrice(null)
            }
        }
    }
}
