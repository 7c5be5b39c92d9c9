/*
 * Builds a CTI page-action event named AutoReceiveOpen, with the same parameter shape as the
 * modify event: one settings entry holding a HitchAutoReceiverInfo.
 */
package com.cytavel.hitch.business.order.details.newdriver.autoreceiver.model.ctievent

import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.model.HitchAutoReceiveLocalCache
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state.HitchAutoReceiverInfo
import com.teldatro.cti.events.model.CTIPageActionEvent

class AutoReceiveOpenPageActionEvent(
    type: Int = 0,
    driverJourneyGuid: String = "",
    crossCity: Boolean = false,
    settings: List<HitchAutoReceiveLocalCache> = emptyList()
) : CTIPageActionEvent() {

    /**
     * The action name and parameters are assigned in init, after the no-argument super constructor
     * has run.
     */
    init {
        super.actionName = "AutoReceiveOpen"
        super.functionParams =
            mapOf("settings" to HitchAutoReceiverInfo(type, driverJourneyGuid, crossCity, settings))
    }

}
