/*
 * Carries only the driver and passenger journey ids for the highway-fee cancel action; Jackson
 * skips unknown properties when deserializing.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 取消加价
 * */
@ActionValue("hitch.driver.cancel.highwayFee")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverHighwayFeeCancelRequest : HitchApiModel() {

	/**
	 * Nullable and null by default, like the passenger id below.
	 */
	var driverJourneyGuid: String? = null

	var paxJourneyGuid: String? = null

}
