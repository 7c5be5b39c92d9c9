/*
 * Complaint request whose four ids stay nullable, while type and tags are non-null and default to
 * 0 and an empty string.
 */
package com.cytavel.hitch.business.model.complain.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.driver.addComplain")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchPreOrderComplainRequest : HitchApiModel() {
    var driverId: String? = null
    var passengerId: String? = null
    var driverJourneyId: String? = null
    var passengerJourneyId: String? = null

    var complainType: Int = 0
    var complainTags: String = ""

    /**
     * Type codes for complainType, 1 to 3; the default 0 on complainType matches none of them, so
     * callers must set it.
     */
    companion object {
        const val TYPE_PASSENGER = 1
        const val TYPE_DRIVER = 2
        const val TYPE_PASSENGER_COMMON_ADDR = 3
    }
}
