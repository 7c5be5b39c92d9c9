/*
 * Serializable driver order that wraps one passenger journey, starting as a default empty journey.
 */
package com.cytavel.securitycheck.model.entity

import java.io.Serializable

/**
 * 司机端订单
 *
 */
class EcoDriverOrderDetail : Serializable {
	var paxJourney: DriverPaxJourney = DriverPaxJourney()
}
