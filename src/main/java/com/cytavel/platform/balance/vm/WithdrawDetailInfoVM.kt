/*
 * Builds a withdrawal-detail query from three optional strings, runs it through
 * PlatformBalanceRepo in viewModelScope, and publishes the result map and a separate
 * loading/success/error state as LiveData for the UI.
 */
package com.cytavel.platform.balance.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.platform.balance.model.api.WithdrawDetailInfoAction
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.net.PlatformBalanceRepo
import kotlinx.coroutines.launch

class WithdrawDetailInfoVM : ViewModel() {

    /**
     * Set to null on failure so observers drop any earlier detail.
     */
    private val withdrawDetail = MutableLiveData<Map<String, Any>?>()
    private val withdrawState = MutableLiveData<ApiState.State>()

    fun getWithdrawDetail(): MutableLiveData<Map<String, Any>?> {
        return withdrawDetail
    }

    fun getWithdrawState(): MutableLiveData<ApiState.State> {
        return withdrawState
    }

    fun queryWithdrawInfo(guid: String?, applyNo: String?, createDate: String?) {
        // Set before launching so loading shows at once; setValue must run on the main thread.
        withdrawState.value = ApiState.showLoading()
        viewModelScope.launch {
            val action = WithdrawDetailInfoAction().apply {
                this.guid = guid
                this.applyNo = applyNo
                this.createDate = createDate
            }
            val response = PlatformBalanceRepo.queryWithdrawDetailInfo(action)
            // Loading is hidden first, so observers see hideLoading before success or error.
            withdrawState.value = ApiState.hideLoading()
            if (response.isSuccess()) {
                withdrawState.value = ApiState.success()
                withdrawDetail.value = response.data
            } else {
                withdrawDetail.value = null
                // A null message becomes an empty string.
                withdrawState.value = ApiState.error(response.code, (response.msg ?: ""))
            }
        }
    }
}
