/*
 * Builds a CTI page action event that names the "PaxCommonRouteAdd" action and carries the route
 * model as its only parameter.
 */
package com.cytavel.hitch.business.route.passenger.edit.ctievent

import com.cytavel.hitch.business.route.passenger.edit.model.PaxCommonRouteAddModel
import com.teldatro.cti.events.model.CTIPageActionEvent

class PaxCommonRouteAddActionEvent(model: PaxCommonRouteAddModel) : CTIPageActionEvent() {

    init {
        actionName = "PaxCommonRouteAdd"
        // The model goes under the key "commonRouteRequest", the same key the edit event uses.
        functionParams = mapOf(
            "commonRouteRequest" to model,
        )
    }

}
