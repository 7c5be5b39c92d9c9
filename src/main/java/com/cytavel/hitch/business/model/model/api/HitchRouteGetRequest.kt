/*
 * Fetch request for one journey line, identified by its string id.
 */
package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("hitch.common.getJourneyLine")
class HitchRouteGetRequest: HitchApiModel() {
    /**
     * Empty by default; nothing here checks that it was set.
     */
    var journeyLineId: String = ""
}
