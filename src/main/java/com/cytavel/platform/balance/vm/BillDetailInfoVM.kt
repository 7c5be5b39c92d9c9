/*
 * Fetches the detail of one bill, identified by its trade number and finish time, and exposes it
 * as a key-value map. Each call publishes loading, then hides it, then publishes success or error
 * on state, with the map or null on infoData.
 */
package com.cytavel.platform.balance.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.platform.balance.model.api.BillDetailInfoAction
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.net.PlatformBalanceRepo
import kotlinx.coroutines.launch

class BillDetailInfoVM : ViewModel() {

    private val infoData: MutableLiveData<Map<String, Any>?> = MutableLiveData()
    private val state: MutableLiveData<ApiState.State> = MutableLiveData()

    fun getInfoData(): MutableLiveData<Map<String, Any>?> = infoData

    fun getState(): MutableLiveData<ApiState.State> = state

    fun loadBillDetailInfo(finishTime: String?, fundTradeNo: String?) {
        state.value = ApiState.showLoading()
        viewModelScope.launch {
            val action = BillDetailInfoAction().apply {
                this.fundTradeNo = fundTradeNo
                this.finishTime = finishTime
            }
            val response = PlatformBalanceRepo.queryBillDetailInfo(action)
            // Loading is hidden before the outcome, so an observer sees hideLoading, then success
            // or error.
            state.value = ApiState.hideLoading()
            if (response.isSuccess) {
                state.value = ApiState.success()
                // The response data is cast without a check; observers get it as a map of string
                // keys.
                @Suppress("UNCHECKED_CAST")
                infoData.value = response.data as Map<String, Any>?
            } else {
                // Null is published on failure so that an observer drops any previously shown
                // detail.
                infoData.value = null
                state.value = ApiState.error(response.code, response.msg ?: "")
            }
        }
    }
}
