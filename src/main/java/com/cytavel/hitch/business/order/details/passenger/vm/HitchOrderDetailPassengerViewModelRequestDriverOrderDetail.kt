/*
 * Loads the driver order detail and publishes its data, whether or not the call succeeded, to
 * driverOrderDetail.
 */
package com.cytavel.hitch.business.order.details.passenger.vm

import androidx.lifecycle.MediatorLiveData
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.publicbundle.logger.Logger

internal suspend fun HitchOrderDetailPassengerViewModel.requestDriverOrderDetail(
    driverGuid: String?,
    passengerGuid: String?
) {
    Logger.log("feat_passenger_order_uiue", "requestDriverOrderDetail")

    // Null ids become empty strings; the value assignment that follows needs the main thread, as
    // LiveData requires.
    val response = HitchDriverRepo.driverOrderDetail(driverGuid.orEmpty(), passengerGuid.orEmpty())

    (driverOrderDetail as MediatorLiveData).value = response.data
}
