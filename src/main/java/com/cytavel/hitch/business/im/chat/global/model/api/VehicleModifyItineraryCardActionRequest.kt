package com.cytavel.hitch.business.im.chat.global.model.api

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Hands a journey change card's button on to the server: the card, the passenger journey, the
 * button (the card click type the chat page switches on: 2 recommend, 3 cancel, 4 confirm, 6 dismiss, 7 click)
 * and, for a cancel, its reason and scene. The action name is assumed, like the chat's other
 * journey change requests.
 */
@ActionValue("hitch.im.modifyItineraryCardAction")
@JsonIgnoreProperties(ignoreUnknown = true)
class VehicleModifyItineraryCardActionRequest {
    var cardId = ""
    var paxJourneyGuid = ""
    var actionType = 0
    var reasonId = ""
    var scene = ""
}
