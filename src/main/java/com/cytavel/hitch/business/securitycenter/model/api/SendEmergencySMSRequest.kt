package com.cytavel.hitch.business.securitycenter.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/**
 * Sends an emergency text with the journey's share link and the sender's place to a contact.
 */
@ActionValue(value = "hitch.common.sendEmergencySMS")
class SendEmergencySMSRequest : HitchApiModel() {
    var phone: String = ""
    var longAddr: String = ""
    var shareUrl: String = ""
    var name: String = ""
    var from: String = ""
    var type: String = ""
    var paxJourneyGuid: String = ""
}
