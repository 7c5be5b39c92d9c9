package com.cytavel.middle.securitycenter.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.middle.securitycenter.net.result.ApiResult
import com.cytavel.middle.securitycenter.net.result.SecurityMainResult
import com.cytavel.middle.securitycenter.net.state.ApiState
import kotlinx.coroutines.launch

/**
 * 安全中心主页面 Vm: loads the tips, column and settings of the page.
 */
class SecurityCenterVm : ViewModel() {
    val apiState = MutableLiveData<ApiState.State>()
    val mainResult = MutableLiveData<SecurityMainResult?>()

    fun requestMainData(userType: Int, productType: Int) {
        viewModelScope.launch {
            apiState.value = ApiState.loading()
            val result = SCRepo.getSecurityCenterMain(userType, productType)
            apiState.value = ApiState.loaded()
            when (result) {
                is ApiResult.Success -> mainResult.value = result.data
                is ApiResult.Error -> {
                    apiState.value = ApiState.error(result.code, result.msg)
                    // the page shows its exception layout for a null result
                    mainResult.value = null
                }
                is ApiResult.TokenError -> apiState.value = ApiState.tokenError()
            }
        }
    }
}
