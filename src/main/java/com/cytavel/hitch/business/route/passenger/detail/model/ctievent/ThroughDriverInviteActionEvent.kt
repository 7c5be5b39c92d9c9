package com.cytavel.hitch.business.route.passenger.detail.model.ctievent

import com.cytavel.hitch.business.route.passenger.detail.model.HitchPaxPublishModel
import com.teldatro.cti.events.model.CTIPageActionEvent

/**
 * Asks the through-driver page to publish the passenger's journey and invite the chosen driver,
 * whose order paxPublishModel carries.
 */
class ThroughDriverInviteActionEvent(paxPublishModel: HitchPaxPublishModel = HitchPaxPublishModel()) : CTIPageActionEvent() {
    init {
        actionName = "ThroughDriverInvite"
        functionParams = mapOf(
            "publishRequest" to paxPublishModel
        )
    }
}
