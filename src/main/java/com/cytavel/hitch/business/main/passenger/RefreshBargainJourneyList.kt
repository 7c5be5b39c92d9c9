/*
 * Fetches the passenger's bargain journey list, stores it in the manager's LiveData, runs the
 * optional callback and broadcasts how many bargain orders there are.
 */
package com.cytavel.hitch.business.main.passenger

import com.cytavel.hitch.business.model.passenger.HitchPassengerGetBargainJourneyListRequest
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.sparrow_event.SparrowEvent

internal suspend fun refreshBargainJourneyList(successCallback: (() -> Unit)?) {
    val response =
        HitchPassengerRepo.getBargainJourneyList(HitchPassengerGetBargainJourneyListRequest())
    if (response.isSuccess) {
        // Setting LiveData.value must happen on the main thread, so callers must resume this on
        // it. On a failed response nothing is stored and the callback is skipped.
        HitchPassengerDiscussFareManager.bargainJourneyLiveData.value = response.data
        successCallback?.invoke()
        // Publish the current number of bargain orders
        runCatching {
            // The count is read back from the LiveData; null data or a null list gives 0.
            // runCatching keeps a failing event send from reaching the caller.
            SparrowEvent.getInstance().safeSendEvent(
                "updateBargainCount", mapOf(
                    "count" to (HitchPassengerDiscussFareManager.bargainJourneyLiveData.value?.paxBargainOrderList?.size ?: 0)
                )
            )
        }
    }
}
