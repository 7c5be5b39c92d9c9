/*
 * Holds the fields of a driver's highway-fee increase request under its action name; Jackson skips
 * unknown JSON properties when reading it back.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 加价高速费
 * */
@ActionValue("hitch.driver.add.highwayFee")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverHighwayFeeAddRequest : HitchApiModel() {

	/**
	 * Both journey ids default to null, and nothing here checks that they are set.
	 */
	var driverJourneyGuid: String? = null

	var paxJourneyGuid: String? = null

	// 司机发起加价的高速费
	var driverInitiateHighwayFee: Int? = null

	// 允许的最大加价
	var maxHighwayFee: Int? = null
}
