/*
 * Request under action "hitch.auxiliary.showOrderComplainStatus". It pairs a complaint type, which
 * defaults to 4, with a passenger journey guid.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.auxiliary.showOrderComplainStatus")
@JsonIgnoreProperties(ignoreUnknown = true)
class ComplainStatusRequest : HitchApiModel() {
        var complainType: Int = 4
        var paxJourneyGuid:String =""
}
