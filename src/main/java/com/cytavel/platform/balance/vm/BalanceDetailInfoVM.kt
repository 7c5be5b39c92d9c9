package com.cytavel.platform.balance.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.platform.balance.model.api.BalanceDetailInfoAction
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.net.PlatformBalanceRepo
import kotlinx.coroutines.launch

class BalanceDetailInfoVM : ViewModel() {

    private val dslLiveData = MutableLiveData<Map<String, Any>?>()
    private val uiStateLiveData = MutableLiveData<ApiState.State>()

    fun getDslLiveData(): MutableLiveData<Map<String, Any>?> = dslLiveData

    fun getUiStateLiveData(): MutableLiveData<ApiState.State> = uiStateLiveData

    fun loadDataFromNet(guid: String?, applyNo: String?, createDate: String?, direction: Int?) {
        uiStateLiveData.value = ApiState.showLoading()
        viewModelScope.launch {
            val action = BalanceDetailInfoAction().apply {
                this.guid = guid
                this.applyNo = applyNo
                this.createDate = createDate
                this.direction = direction
            }
            val response = PlatformBalanceRepo.queryBalanceDetailInfo(action)
            uiStateLiveData.value = ApiState.hideLoading()
            if (response.isSuccess) {
                uiStateLiveData.value = ApiState.success()
                dslLiveData.value = response.data
            } else {
                dslLiveData.value = null
                uiStateLiveData.value = ApiState.error(response.code, response.msg ?: "")
            }
        }
    }
}
