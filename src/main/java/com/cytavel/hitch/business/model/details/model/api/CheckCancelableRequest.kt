/*
 * Request under action "hitch.passenger.checkCancelable" carrying one passenger journey guid,
 * which starts as an empty string rather than null.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.passenger.checkCancelable")
@JsonIgnoreProperties(ignoreUnknown = true)
class CheckCancelableRequest : HitchApiModel() {
  var paxJourneyGuid:String = ""
}
