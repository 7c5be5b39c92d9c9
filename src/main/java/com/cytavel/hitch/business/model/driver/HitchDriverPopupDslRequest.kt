package com.cytavel.hitch.business.model.driver

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Asks for the DSL popup of one scene of a driver's passenger journey (receive or haggle success,
 * time selection after receiving, VIP recommendation when finished).
 */
@ActionValue(value = "hitch.core.driver.popupDsl")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchDriverPopupDslRequest : HitchApiModel() {
    var driverJourneyGuid: String? = null
    var passengerJourneyGuid: String? = null
    var scene: String? = null
}
