/*
 * A ViewModel that loads an order's safety-guarantee info and the recording status, submits
 * recording on/off requests, and publishes each outcome through its own LiveData. Every request
 * runs in viewModelScope and writes results with `.value`. Token errors from the info, status and
 * submit requests go to the shared `state` LiveData, but other submit failures go only to
 * `submitResult`. Observers attached to a LifecycleOwner can be detached all at once with
 * `removeObservers`.
 */
package com.cytavel.middle.securitycenter.vm

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.middle.securitycenter.net.request.SafeGuaranteeRequest
import com.cytavel.middle.securitycenter.net.request.SubmitRecordRequest
import com.cytavel.middle.securitycenter.net.result.ApiResult
import com.cytavel.middle.securitycenter.net.result.GetRecordStatusResult
import com.cytavel.middle.securitycenter.net.result.SafeGuaranteeResult
import com.cytavel.middle.securitycenter.net.state.ApiState

import kotlinx.coroutines.launch

class SafeGuaranteeVm : ViewModel() {
    /**
     * Shared status channel: the two load calls post errors here, while the submit call posts only
     * token errors here.
     */
    val state = MutableLiveData<ApiState.State>()
    var safeGuaranteeResult = MutableLiveData<SafeGuaranteeResult>()
    /**
     * Starts false, so a non-forced refresh does nothing until this is set to true.
     */
    val fetching = MutableLiveData(false)
    val submitResult = MutableLiveData<SubmitResult>()
    val recordStatus = MutableLiveData<GetRecordStatusResult>()

    // Reloads only when forced or when a reload has been flagged, then clears the flag
    fun refreshSafeGuaranteeInfo(orderGuid: String, force: Boolean = false) {
        // `== true` also treats a null value as "no reload". The flag is cleared as soon as the
        // request is launched, not when it completes.
        if (force || fetching.value == true) {
            getSafeGuaranteeInfo(orderGuid)
            fetching.value = false
        }
    }

    /**
     * 加载录音状态
     */
    fun getRecordStatus() {
        viewModelScope.launch {
            // A success publishes the data, and a token error only signals `state`, so the last
            // known `recordStatus` is kept.
            when (val apiResult = ApiResult.result(SCRepo.getRecordStatus())) {
                is ApiResult.Success -> {
                    recordStatus.value = apiResult.data
                }
                is ApiResult.TokenError -> {
                    state.value = ApiState.tokenError()
                }
                else -> {
                    // Any other failure clears the published status to null, so observers stop
                    // showing stale data.
                    recordStatus.value = null
                    // The `when` has only an `else` branch, so this always posts an error carrying
                    // the result's code and message.
                    state.value = when {
                        else -> ApiState.error(apiResult.code, apiResult.msg)
                    }
                }
            }
        }
    }

    fun getSafeGuaranteeInfo(orderGuid: String) {
        // This load is launched in viewModelScope like the other requests here.
        viewModelScope.launch {
            when (val apiResult = ApiResult.result(SCRepo.getSafeGuaranteeInfo(SafeGuaranteeRequest(orderGuid)))) {
                is ApiResult.Success -> {
                    safeGuaranteeResult.value = apiResult.data
                }
                is ApiResult.TokenError -> {
                    state.value = ApiState.tokenError()
                }
                else -> {
                    // Unlike `getRecordStatus`, a failure here leaves the last
                    // `safeGuaranteeResult` in place.
                    state.value = when {
                        else -> ApiState.error(apiResult.code, apiResult.msg)
                    }
                }
            }
        }
    }

    /**
     * Detaches the given owner from all five LiveData fields.
     */
    fun removeObservers(owner: LifecycleOwner) {
        state.removeObservers(owner)
        safeGuaranteeResult.removeObservers(owner)
        fetching.removeObservers(owner)
        submitResult.removeObservers(owner)
        recordStatus.removeObservers(owner)
    }


    /**
     * 开启/关闭录音
     *
     * @param orderGuid
     * @param enable true 开启录音，false 取消录音
     */
    fun submitStatus(orderGuid: String, enable: Boolean) {
        viewModelScope.launch {
            val state = if (enable) "1" else "0"
            when (val apiResult =
                SCRepo.submitRecordStatus(
                    SubmitRecordRequest("1",
                                        orderGuid,
                                        state,
                                        "1003"))) {
                is ApiResult.Success -> {
                    submitResult.value = SubmitResult(success = true,
                                                      canStopRecord = true,
                                                      canNotStopMsg = null,
                                                      soundConfigState = enable)
                }
                is ApiResult.TokenError -> {
                    // A token error posts a failed `submitResult` and also signals `state`.
                    submitResult.value = SubmitResult(success = false,
                                                      canStopRecord = true,
                                                      canNotStopMsg = null,
                                                      soundConfigState = enable)
                    this@SafeGuaranteeVm.state.value = ApiState.tokenError()
                }
                else -> {
                    when (apiResult.code) {
                        // Code 201 counts as a success in which recording cannot be stopped. For
                        // example, code 201 with message "m" gives success=true,
                        // canStopRecord=false and canNotStopMsg="m". Any other code gives
                        // success=false with the message.
                        201 -> submitResult.value =
                            SubmitResult(success = true,
                                         canStopRecord = false,
                                         canNotStopMsg = apiResult.msg,
                                         soundConfigState = enable)
                        else -> submitResult.value =
                            SubmitResult(success = false,
                                         canStopRecord = true,
                                         canNotStopMsg = apiResult.msg,
                                         soundConfigState = enable)
                    }
                }
            }
        }
    }

    /**
     * Exposes the same `safeGuaranteeResult` as a read-only LiveData.
     */
    fun getGuaranteeLiveData(): LiveData<SafeGuaranteeResult> = safeGuaranteeResult

    /** Tells the server that recording stays off for the journey. */
    private suspend fun doSyncDisableSoundConfig(orderGuid: String?) {
        // Sends a fixed state of "0" with type "1005", and the call's result is discarded.
        SCRepo.submitRecord(SubmitRecordRequest("1", orderGuid, "0", "1005"))
    }

    fun syncDisableSoundConfig(orderGuid: String?) {
        // Fire-and-forget: no LiveData changes, whatever the outcome.
        viewModelScope.launch {
            doSyncDisableSoundConfig(orderGuid)
        }
    }

    /**
     * `soundConfigState` always echoes the requested `enable` value, even when the submit failed.
     */
    class SubmitResult(
        val success: Boolean,
        val canStopRecord: Boolean,
        val canNotStopMsg: String?,
        val soundConfigState: Boolean
    )
}
