/*
 * Fetches bargain-conflict data for a passenger journey and passes it to the view only on success
 * with non-null data.
 */
package com.cytavel.hitch.business.order.details.presenter

import com.cytavel.hitch.business.model.driver.HitchDriverGetBargainConflictRequest
import com.cytavel.hitch.business.model.repo.HitchDriverRepo

/**
 * 查询议价冲突情况，成功后交给视图展示
 */
private suspend fun DriverDetailPresenterImpl.handleDiscussFareConflictOrder(
    paxJourneyGuid: String,
    driverJourneyGuid: String
) {
    val bargainConflictRequest = HitchDriverGetBargainConflictRequest()
    // Only the passenger guid goes into the request; driverJourneyGuid is just forwarded to the
    // view.
    bargainConflictRequest.paxJourneyGuid = paxJourneyGuid

    HitchDriverRepo.getBargainConflict(bargainConflictRequest)
        .takeIf { it.isSuccess }
        ?.data
        ?.apply {
            view.showBargainConflict(this, paxJourneyGuid, driverJourneyGuid)
        }
}
