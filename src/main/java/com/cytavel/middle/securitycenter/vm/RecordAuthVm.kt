/*
 * Submits a record-authorization request for a scene and order, and reports the outcome through
 * two LiveData fields. The token is checked before anything is launched. The coroutine in
 * viewModelScope then calls SCRepo.submitRecord and turns each ApiResult into an AuthData. Only a
 * Success can carry true. needFinish and needToast pass through to the observer unchanged.
 */
package com.cytavel.middle.securitycenter.vm

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.middle.securitycenter.net.request.SubmitRecordRequest
import com.cytavel.middle.securitycenter.net.result.ApiResult
import com.cytavel.middle.securitycenter.net.state.ApiState
import kotlinx.coroutines.launch

class RecordAuthVm : ViewModel() {

    val state = MutableLiveData<ApiState.State>()

    val authData = MutableLiveData<AuthData>()


    fun submitAuth(
        sceneNo: String?,
        orderGuid: String?,
        soundConfigStatus: String,
        needFinish: Boolean,
        needToast: Boolean
    ) {
        // Loading is set before the token check, so an empty token moves state straight from
        // loading to tokenError and no request is made.
        state.value = ApiState.loading()
        if (TextUtils.isEmpty(DBAccessor.getInstance().getUserInfo().userToken)) {
            state.value = ApiState.tokenError()
            return
        }
        viewModelScope.launch {
            val request = SubmitRecordRequest(
                "1",
                orderGuid,
                soundConfigStatus,
                sceneNo ?: ""
            )
            val result = SCRepo.submitRecord(request)
            // State goes to loaded for every result type, before authData is set.
            state.value = ApiState.loaded()
            when (result) {
                is ApiResult.Success -> {
                    // A Success whose data is null counts as not authorized.
                    authData.value = AuthData(result.data ?: false, needFinish, needToast)
                }
                is ApiResult.TokenError -> {
                    authData.value = AuthData(false, needFinish, needToast)
                    // authData is published before tokenError, so authData observers receive false
                    // first.
                    state.value = ApiState.tokenError()
                }
                is ApiResult.Error -> {
                    authData.value = AuthData(false, needFinish, needToast)
                }
                else -> {
                    authData.value = AuthData(false, needFinish, needToast)
                }
            }
        }
    }

    /**
     * The default for needToast only matters to other callers, because submitAuth always passes
     * it.
     */
    class AuthData(
        val auth: Boolean,
        val needFinish: Boolean,
        val needToast: Boolean = true
    )

}
