/*
 * Asks for pre-journey details of a package: one driver journey id, a list of passenger journey
 * ids and a journey line id.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.driver.packagePreJourneyDetail")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverPackagePreOrderDetailRequest : HitchApiModel() {
	var driverJourneyGuid: String? = null
	/**
	 * Nullable list, so null and an empty list are distinct values here.
	 */
	var paxJourneyGuids: List<String>? = null
	var journeyLineId: String? = null
}
