/*
 * Bundles one auto-receive request, made of a type code, a driver journey guid, a cross-city flag
 * and the locally cached settings. Equality and hashing cover all four fields.
 */
package com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state

import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.model.HitchAutoReceiveLocalCache

data class HitchAutoReceiverInfo(val type: Int,
																 val driverJourneyGuid: String,
																 val crossCity: Boolean,
																 val settings: List<HitchAutoReceiveLocalCache>) {

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (javaClass != other?.javaClass) return false

		other as HitchAutoReceiverInfo

		if (type != other.type) return false
		if (driverJourneyGuid != other.driverJourneyGuid) return false
		if (crossCity != other.crossCity) return false
		// The settings lists must hold equal entries in the same order.
		if (settings != other.settings) return false

		return true
	}

	override fun hashCode(): Int {
		// Starts from the raw type value and folds in each later field with the usual
		// multiply-by-31 step.
		var result = type
		result = 31 * result + driverJourneyGuid.hashCode()
		result = 31 * result + crossCity.hashCode()
		result = 31 * result + settings.hashCode()
		return result
	}
}
