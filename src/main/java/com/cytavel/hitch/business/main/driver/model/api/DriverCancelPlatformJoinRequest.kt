package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Withdraws the platform join asked for on paxJourneyGuid.
 */
@ActionValue("blame.delay.apply.cancel")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverCancelPlatformJoinRequest : HitchApiModel() {
    var roleType = 2
    var paxJourneyGuid: String? = ""
}
