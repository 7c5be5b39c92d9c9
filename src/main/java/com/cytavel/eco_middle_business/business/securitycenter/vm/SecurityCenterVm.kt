/*
 * Backs a security center screen by exposing LiveData that load methods fill from EcoSafeRepo and
 * EcoDriverRepo. Each public load starts a coroutine in viewModelScope, shows loading, suspends on
 * one repository call, then hides loading. It then routes the ApiResult either into its LiveData
 * or into the shared state as an error or token error. loadShareConfig chains into
 * loadOrderDetails after a successful share config result. Security center items have their status
 * rewritten from two extra lookups before being published.
 */
package com.cytavel.eco_middle_business.business.securitycenter.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.eco.data.model.ApiResult
import com.cytavel.eco.data.model.ApiState
import com.cytavel.eco.data.model.isLogin
import com.cytavel.eco_middle_business.data.business.driver.EcoDriverRepo
import com.cytavel.eco_middle_business.data.business.driver.model.DriverOrderDetail
import com.cytavel.eco_middle_business.data.business.driver.model.DriverProcessingOrderList
import com.cytavel.eco_middle_business.data.business.driver.model.DriverProcessingOrderRequest
import com.cytavel.eco_middle_business.data.business.security.EcoSafeRepo
import com.cytavel.eco_middle_business.data.business.security.model.EcoEmergencyContactRequest
import com.cytavel.eco_middle_business.data.business.security.model.EcoSafeMainRequest
import com.cytavel.eco_middle_business.data.business.security.model.EcoSecurityMainResult
import com.cytavel.eco_middle_business.data.business.security.model.PassengerOrderDetail
import com.cytavel.eco_middle_business.data.business.security.model.PaxProcessingList
import com.cytavel.eco_middle_business.data.business.security.model.PaxProcessingOrderRequest
import com.cytavel.eco_middle_business.data.business.security.model.ShareConfigInfo
import com.cytavel.eco_middle_business.data.business.security.model.ShareConfigRequest
import kotlinx.coroutines.launch

/**
 * 安全中心Vm
 **/
class SecurityCenterVm : ViewModel() {
    /**
     * Shared by every load, so concurrent loads interleave their loading, hide, error and
     * token-error values here.
     */
    val state = MutableLiveData<ApiState.State>()
    val securityMainResult = MutableLiveData<EcoSecurityMainResult>()
    val paxProcessingList = MutableLiveData<PaxProcessingList>()
    val driverProcessingOrderList = MutableLiveData<DriverProcessingOrderList>()
    val shareConfigInfo = MutableLiveData<ShareConfigInfo>()
    val passengerOrderDetail = MutableLiveData<PassengerOrderDetail>()
    val driverOrderDetail = MutableLiveData<DriverOrderDetail>()

    /**
     * The status lookups for set items run after hideLoading, so those extra requests happen while
     * no loading state is shown.
     */
    fun loadSecurityCenterData(userType: Int, journeyType: Int) {
        viewModelScope.launch {
            val request = EcoSafeMainRequest(userType, journeyType)
            state.value = ApiState.showLoading()
            val result = EcoSafeRepo.getSecurityCenterData(request)
            state.value = ApiState.hideLoading()

            when (result) {
                is ApiResult.Success -> {
                    // A Success with null data changes neither securityMainResult nor state.
                    result.data?.let { data ->
                        // 1 紧急联系人，2 自动分享行程
                        data.ecsortSet?.setList?.forEach {
                            // Type 1 uses the emergency contact check and type 2 the auto share
                            // check; any other type keeps the status sent by the server. Each
                            // matching item makes its own sequential request, so types [1, 2, 1]
                            // cause three extra calls.
                            when (it.type) {
                                1 -> {
                                    it.status = if (isEmergencyContactsSet()) 1 else 0
                                }

                                2 -> {
                                    it.status = if (isAutoShareSet()) 1 else 0
                                }
                            }
                        }
                        // Published only after every status is rewritten, so observers never see
                        // the server's original statuses for types 1 and 2.
                        securityMainResult.value = data
                    }
                }

                is ApiResult.Error -> {
                    state.value = ApiState.error(result.code, result.msg)
                    // Error clears the result to null, so observers must accept null; TokenError
                    // leaves the previous value in place.
                    securityMainResult.value = null
                }

                is ApiResult.TokenError -> {
                    state.value = ApiState.tokenError()
                }
            }
        }
    }

    fun loadPaxProcessingList() {
        viewModelScope.launch {
            val request = PaxProcessingOrderRequest(4)
            state.value = ApiState.showLoading()
            val result = EcoSafeRepo.getPaxProcessingList(request)
            state.value = ApiState.hideLoading()

            when (result) {
                is ApiResult.Success -> {
                    // Null data on Success leaves the previous list untouched.
                    result.data?.let { data ->
                        paxProcessingList.value = data
                    }
                }

                is ApiResult.Error -> {
                    state.value = ApiState.error(result.code, result.msg)
                    // Cleared on Error, as in loadSecurityCenterData.
                    paxProcessingList.value = null
                }

                is ApiResult.TokenError -> {
                    state.value = ApiState.tokenError()
                }
            }
        }
    }

