package com.cytavel.hitch.business.im.chat.global.model.api

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The passenger's answer to a carpool confirm card: the card's message, the order, the passenger
 * the card is about and whether the passenger confirmed. The action name is assumed, like the
 * chat's journey change requests.
 */
@ActionValue("hitch.im.passengerConfirmCpRp")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchImPassengerConfirmCpRpRequest {
    var msgId = ""
    var orderGuid = ""
    var psgrIndex = 0
    var confirm = false
}
