/*
 * Request for the hitch.passenger.rejectBargain action, identifying the journey and the bargain
 * order being rejected.
 */
package com.cytavel.hitch.business.model.passenger

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue(value = "hitch.passenger.rejectBargain")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchPassengerRejectBargainRequest : HitchApiModel() {
    /**
     * Both identifiers start null until the caller sets them.
     */
    var paxJourneyGuid: String? = null
    var bargainOrderNo: String? = null
}
