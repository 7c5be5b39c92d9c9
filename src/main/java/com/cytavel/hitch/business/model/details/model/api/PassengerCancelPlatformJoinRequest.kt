/*
 * Has the same fields and defaults as PassengerApplyPlatformJoinRequest but is tagged with the
 * cancel action.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 *  乘客取消下单
 */
@ActionValue(value = "blame.delay.apply.cancel")
@JsonIgnoreProperties(ignoreUnknown = true)
class PassengerCancelPlatformJoinRequest : HitchApiModel(){
    /**
     * Empty, not null, by default.
     */
    var paxJourneyGuid :  String? = ""
    var roleType :  Int = 1
}
