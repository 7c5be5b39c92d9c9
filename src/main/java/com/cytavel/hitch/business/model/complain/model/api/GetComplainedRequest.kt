/*
 * Request carrying a driver journey id, a passenger journey id and a complaint type, all nullable;
 * Jackson skips unknown properties when reading JSON into it.
 */
package com.cytavel.hitch.business.model.complain.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.common.showComplainData")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetComplainedRequest : HitchApiModel() {
    var driverJourneyId: String? = null
    var passengerJourneyId: String? = null
    var complainType: Int? = null
}
