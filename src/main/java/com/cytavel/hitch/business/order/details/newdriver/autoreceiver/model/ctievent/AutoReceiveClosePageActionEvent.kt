/*
 * Builds a CTI page-action event named AutoReceiveClose whose parameters are a two-entry map
 * holding the raw type and driverJourneyGuid.
 */
package com.cytavel.hitch.business.order.details.newdriver.autoreceiver.model.ctievent

import com.teldatro.cti.events.model.CTIPageActionEvent

class AutoReceiveClosePageActionEvent(
    type: Int = 0,
    driverJourneyGuid: String = ""
) : CTIPageActionEvent() {

    init {
        super.actionName = "AutoReceiveClose"
        super.functionParams = mapOf("type" to type, "driverJourneyGuid" to driverJourneyGuid)
    }

}
