/*
 * Blame-delay popup request for one passenger journey, where roleType defaults to 1 and the
 * journey GUID defaults to an empty string.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 *  乘客确认下单
 */
@ActionValue(value = "blame.delay.apply.popups")
@JsonIgnoreProperties(ignoreUnknown = true)
class PassengerApplyPlatformJoinRequest : HitchApiModel(){
    var paxJourneyGuid :  String? = ""
    var roleType :  Int = 1
}
