/*
 * Builds a CTI page action event for "PaxCommonRouteEdit" that carries the full route model.
 */
package com.cytavel.hitch.business.route.passenger.edit.ctievent

import com.cytavel.hitch.business.route.passenger.edit.model.PaxCommonRouteAddModel
import com.teldatro.cti.events.model.CTIPageActionEvent

class PaxCommonRouteEditActionEvent(model: PaxCommonRouteAddModel) : CTIPageActionEvent() {

    init {
        actionName = "PaxCommonRouteEdit"
        // Same key and model type as the add event; only the action name differs.
        functionParams = mapOf(
            "commonRouteRequest" to model,
        )
    }

}
