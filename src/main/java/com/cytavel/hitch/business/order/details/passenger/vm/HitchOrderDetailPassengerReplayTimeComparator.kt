/*
 * Sorts passenger journeys by replayTime read as a Long, in ascending order, with 0 used when
 * toLongOrDefault falls back.
 */
package com.cytavel.hitch.business.order.details.passenger.vm

import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.vehicle.ext.toLongOrDefault

class HitchOrderDetailPassengerReplayTimeComparator : Comparator<DriverPaxJourney> {

	override fun compare(o1: DriverPaxJourney, o2: DriverPaxJourney): Int {
		return compareValues(o1.replayTime.toLongOrDefault(0L), o2.replayTime.toLongOrDefault(0L))
	}
}
