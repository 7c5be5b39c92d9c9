/*
 * Request for submitting a complaint: driver and passenger ids, their journey ids, a numeric type
 * and tags held as one string, all starting null.
 */
package com.cytavel.hitch.business.model.complain.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.common.complain")
class CommitComplainRequest : HitchApiModel() {
    var driverId: String? = null
    var passengerId: String? = null
    var driverJourneyId: String? = null
    var passengerJourneyId: String? = null
    var complainType: Int? = null
    var complainTags: String? = null
}
