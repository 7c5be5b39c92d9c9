/*
 * Request carrying a journey guid, empty by default, and a user type that starts at -1.
 */
package com.cytavel.hitch.business.model.complain.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.passenger.freeCancel")
class SponsorBlameRequest : HitchApiModel() {

    var journeyGuid: String = ""

    var userType: Int = -1
}
