/*
 * Wraps start and end points, as HitchDriverWarningParams, and a passenger journey id for the
 * warning action sent before a driver accepts an order.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.hitch.business.model.details.model.entity.HitchDriverWarningParams
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.driver.warningBeforeAcceptOrder")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverLateWarningRequest : HitchApiModel() {
	/**
	 * endPoint is declared before startPoint, and all three fields start null.
	 */
	var endPoint: HitchDriverWarningParams? = null
	var passengerJourneyGuid: String? = null
	var startPoint: HitchDriverWarningParams? = null
}
