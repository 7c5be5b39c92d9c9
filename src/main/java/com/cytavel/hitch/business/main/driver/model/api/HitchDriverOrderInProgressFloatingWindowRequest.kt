/*
 * Model for "hitch.driver.getFloatWindowOrder" with nullable device identifiers that start null.
 * bizCodes is a non-null list that starts empty.
 */
package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.driver.getFloatWindowOrder")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchDriverOrderInProgressFloatingWindowRequest : HitchApiModel() {
    var deviceId: String? = null
    var deviceHash: String? = null
    var bizCodes: List<Int> = emptyList()
}
