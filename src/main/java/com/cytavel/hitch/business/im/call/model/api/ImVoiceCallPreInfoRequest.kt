/*
 * Carries the callee's new user id, the journey guid and an integer role under the action name
 * hitch.vm.getVoiceCallPreInfo. The strings start empty and the role starts at 0.
 */
package com.cytavel.hitch.business.im.call.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.vm.getVoiceCallPreInfo")
@JsonIgnoreProperties(ignoreUnknown = true)
class ImVoiceCallPreInfoRequest : HitchApiModel() {
    var calleeUserNewId: String = ""
    var journeyGuid: String =""
    var role:Int = 0
}
