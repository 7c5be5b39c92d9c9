package com.cytavel.eco_middle_business.business.securitycenter.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.eco.data.model.ApiResult
import com.cytavel.eco_middle_business.data.business.security.EcoSafeRepo
import com.cytavel.eco_middle_business.data.business.security.model.EcoAutoShareInfoResult
import com.cytavel.hitch.business.share.model.api.AutoOrderShareSettingRequest
import kotlinx.coroutines.launch

/**
 * 自动授权分享Vm: fetches the cross and inner auto-share settings and saves one journey kind's
 * setting at a time.
 */
class AutoShareVm : ViewModel() {
    private val shareInfoResult = MutableLiveData<EcoAutoShareInfoResult>()
    private val updateResult = MutableLiveData<Boolean>()

    fun shareInfoResult(): MutableLiveData<EcoAutoShareInfoResult> = shareInfoResult

    fun updateResult(): MutableLiveData<Boolean> = updateResult

    fun fetchShareInfo() {
        viewModelScope.launch {
            val result = EcoSafeRepo.getAutoShareInfo()
            if (result is ApiResult.Success) {
                result.data?.let { shareInfoResult.value = it }
            }
        }
    }

    /**
     * isInner false means cross, true means inner; status is 1 for on and 0 for off. Only that
     * kind's fields are sent.
     */
    fun updateShareSetting(isInner: Boolean, status: Int, startTime: String, endTime: String) {
        viewModelScope.launch {
            val request = AutoOrderShareSettingRequest()
            if (isInner) {
                request.innerStatus = status
                request.innerStartTime = startTime
                request.innerEndTime = endTime
            } else {
                request.crossStatus = status
                request.crossStartTime = startTime
                request.crossEndTime = endTime
            }
            updateResult.value = EcoSafeRepo.updateAutoShare(request) is ApiResult.Success
        }
    }
}
