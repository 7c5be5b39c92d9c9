/*
 * Serializable driver order that holds several passenger journeys, starting as an empty mutable
 * list.
 */
package com.cytavel.securitycheck.model.entity

import java.io.Serializable
import java.util.ArrayList

/**
 * 司机端顺路单订单
 *
 */
class HitchDriverOrderDetail : Serializable {
	var paxJourneys:ArrayList<DriverPaxJourney> = arrayListOf()
}
