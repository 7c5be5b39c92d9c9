package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * How the passenger of paxJourneyGuid and the platform stand to each other.
 */
@ActionValue("blame.delay.apply.query")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverApplyPlatformJoinRequest : HitchApiModel() {
    var roleType = 2
    var paxJourneyGuid: String? = ""
}
