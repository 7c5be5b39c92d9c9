/*
 * Fetches the passenger aggregate order detail for a guid and publishes loading, success or error
 * into the view model's LiveData. It also manages the polling timer. When startPoll is set on a
 * successful response, status 60 or -1 cancels the timer. Otherwise a new timer starts whenever
 * the server's poll interval changes. The timer samples the timestamp LiveData and calls
 * requestOrderDetail(guid, true, true) for each sample.
 */
package com.cytavel.hitch.business.order.details.passenger.vm

import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.sample

internal suspend fun HitchOrderDetailPassengerViewModel.requestOrderDetailBlock(
    silent: Boolean, guid: String, startPoll: Boolean
) {
    Logger.log("feat_passenger_order_uiue", "requestOrderDetail")
    // Silent calls skip the loading state, so observers see only the new result.
    if (!silent) passengerOrderDetailResource.setValue(Resource.newLoading())
    val response =
        HitchPassengerRepo.getPassengerAggregateOrderDetail(guid)
    if (response.isSuccess()) {
        this.passengerTempOrderStatus = response.data?.status
        passengerOrderDetailResource.value = Resource.newSuccess(response.data)
        this.passengerHighwayFeeDetail.value = response.data?.highwayFeeBannerResp

        if (startPoll) {
            // 行程未完成，需要接着轮询订单数据
            if (passengerOrderDetailValue?.status == 60 || passengerOrderDetailValue?.status == -1) {
                timerJob?.let {
                    if (it.isActive) it.cancel()
                }
            } else {
                // The server gives seconds, so 5 becomes 5000 ms. A zero or missing value, or an
                // interval equal to the current one, leaves the existing timer running.
                val nextPollDuration = response.data?.pollDuration ?: 0L
                if (nextPollDuration * 1000 > 0 && pollDuration != nextPollDuration * 1000) {
                    pollDuration = nextPollDuration * 1000
                    // The old timer is cancelled before it is replaced, so two timers never poll
                    // at once.
                    timerJob?.let {
                        if (it.isActive) {
                            it.cancel()
                        }
                    }
                    // sample passes on at most the latest timestamp per interval, and mapLatest
                    // cancels an unfinished request when a newer sample arrives.
                    timerJob = passengerOrderDetailTimeStamp.asFlow()
                        .sample(if (pollDuration > 0) pollDuration else 18000L)
                        .mapLatest { requestOrderDetail(guid, true, true) }
                        .launchIn(viewModelScope)
                }
            }
        }
    } else {
        // A failed response replaces the state with an error carrying the server's code and
        // message.
        passengerOrderDetailResource.value =
            Resource.newError(code = response.code, msg = response.msg)
    }
}
