/*
 * Names the initiator, the invitee and a nickname under the action name hitch.vm.notifyInvitee.
 * Each starts as an empty string, and unknown JSON properties are ignored when this type is read.
 */
package com.cytavel.hitch.business.im.call.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.vm.notifyInvitee")
@JsonIgnoreProperties(ignoreUnknown = true)
class ImVoiceCallPushRequest : HitchApiModel() {
    //发起人
    var initiator: String = ""
    //接受方
    var invitee: String = ""
    //昵称
    var nickName: String = ""
}
