/*
 * Carries the call duration as a string, an integer finish state and the session id under the
 * action name hitch.vm.hangup. The finish state starts at 0 and the strings start empty.
 */
package com.cytavel.hitch.business.im.call.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.vm.hangup")
@JsonIgnoreProperties(ignoreUnknown = true)
class UpdateVoiceCallRecordRequest :HitchApiModel() {
    /**
     * 通话时长
     */
    var duration:String=""
    /**
     * 通话结束原因
     */
    var finishState:Int = 0
    var sessionId:String = ""
}
