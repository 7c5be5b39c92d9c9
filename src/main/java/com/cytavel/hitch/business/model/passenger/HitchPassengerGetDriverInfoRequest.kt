/*
 * Request for a driver's info by driver ID and passenger journey ID, both held as strings.
 */
package com.cytavel.hitch.business.model.passenger

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.passenger.getDriverInfo")
class HitchPassengerGetDriverInfoRequest: HitchApiModel() {
    // 司机ID
    var driverNewId: String? = null
    // 乘客行程ID
    var paxJourneyId: String? = null
}
