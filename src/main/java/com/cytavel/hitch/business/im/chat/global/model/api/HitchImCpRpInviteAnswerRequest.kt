package com.cytavel.hitch.business.im.chat.global.model.api

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The answer to a carpool invite in the order's chat with the other user: agreed (and whether to
 * agree to such invites from now on), or refused with a reason's number and text. The action name
 * is assumed, like the chat's other requests.
 */
@ActionValue("hitch.im.answerCpRpInvite")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchImCpRpInviteAnswerRequest {
    var orderGuid = ""
    var targetUserNewId = ""
    var agree = false
    var autoAgree = false
    var rejectReason = 0
    var content = ""
}
