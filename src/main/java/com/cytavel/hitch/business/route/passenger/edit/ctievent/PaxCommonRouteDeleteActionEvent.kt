/*
 * Builds a CTI page action event for "PaxCommonRouteDelete" that carries only a route ID.
 */
package com.cytavel.hitch.business.route.passenger.edit.ctievent

import com.teldatro.cti.events.model.CTIPageActionEvent

class PaxCommonRouteDeleteActionEvent(routeId: String) : CTIPageActionEvent() {

    init {
        actionName = "PaxCommonRouteDelete"
        // The ID is keyed "routeId", while add and edit send a whole model.
        functionParams = mapOf(
            "routeId" to routeId,
        )
    }

}
