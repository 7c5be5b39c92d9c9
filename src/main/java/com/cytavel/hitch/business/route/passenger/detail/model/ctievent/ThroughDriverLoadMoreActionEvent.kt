/*
 * Wraps a load-more model in a CTI page action named DriverOrderListFlipping, under the
 * listRequest key; with no argument, an all-default model is sent.
 */
package com.cytavel.hitch.business.route.passenger.detail.model.ctievent

import com.cytavel.hitch.business.route.passenger.detail.model.HitchPaxLoadMoreModel
import com.teldatro.cti.events.model.CTIPageActionEvent

class ThroughDriverLoadMoreActionEvent(paxLoadMoreModel: HitchPaxLoadMoreModel = HitchPaxLoadMoreModel()): CTIPageActionEvent() {
    init {
        actionName = "DriverOrderListFlipping"
        functionParams = mapOf(
            "listRequest" to paxLoadMoreModel
        )
    }
}
