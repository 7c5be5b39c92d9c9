package com.cytavel.hitch.business.model.driver

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** Asks for the carpool card (a DSL page and its data) of a driver's order and passenger journey. */
@ActionValue(value = "hitch.core.driver.carpoolCard")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchDriverCarpoolCardRequest : HitchApiModel() {
    var driverJourneyGuid: String? = null
    var passengerJourneyGuid: String? = null
    var orderStatus: Int? = null
}
