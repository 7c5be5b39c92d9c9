/*
 * Sends the passenger's highway-fee choice for a journey through the passenger repository. It then
 * tells the gateway whether the choice differs from the given bear-will type.
 */
package com.cytavel.hitch.flutter

import com.cytavel.hitch.business.main.passenger.model.api.PaxHighwayWillUpdateRequest
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.sparrow_gateway.entity.ServiceEntity

internal suspend fun submitHighwayFeeWill(
    passengerJourneyGuid: String,
    highwayFeeWill: Int,
    serviceEntity: ServiceEntity,
    highwayFeeBearWillType: Int
) {
    val request = PaxHighwayWillUpdateRequest()
    request.passengerJourneyGuid = passengerJourneyGuid
    request.highwayFeeBearWill = highwayFeeWill
    val result = HitchPassengerRepo.updateHighwayFeeWill(request)
    // The callback value comes from the comparison alone: a choice of 2 against type 1 sends true,
    // and equal values send false.
    serviceEntity.callback.onCallback(highwayFeeWill != highwayFeeBearWillType)
}
