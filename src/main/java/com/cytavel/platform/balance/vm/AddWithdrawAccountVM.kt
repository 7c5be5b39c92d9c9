package com.cytavel.platform.balance.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.platform.balance.model.api.AddWithdrawAccountAction
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.net.PlatformBalanceRepo
import kotlinx.coroutines.launch

/** The add-withdraw-account page's request: its state and the page data it answers. */
class AddWithdrawAccountVM : ViewModel() {

    private val apiStateLiveData = MutableLiveData<ApiState.State>()
    private val pageDataLiveData = MutableLiveData<Map<String, Any>>()

    fun getApiStateLiveData(): MutableLiveData<ApiState.State> = apiStateLiveData

    fun getPageDataLiveData(): MutableLiveData<Map<String, Any>> = pageDataLiveData

    fun requestData(bizLineCode: String?) {
        apiStateLiveData.value = ApiState.showLoading()
        viewModelScope.launch {
            val action = AddWithdrawAccountAction().apply { this.bizLineCode = bizLineCode }
            val response = PlatformBalanceRepo.queryAddWithdrawAccount(action)
            apiStateLiveData.value = ApiState.hideLoading()
            if (response.isSuccess) {
                apiStateLiveData.value = ApiState.success()
                pageDataLiveData.value = response.data ?: emptyMap()
            } else {
                apiStateLiveData.value = ApiState.error(response.code, response.msg ?: "")
            }
        }
    }
}
