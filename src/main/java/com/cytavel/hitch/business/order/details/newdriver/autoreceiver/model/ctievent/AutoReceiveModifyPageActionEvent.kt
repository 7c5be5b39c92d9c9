/*
 * Builds a CTI page-action event named AutoReceiveModify. Unlike the close event, it packs all
 * four constructor arguments into one HitchAutoReceiverInfo stored under the single key settings.
 */
package com.cytavel.hitch.business.order.details.newdriver.autoreceiver.model.ctievent

import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.model.HitchAutoReceiveLocalCache
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state.HitchAutoReceiverInfo
import com.teldatro.cti.events.model.CTIPageActionEvent

class AutoReceiveModifyPageActionEvent(
    type: Int = 0,
    driverJourneyGuid: String = "",
    crossCity: Boolean = false,
    settings: List<HitchAutoReceiveLocalCache> = emptyList()
) : CTIPageActionEvent() {

    init {
        super.actionName = "AutoReceiveModify"
        // With the defaults, the info holds type 0, an empty guid, crossCity false and no
        // settings.
        super.functionParams =
            mapOf("settings" to HitchAutoReceiverInfo(type, driverJourneyGuid, crossCity, settings))
    }

}
