package com.cytavel.hitch.business.im.chat.global.model.api

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Submits a journey change agreed in the chat: the new start time (ms, as text) and/or the new
 * passenger count, with the kind of change (ChatConst.ModifyType) and where it started. The
 * action name is assumed, like the chat's other journey change requests.
 */
@ActionValue("hitch.im.modifyJourney")
@JsonIgnoreProperties(ignoreUnknown = true)
class VehicleModifyJourneyRequest {
    var orderGuid = ""
    var newDate = ""
    var modifySourceType = ""
    var modifyType = ""
    var passengerCount: String? = null
}
