/*
 * Loads the driver order detail with an empty passenger guid, stores it on the presenter, starts
 * polling and shows it; a failed call or null data only hides loading.
 */
package com.cytavel.hitch.business.order.details.presenter

import com.cytavel.hitch.business.model.repo.HitchDriverRepo

internal suspend fun DriverDetailPresenterImpl.refreshDriverOrderDetail(driverGuid: String?) {
    val result = HitchDriverRepo.driverOrderDetail(driverGuid, "", this)
    if (!result.isSuccess) {
        view.hideLoading()
        return
    }
    val detail = result.data
    if (detail == null) {
        view.hideLoading()
        return
    }
    driverOrderDetail = detail
    // The detail's value is scaled by 1000, so 5 becomes 5000.
    pollDuration = detail.pollDuration * 1000
    pollOrderTimer.start()
    //更新afterFromType值
    driverOrderDetail?.afterFromType = afterFromType
    refreshInsuranceInfo()
    view.hideLoading()
    view.showOrderDetail(detail)
}
