package com.cytavel.hitch.business.route.passenger.detail.model.ctievent

import com.cytavel.hitch.business.route.passenger.detail.model.HitchPaxPublishModel
import com.teldatro.cti.events.model.CTIPageActionEvent

/**
 * Asks the through-driver page to publish the passenger's journey from paxPublishModel.
 */
class ThroughDriverPublishActionEvent(paxPublishModel: HitchPaxPublishModel = HitchPaxPublishModel()) : CTIPageActionEvent() {
    init {
        actionName = "ThroughDriverPublish"
        functionParams = mapOf(
            "publishRequest" to paxPublishModel
        )
    }
}
