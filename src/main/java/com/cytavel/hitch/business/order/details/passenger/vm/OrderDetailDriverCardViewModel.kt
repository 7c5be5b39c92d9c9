/*
 * Makes the backend calls behind the driver card of a passenger's order detail: fetching a virtual
 * mobile number, checking and performing cancellation, recording a cancel reason, loading share
 * settings and blacklisting the driver. Every call except fetchVirtualMobile is wrapped in a cold
 * Flow, so no repository call runs until something collects it. Order and driver identifiers are
 * read from the HitchOrderDetailPassengerViewModel passed in, so the results depend on what that
 * model holds when the flow is collected.
 */
package com.cytavel.hitch.business.order.details.passenger.vm

import android.content.Context

import androidx.lifecycle.ViewModel

import com.cytavel.hitch.business.model.cancel.model.entity.PassengerCancelOrderInfo
import com.cytavel.hitch.business.model.details.model.entity.OrderCancelableInfo
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.model.userpage.model.api.BlackRequest
import com.cytavel.hitch.business.share.model.api.ShareConfigRequest
import com.cytavel.hitch.business.share.model.entity.ShareConfigInfo
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.vehicle.aac.Resource

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class OrderDetailDriverCardViewModel(val vmOrder: HitchOrderDetailPassengerViewModel) : ViewModel() {

    /**
     * When no order detail is loaded, the GUID falls back to an empty string and the request is
     * still sent.
     */
    suspend fun fetchVirtualMobile(): HiResponse<String> {
        return HitchCommonRepo.getVirtualMobile(vmOrder.passengerOrderDetailResource.value?.data?.orderGuid
                ?: "", 1)
    }

    fun isOrderCancelable(context: Context, orderGuid: String): Flow<Resource<OrderCancelableInfo>> {
        return flow {
            val loginResp = HitchPassengerRepo.checkOrderCancelable(orderGuid)
            // A missing data object or canCancel value becomes -1, which matches neither success
            // branch, so the result is decided by the code check or the generic error.
            val canCancel = loginResp.data?.canCancel ?: -1
            when {
                // A canCancel of 0 is emitted as an error but still carries the response data for
                // the caller.
                loginResp.isSuccess && canCancel == 0 -> {
                    emit(Resource.newError(loginResp.data))
                }
                loginResp.isSuccess && canCancel == 1 -> {
                    emit(Resource.newSuccess(loginResp.data))
                }
                // Only the -10001 code is passed through; any other failure emits an error with no
                // code or data.
                loginResp.code == -10001 -> emit(Resource.newError(code = loginResp.code))
                else -> emit(Resource.newError())
            }

        }
    }

    fun cancelOrder(
            passengerJourneyGuid: String?,
            status: Int?,
            cancelReason: String?,
            declineCancel: Boolean?
    ): Flow<Resource<PassengerCancelOrderInfo>> {
        return flow {
            // Loading is emitted before the network call, so collectors see a loading state first.
            emit(Resource.newLoading())
            // Null arguments are replaced with "", -1 and false before the repository call.
            val resp = HitchPassengerRepo.cancelPassengerOrder(passengerJourneyGuid
                    ?: "", status
                    ?: -1, cancelReason
                    ?: "", declineCancel = declineCancel
                    ?: false)
            // Tracked for every response, success or failure, with the code and the message, which
            // is empty when msg is null.
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_PASSENGER_CANCEL, "code" to "${resp.code}", "errorMessage" to (resp.msg
                    ?: ""))

            // On failure, the error keeps the response data, code and message.
            if (resp.isSuccess)
                emit(Resource.newSuccess(resp.data))
            else
                emit(Resource.newError(resp.data, resp.code, resp.msg))

        }
    }


    fun updateReason(cancelReason: String,
                     orderGuid: String,
                     userType: Int,
                     reasonId: Int?,
                     mergeCancel: Boolean = false): Flow<Resource<Any?>> {

        return flow {
            // Unlike cancelOrder, no loading state is emitted; a single success or error is
            // emitted.
            val resp = HitchCommonRepo.updateReason(cancelReason, orderGuid, userType, reasonId, mergeCancel)
            if (resp.isSuccess)
                emit(Resource.newSuccess(resp.data))
            else
                emit(Resource.newError(resp.data, resp.code, resp.msg))

        }
    }

    fun shareOrder(): Flow<Resource<ShareConfigInfo>> {
        return flow {
            // Nothing is emitted if the detail is null, its GUID is null or empty, or the response
            // fails or has null data, so the flow can complete without any value.
            val orderDetail = vmOrder.passengerOrderDetail.value
            if (orderDetail != null) {
                if (orderDetail.orderGuid.isNullOrEmpty()) {
                    return@flow
                }
                val request = ShareConfigRequest().apply {
                    paxJourneyId = orderDetail.orderGuid
                    roleType = "1"
                }
                val resp = HitchCommonRepo.getShareConfig(request)

                if (resp.isSuccess
                        && resp.data != null) {
                    emit(Resource.newSuccess(resp.data))
                }
            }
        }

    }

    fun addToBlackList(): Flow<Resource<Unit>> {
        return flow {
            // Both IDs come from the current detail; if either is null or empty, the flow
            // completes without emitting.
            val driverId = vmOrder.passengerOrderDetail.value?.driverInfo?.driverId
            val orderGuid = vmOrder.passengerOrderDetail.value?.orderGuid
            if (driverId.isNullOrEmpty()) {
                return@flow
            }
            if (orderGuid.isNullOrEmpty()) {
                return@flow
            }
            val request = BlackRequest().apply {
                status = 1
                blackUserRole = 2
                blackUserNewId = driverId
                source = 1
                orderId = orderGuid
            }
            val resp = HitchCommonRepo.black(request)
            // Only success emits, and it carries no payload; a failed response completes the flow
            // with no value.
            if (resp.isSuccess)
                emit(Resource.newSuccess())

        }
    }
}
