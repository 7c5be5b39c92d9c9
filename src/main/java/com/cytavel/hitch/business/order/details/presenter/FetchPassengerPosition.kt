/*
 * Fetches a passenger journey's latest position and shows it only when positionHasUpdate reports a
 * change; otherwise the view gets null. An exposure event is then reported with that flag.
 */
package com.cytavel.hitch.business.order.details.presenter

import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.repo.HitchDriverRepo

/**
 * 拉取乘客的位置
 */
internal suspend fun DriverDetailPresenterImpl.fetchPassengerPosition(pax: DriverPaxJourney) {
    val latestPositionResult =
        HitchDriverRepo.getLatestPosition(pax.passengerJourneyGuid, 2, this)
    // A failed request or null data does nothing: the view is not called and no event is sent.
    if (latestPositionResult.isSuccess) {
        latestPositionResult.data?.let { data ->
            val hasUpdate = positionHasUpdate(data)
            if (hasUpdate) {
                view.showPassengerPosition(pax.passengerJourneyGuid, data)
            } else {
                view.showPassengerPosition(pax.passengerJourneyGuid, null)
            }
            uploadPassengerPositionStatusExposeUbtEvent(pax, data, hasUpdate)
        }
    }
}
