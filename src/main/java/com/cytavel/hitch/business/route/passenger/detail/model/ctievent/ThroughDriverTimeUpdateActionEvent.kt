/*
 * Builds a CTI page action named UpdateFrequentRoute whose single updateRequest parameter is a
 * nested map of the constructor values.
 */
package com.cytavel.hitch.business.route.passenger.detail.model.ctievent

import com.teldatro.cti.events.model.CTIPageActionEvent

class ThroughDriverTimeUpdateActionEvent(driverOrderId: String = "", routeId: String = "",
                                         source: Int = 0, waitMinutes: Int = 0,
                                         earliest: Long = 0):
    CTIPageActionEvent(){
    init {
        actionName = "UpdateFrequentRoute"
        // Keys differ from the parameter names: routeId goes out as routerId, waitMinutes as
        // waitTime and earliest as updateTime.
        functionParams = mapOf(
            "updateRequest" to mapOf(
                "driverOrderId" to driverOrderId,
                "routerId" to routeId,
                "source" to source,
                "waitTime" to waitMinutes,
                "updateTime" to earliest
            )
        )
    }
}
