package com.cytavel.hitch.business.im.chat.global.model.api

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Asks the chat's AI assistant for replies to one received message (its id and its stored data)
 * of the order's chat with the other user; the answer is the list of replies. The action name is
 * assumed, like the chat's journey change requests.
 */
@ActionValue("hitch.im.aiReply")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchImAiReplyRequest {
    var orderGuid = ""
    var targetUserNewId = ""
    var msgId = ""
    var content = ""
}
