/*
 * Delete request for a single journey line, keyed by journeyId.
 */
package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("hitch.common.deleteJourneyLine")
class HitchRouteDeleteRequest: HitchApiModel() {
    /**
     * Long here, while HitchRouteGetRequest keys lines by a String journeyLineId.
     */
    var journeyId: Long = 0
}
