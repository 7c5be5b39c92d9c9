/*
 * Loads the driver's order detail and stores it. It then sets the background polling from
 * pollDuration, refreshes the insurance info, renders the detail and tracks the exposure.
 */
package com.cytavel.hitch.business.order.details.presenter

import com.cytavel.hitch.business.model.repo.HitchDriverRepo

internal suspend fun DriverDetailPresenterImpl.loadDriverDetail(driverGuid: String) {
    val result = HitchDriverRepo.driverOrderDetail(driverGuid, "", this)
    if (result.isSuccess) {
        result.data?.let { data ->
            driverOrderDetail = data
            // A negative pollDuration matches neither branch, so the timer is left unchanged.
            if (data.pollDuration == 0L) {
                //0：不轮询，并停止后台轮询详情
                pollOrderTimer.stop()
            } else if (data.pollDuration > 0L) {
                // The value is scaled by 1000 before the timer starts, so 5 becomes 5000.
                pollDuration = data.pollDuration * 1000
                pollOrderTimer.start()
            }
            driverOrderDetail?.afterFromType = afterFromType
            refreshInsuranceInfo()
            view.hideLoading()
            view.showDriverOrderDetail(data)
            trackJourneyDetailExposeAfterRequest(driverGuid, "")
        } ?: run {
            view.hideLoading()
        }
    } else {
        view.hideLoading()
        trackJourneyDetailExposeAfterRequest(driverGuid, "")
    }
}
