/*
 * Request carrying a journey guid, a user type and a status; the guid starts empty and both ints
 * start at -1 until assigned.
 */
package com.cytavel.hitch.business.model.complain.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.passenger.confirmFreeCancel")
class SponsorBlameOperateRequest : HitchApiModel() {

    var journeyGuid: String = ""

    var userType: Int = -1

    var status: Int = -1
}
