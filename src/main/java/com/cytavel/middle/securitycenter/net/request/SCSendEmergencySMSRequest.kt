package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 发送紧急短信: the contact, where the user is (address, lat/lon) and the journey's share link.
 * The tree names no action for it.
 */
@ActionValue("com.cytavel.ecosafe.sendEmergencySms")
@JsonIgnoreProperties(ignoreUnknown = true)
class SCSendEmergencySMSRequest : SCCommonApiModel() {
    var phone: String? = null
    var longAddr: String? = null
    var shareUrl: String? = null
    var name: String? = null
    var from: String? = null
    var type: String? = null
    var paxJourneyGuid: String? = null
    var journeyType: Int = 0
}
