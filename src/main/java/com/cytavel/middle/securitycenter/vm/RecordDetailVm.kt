/*
 * Loads a record page's authorization and recording status, and submits the recording on/off
 * setting for an order. All results are published through LiveData. Each public method launches in
 * viewModelScope. getPageData and getRecordStatus wrap their query in loading and loaded on the
 * shared state. submitStatus and syncDisableSoundConfig never set loading. submitStatus turns the
 * response into a SubmitResult and, on success, sends a recording acquisition request whose status
 * follows the enable flag.
 */
package com.cytavel.middle.securitycenter.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.abtest.core.utils.AbTestApplication
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.middle.securitycenter.net.request.SubmitRecordRequest
import com.cytavel.middle.securitycenter.net.result.ApiResult
import com.cytavel.middle.securitycenter.net.result.GetRecordStatusResult
import com.cytavel.middle.securitycenter.net.result.RecordAuthResult
import com.cytavel.middle.securitycenter.net.send.AudioRecordHelper
import com.cytavel.middle.securitycenter.net.state.ApiState
import com.cytavel.middle.securitycenter.util.hasRecordPermission
import kotlinx.coroutines.launch

class RecordDetailVm : ViewModel() {

    val state = MutableLiveData<ApiState.State>()

    val submitResult = MutableLiveData<SubmitResult>()

    val authResult = MutableLiveData<RecordAuthResult?>()

    val recordStatusResult = MutableLiveData<GetRecordStatusResult?>()

    fun getPageData(userType: String, orderGuid: String?) {
        viewModelScope.launch {
            state.value = ApiState.loading()
            val result =
                ApiResult.result(SCRepo.queryRecordAuth("1004", userType, orderGuid))
            state.value = ApiState.loaded()
            when (result) {
                is ApiResult.Success -> {
                    authResult.value = result.data
                }
                is ApiResult.TokenError -> {
                    // authResult is null on a token error and on any other failure, so only state
                    // tells the two apart.
                    authResult.value = null
                    state.value = ApiState.tokenError()
                }
                else -> {
                    authResult.value = null
                    state.value = ApiState.error(result.code, result.msg)
                }
            }
        }

    }

    fun getRecordStatus(){
        viewModelScope.launch {
            state.value = ApiState.loading()
            val result = ApiResult.result(SCRepo.queryRecordStatus())
            state.value = ApiState.loaded()
            when(result){
                is ApiResult.Success->{
                    recordStatusResult.value = result.data
                }
                is ApiResult.TokenError->{
                    state.value = ApiState.tokenError()
                }
                else->{
                    recordStatusResult.value = null
                    state.value = ApiState.error(result.code,result.msg)
                }
            }
        }
    }

    /**
     * Outcomes arrive only through submitResult, and state changes only on a token error.
     */
    fun submitStatus(orderGuid: String?, enable: Boolean) {
        viewModelScope.launch {
            val request =
                SubmitRecordRequest(
                    "1",
                    orderGuid,
                    if (enable) "1" else "0",
                    "1005"
                )
            val result = SCRepo.submitRecord(request)
            when (result) {
                is ApiResult.Success -> {
                    // A full success means success and canStopRecord are both true with no
                    // message, and soundConfigState echoes enable.
                    submitResult.value = SubmitResult(true, true, null, enable)

                    // status 1: recording enabled, 2: recording disabled
                    if(!enable){
                       AudioRecordHelper.sendRecordAcquisitionRequest(orderGuid,2,hasRecordPermission(AbTestApplication.getApplication()))
                    }else{
                        AudioRecordHelper.sendRecordAcquisitionRequest(orderGuid,1,hasRecordPermission(AbTestApplication.getApplication()))
                    }
                }

                is ApiResult.TokenError -> {
                    submitResult.value = SubmitResult(false, true, null, enable)
                    state.value = ApiState.tokenError()
                }

                else -> {
                    // code 201: the request went through, but recording cannot be stopped
                    if (result.code == 201) {
                        // A 201 result is published as success, but with canStopRecord false and
                        // the server message as the reason.
                        submitResult.value = SubmitResult(true, false, result.msg, enable)
                    } else {
                        // Any other failure gives success false and canStopRecord true, and keeps
                        // the server message.
                        submitResult.value = SubmitResult(false, true, result.msg, enable)
                    }

                }
            }

        }
    }

    /** Tells the server that recording stays off for the journey; the page's results are left as they are. */
    private suspend fun syncDisableSoundConfigRequest(orderGuid: String?) {
        // The request matches submitStatus with enable false, but the result is discarded and no
        // acquisition request is sent.
        SCRepo.submitRecord(SubmitRecordRequest("1", orderGuid, "0", "1005"))
    }

    /**
     * Because the call runs in viewModelScope, it is cancelled if the ViewModel is cleared before
     * the request finishes.
     */
    fun syncDisableSoundConfig(orderGuid: String?){
        viewModelScope.launch {
            syncDisableSoundConfigRequest(orderGuid)
        }
    }

    /**
     * The page uses this to choose between plain success, failure and the "cannot stop" case, with
     * soundConfigState holding the value that was requested.
     */
    class SubmitResult(
        val success: Boolean,
        val canStopRecord: Boolean,
        val canNotStopMsg: String?,
        val soundConfigState: Boolean
    )
}
