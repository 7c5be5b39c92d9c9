/*
 * Sends how willing the passenger is to pay highway fees for one journey. highwayFeeBearWill
 * defaults to 0 and passengerJourneyGuid to null unless the caller sets them.
 */
package com.cytavel.hitch.business.main.passenger.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.passenger.updateHighwayInfo")
@JsonIgnoreProperties(ignoreUnknown = true)
class PaxHighwayWillUpdateRequest : HitchApiModel() {
    /**
     * 乘客承担高速费的意愿
     */
    var highwayFeeBearWill: Int = 0
    /**
     * 行程id
     */
    var passengerJourneyGuid: String? = null
}
