/*
 * Fetches the latest position for one passenger journey and passes it to the view only when
 * positionHasUpdate accepts it; the expose event is uploaded either way.
 */
package com.cytavel.hitch.business.order.details.presenter

import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.repo.HitchDriverRepo

internal suspend fun DriverDetailPresenterImpl.obtainPassengerPosition(pax: DriverPaxJourney) {
    val result =
        HitchDriverRepo.getLatestPosition(pax.passengerJourneyGuid, 2, this)
    if (result.isSuccess) {
        result.data?.let { latestPositionResult ->
            val isUpdate = positionHasUpdate(latestPositionResult)
            // The view always gets the journey guid, with null in place of a position that has no
            // update.
            view.showPassengerPosition(pax.passengerJourneyGuid, if (isUpdate) latestPositionResult else null)
            uploadPassengerPositionStatusExposeUbtEvent(pax, latestPositionResult, isUpdate)
        }
    }
}
