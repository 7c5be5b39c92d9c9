/*
 * Logs an exposure of the service-fee card by turning FreeCommissionData into JSON, parsing that
 * as FreeCommissionUbtParams and sending its businessInfo map.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.hitch.business.model.platform.FreeCommissionData
import com.cytavel.hitch.business.model.platform.FreeCommissionUbtParams
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.vehicle.wrapper.JsonWrapper

internal suspend fun trackFreeCommissionExpose(data: FreeCommissionData) {
    // When the parsed params, trackParam or businessInfo is null, an empty map is sent, so the
    // exposure is still logged.
    HitchUbt.trackExposeHash(
        HitchExposeUbtLogValues.EXPOSE_HITCH_SERVICEFEE_CARD,
        JsonWrapper.fromJsonOrNull(JsonWrapper.toJson(data), FreeCommissionUbtParams::class.java)?.trackParam?.businessInfo ?: hashMapOf()
    )
}
