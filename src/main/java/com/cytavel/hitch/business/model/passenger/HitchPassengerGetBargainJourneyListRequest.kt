/*
 * Request for the passenger's bargain journey list; it adds no fields, so only the base model and
 * its action value distinguish it.
 */
package com.cytavel.hitch.business.model.passenger

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.passenger.bargainJourneyList")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchPassengerGetBargainJourneyListRequest : HitchApiModel() {
}
