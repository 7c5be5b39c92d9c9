/*
 * Loads the cancel reasons for an order and submits the chosen one, publishing each call's
 * progress to LiveData as loading followed by success or error. setCancelOrderInfo should run
 * first, since both requests take the journey guid and type from cancelOrderInfo and otherwise
 * send "" and 0. Requests run in viewModelScope, so they are cancelled when the ViewModel is
 * cleared.
 */
package com.cytavel.express.business.order.cancel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.express.repo.deliver.DeliverRepo
import com.cytavel.express.repo.deliver.model.req.SubmitCancelReasonRequest
import com.cytavel.hitch.business.model.cancel.model.api.CancelReasonListRequest
import com.cytavel.hitch.business.model.cancel.model.entity.CancelOrderInfo
import com.cytavel.hitch.business.model.cancel.model.entity.CancelReasons
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.launch

class ExpressCancelReasonViewModel : ViewModel() {

    /**
     * Observers get loading, then the reasons from requestCancelReasons or its error message.
     */
    val cancelReasons = MutableLiveData<Resource<CancelReasons>>()
    /**
     * Success carries no data; observers only react to the state change.
     */
    val submitResult = MutableLiveData<Resource<Any>>()
    val cancelOrderInfo = MutableLiveData<CancelOrderInfo>()

    /**
     * Null is accepted; later requests then fall back to an empty guid and type 0.
     */
    fun setCancelOrderInfo(cancelInfo: CancelOrderInfo?) {
        cancelOrderInfo.value = cancelInfo
    }

    /**
     * Reads cancelOrderInfo at launch, so calling it before setCancelOrderInfo sends an empty
     * guid.
     */
    fun requestCancelReasons() {
        viewModelScope.launch {
            cancelReasons.value = Resource.loading()
            CancelReasonListRequest().apply {
                paxOrderGuid = cancelOrderInfo.value?.passengerJourneyGuid ?: ""
                cancleType = cancelOrderInfo.value?.type ?: 0
            }.let { request ->
                HitchPassengerRepo.getCancelReasonList(request).let { resp ->
                    if (resp.isSuccess) {
                        cancelReasons.value = Resource.success(resp.data)
                    } else {
                        cancelReasons.value = Resource.error(msg = resp.msg)
                    }
                }
            }
        }
    }

    /**
     * The reason text and its id are sent together; the order fields come from cancelOrderInfo.
     */
    fun submitCancelReason(reasonMsg: String, reasonId: Int) {
        viewModelScope.launch {
            submitResult.value = Resource.loading()
            SubmitCancelReasonRequest().apply {
                cancelReason = reasonMsg
                // The passenger journey guid doubles as the order guid here, and the order type is
                // sent as userType.
                orderGuid = cancelOrderInfo.value?.passengerJourneyGuid ?: ""
                userType = cancelOrderInfo.value?.type ?: 0
                this.reasonId = reasonId
            }.let { request ->
                DeliverRepo.submitCancelReason(request).let { resp ->
                    if (resp.isSuccess) {
                        submitResult.value = Resource.success()
                    } else {
                        submitResult.value = Resource.error(msg = resp.msg)
                    }
                }
            }
        }
    }
}
