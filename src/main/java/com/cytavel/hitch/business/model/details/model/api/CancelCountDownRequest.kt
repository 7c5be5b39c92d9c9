/*
 * Request under action "hitch.passenger.cancelCountDown" that carries a single passenger order
 * guid, which is null until the caller sets it.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.passenger.cancelCountDown")
@JsonIgnoreProperties(ignoreUnknown = true)
class CancelCountDownRequest : HitchApiModel() {
  var paxOrderGuid: String? = null
}