    /**
     * Follows the same loading, request and dispatch sequence, but against EcoDriverRepo.
     */
    fun loadDriverProcessingOrder() {
        viewModelScope.launch {
            val request = DriverProcessingOrderRequest()
            state.value = ApiState.showLoading()
            val result = EcoDriverRepo.getDriverProcessingList(request)
            state.value = ApiState.hideLoading()

            when (result) {
                is ApiResult.Success -> {
                    result.data?.let { data ->
                        driverProcessingOrderList.value = data
                    }
                }

                is ApiResult.Error -> {
                    state.value = ApiState.error(result.code, result.msg)
                    // Cleared on Error; a TokenError keeps the last list.
                    driverProcessingOrderList.value = null
                }

                is ApiResult.TokenError -> {
                    state.value = ApiState.tokenError()
                }
            }
        }
    }

    /**
     * driverGuid is not part of the share config request and is only forwarded to
     * loadOrderDetails.
     */
    fun loadShareConfig(paxGuid: String, driverGuid: String, userType: Int) {
        viewModelScope.launch {
            val request = ShareConfigRequest().apply {
                paxJourneyId = paxGuid
                // The Int is sent as text, so userType 1 becomes "1".
                roleType = userType.toString()
            }
            state.value = ApiState.showLoading()
            val result = EcoSafeRepo.getShareConfig(request)
            state.value = ApiState.hideLoading()

            when (result) {
                is ApiResult.Success -> {
                    result.data?.let { data ->
                        shareConfigInfo.value = data
                        // Order details load only after a Success with non-null data; Error and
                        // TokenError skip them.
                        loadOrderDetails(paxGuid, driverGuid, userType)
                    }
                }

                is ApiResult.Error -> {
                    // Unlike the other loads, shareConfigInfo is not cleared here and keeps its
                    // last value.
                    state.value = ApiState.error(result.code, result.msg)
                }

                is ApiResult.TokenError -> {
                    state.value = ApiState.tokenError()
                }
            }
        }
    }

    /**
     * Runs without toggling loading state. It writes only errors to state, and failed calls keep
     * the previously loaded detail.
     */
    private fun loadOrderDetails(paxGuid: String, driverGuid: String, userType: Int) {
        viewModelScope.launch {
            // Only 1 selects the passenger detail keyed by paxGuid; every other userType fetches
            // the driver detail with both guids.
            if (userType == 1) {
                // 乘客端订单详情
                val result = EcoSafeRepo.getPassengerOrderDetail(paxGuid)
                when (result) {
                    is ApiResult.Success -> {
                        result.data?.let { data ->
                            passengerOrderDetail.value = data
                        }
                    }

                    is ApiResult.Error -> {
                        // Reported through the same state as the share config load.
                        state.value = ApiState.error(result.code, result.msg)
                    }

                    is ApiResult.TokenError -> {
                        state.value = ApiState.tokenError()
                    }
                }
            } else {
                // 司机端订单详情
                val result = EcoDriverRepo.getDriverOrderDetail(driverGuid, paxGuid)
                when (result) {
                    is ApiResult.Success -> {
                        result.data?.let { data ->
                            driverOrderDetail.value = data
                        }
                    }

                    is ApiResult.Error -> {
                        // A failed driver detail leaves driverOrderDetail at its last value.
                        state.value = ApiState.error(result.code, result.msg)
                    }

                    is ApiResult.TokenError -> {
                        state.value = ApiState.tokenError()
                    }
                }
            }
        }
    }

    /**
     * Returns true when either crossStatus or innerStatus is 1. A user who is not logged in gets
     * false without a request, and any non-Success result also gives false.
     */
    private suspend fun isAutoShareSet(): Boolean {
        if (!isLogin()) return false
        val result = EcoSafeRepo.getAutoShareInfo()
        return when (result) {
            is ApiResult.Success -> {
                // return@let exits only the lambda, and null data falls through to false.
                result.data?.let { data ->
                    return@let data.crossStatus == 1 || data.innerStatus == 1
                } ?: false
            }

            else -> false
        }
    }

    /**
     * Returns true only when the parsed contact list is non-empty. A user who is not logged in, a
     * failed call or null data all yield false.
     */
    private suspend fun isEmergencyContactsSet(): Boolean {
        if (!isLogin()) return false
        val result = EcoSafeRepo.getEmergencyContacts()
        return when (result) {
            is ApiResult.Success -> {
                result.data?.let { data ->
                    EcoEmergencyContactRequest.getEmergencyContactList(data).isNotEmpty()
                } ?: false
            }

            else -> false
        }
    }
}
