/*
 * Request model for the action named in @ActionValue, with an activity code and a free-form string
 * param.
 */
package com.cytavel.hitch.business.main.redpacket.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue(value = "activity.dispatcher.distribute")
@JsonIgnoreProperties(ignoreUnknown = true)
class TakeRedPacketRequest : HitchApiModel() {
    var activityCode: String = ""
    var param:String = ""
    /**
     * A val, so every request sends the same method name.
     */
    val methodName:String = "register"
}
