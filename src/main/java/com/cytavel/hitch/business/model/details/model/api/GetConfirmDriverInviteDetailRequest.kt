/*
 * Fetches the details of a driver's invite for the passenger to confirm, keyed by invite id,
 * driver and passenger journey and line ids, and a planned start time.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.passenger.getReceiveInviteDetail")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetConfirmDriverInviteDetailRequest : HitchApiModel() {
	// 邀约单号
	var inviteId: Long? = null
	// 司机行程单号
	var driverJourneyGuid: String? = null
	/**
	 * Every field in this class is nullable and starts null.
	 */
	var driverJourneyLineId: String? = null
	// 历史行程单号
	var paxHistoryJourneyGuid: String? = null
	var paxJourneyLineId: String? = null
	// 计划出发时间
	var planStartTime: String? = null
}
