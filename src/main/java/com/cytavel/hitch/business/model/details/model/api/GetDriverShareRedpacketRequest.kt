/*
 * Queries the driver red-packet sharing config for an order, given its start time, its id and a
 * popup mark flag.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.market.driverRedpacketSharing.queryConfig")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetDriverShareRedpacketRequest : HitchApiModel() {
	/**
	 * -1 and an empty string are the unset defaults, and markPopup starts at 0.
	 */
	var orderStartTime : Long = -1
	var orderId : String = ""
	// 是否弹出标记
	var markPopup : Int = 0
}
