package com.cytavel.hitch.business.im.chat.global.model.api

import com.cytavel.networking.http.core.ActionValue

/**
 * Asks whether the journey of the order may be changed now; scene 2 is a change the driver starts,
 * 3 one the passenger starts, null any other.
 */
@ActionValue("hitch.im.checkModifyJourney")
class VehicleCheckModifyJourneyRequest {
    var orderGuid = ""
    var scene: Int? = null
}
