/*
 * Loads and updates a journey's auto-share settings through SCRepo. Each call is launched in
 * viewModelScope, so it is cancelled when the ViewModel is cleared. Fetched settings reach
 * observers through getAutoShareInfo, the outcome of an update through getUpdateResult, and any
 * failure through state as an error or token-error value. Both methods write only from coroutines
 * on the main dispatcher that viewModelScope uses, so plain value assignment is used rather than
 * postValue.
 */
package com.cytavel.middle.securitycenter.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.middle.securitycenter.net.request.UpdateAutoShareRequest
import com.cytavel.middle.securitycenter.net.result.ApiResult
import com.cytavel.middle.securitycenter.net.result.AutoShareInfoResult
import com.cytavel.middle.securitycenter.net.state.ApiState
import kotlinx.coroutines.launch

class AutoShareVm : ViewModel() {
    val state = MutableLiveData<ApiState.State>()
    private val updateResult = MutableLiveData<Boolean>()
    private val autoShareInfo = MutableLiveData<AutoShareInfoResult>()

    /**
     * A success without data posts nothing, so observers keep the previous settings. Either
     * failure also writes false to the update result.
     */
    fun fetchAutoShareInfo(journeyType: Int) {
        viewModelScope.launch {
            val result = SCRepo.getAutoShareInfo(journeyType)
            when (result) {
                is ApiResult.Success -> {
                    result.data?.let {
                        autoShareInfo.value = it
                    }
                }
                is ApiResult.Error -> {
                    updateResult.value = false
                    state.value = ApiState.error(result.code, result.msg)
                }
                is ApiResult.TokenError -> {
                    updateResult.value = false
                    state.value = ApiState.tokenError()
                }
            }
        }
    }

    fun getAutoShareInfo(): MutableLiveData<AutoShareInfoResult> = autoShareInfo

    fun getUpdateResult(): MutableLiveData<Boolean> = updateResult

    /**
     * isInner picks which of the two field groups receives status and times. The other group keeps
     * whatever a new request holds by default. For example, isInner false with status 1 sets only
     * crossStatus, crossStartTime and crossEndTime.
     */
    fun updateAutoShare(isInner: Boolean, status: Int, startTime: String, endTime: String) {
        viewModelScope.launch {
            val updateAutoShareRequest = UpdateAutoShareRequest()
            // Inner and cross journeys keep separate auto-share settings
            if (isInner) {
                updateAutoShareRequest.innerStatus = status
                updateAutoShareRequest.innerStartTime = startTime
                updateAutoShareRequest.innerEndTime = endTime
            } else {
                updateAutoShareRequest.crossStatus = status
                updateAutoShareRequest.crossStartTime = startTime
                updateAutoShareRequest.crossEndTime = endTime
            }
            val result = SCRepo.updateAutoShare(updateAutoShareRequest)
            when (result) {
                is ApiResult.Success -> {
                    getUpdateResult().value = true
                }
                is ApiResult.Error -> {
                    getUpdateResult().value = false
                    state.value = ApiState.error(result.code, result.msg)
                }
                is ApiResult.TokenError -> {
                    getUpdateResult().value = false
                    state.value = ApiState.tokenError()
                }
            }
        }
    }
}
