/*
 * Negotiable-info request with a nullable user type; it does not extend HitchApiModel.
 */
package com.cytavel.hitch.business.model.cancel.model.api

import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.passenger.negotiableInfo")
class NegotiableInfoRequest {
    var userType: Int? = null
}
