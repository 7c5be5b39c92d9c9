/*
 * Asks the repository for payment detail addresses on behalf of the balance page and publishes the
 * result through detailUrlLiveData, once per loadDetailUrl call.
 */
package com.cytavel.platform.balance.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.platform.balance.model.api.GetDetailUrlAction
import com.cytavel.platform.balance.model.response.DetailUrlData
import com.cytavel.platform.balance.net.PlatformBalanceRepo
import kotlinx.coroutines.launch

/**
 * @desc  支付明细地址 ViewModel
 *
 */
class DetailUrlVM : ViewModel() {

    /**
     * 支付明细地址 liveData
     */
    val detailUrlLiveData = MutableLiveData<List<DetailUrlData>>()

    /**
     * 查询明细地址
     */
    fun loadDetailUrl() {
        viewModelScope.launch {
            val action = GetDetailUrlAction()
            // This is the only field set on the action.
            action.fromPage = "ALPHAPAY_BALANCE"
            val response = PlatformBalanceRepo.queryDetailUrl(action)
            if (response.isSuccess()) {
                detailUrlLiveData.value = response.data
            } else {
                // A failed request posts null, not an empty list, so observers must handle null.
                detailUrlLiveData.value = null
            }
        }
    }
}
