/*
 * Requests journey details by driver and passenger journey ids, both nullable Strings that default
 * to null; unknown JSON properties are ignored when reading.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.driver.journeyDetail")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverOrderDetailRequest : HitchApiModel() {
	var driverJourneyGuid: String? = null
	var passengerJourneyGuid: String? = null
}
