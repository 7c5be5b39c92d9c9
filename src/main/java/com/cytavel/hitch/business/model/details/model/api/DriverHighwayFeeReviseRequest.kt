/*
 * Holds a highway-fee revision: the two journey ids plus the old, new and maximum fees. Every
 * field is nullable and starts null, and unknown JSON properties are ignored on read.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 修改高速费
 * */
@ActionValue("hitch.driver.revise.highwayFee")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverHighwayFeeReviseRequest : HitchApiModel() {

	var driverJourneyGuid: String? = null

	var paxJourneyGuid: String? = null

	// 原始高速费
	var oldHighwayFee: Int? = null

	// 新的高速费
	var newHighwayFee: Int? = null

	// 允许的最大加价
	var maxHighwayFee: Int? = null
}
