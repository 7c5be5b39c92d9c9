package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The texts shown for a platform join on paxJourneyGuid.
 */
@ActionValue("blame.delay.apply.content")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverPlatformJoinContentRequest : HitchApiModel() {
    var roleType = 2
    var paxJourneyGuid: String? = ""
}
