/*
 * Model for "blame.delay.apply.submit". roleType is an inferred Int starting at 2. paxJourneyGuid
 * is nullable but starts as an empty string, not null.
 */
package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue(value = "blame.delay.apply.submit")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverVerifyPlatformJoinRequest : HitchApiModel() {
    var roleType = 2
    var paxJourneyGuid: String? = ""
}
