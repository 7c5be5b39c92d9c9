package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.hitch.business.model.platform.FreeCommissionData
import com.cytavel.hitch.business.model.platform.FreeCommissionUbtParams
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.vehicle.wrapper.JsonWrapper

// Round-trips the data through JSON to read its tracking params for the exposure event
internal suspend fun trackFreeCommissionExposure(data: FreeCommissionData) {
	// A failed parse or a missing trackParam or businessInfo falls back to an empty map, so the
	// exposure is still tracked.
	HitchUbt.trackExposeHash(
		HitchExposeUbtLogValues.EXPOSE_HITCH_SERVICEFEE_CARD,
		JsonWrapper.fromJson(JsonWrapper.toJson(data),
			FreeCommissionUbtParams::class.java)
			?.trackParam
			?.businessInfo
			?: hashMapOf()
	)
}
