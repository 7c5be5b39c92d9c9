package com.cytavel.map.sctx.passenger

import com.cytavel.map.sctx.model.base.HLSCTXETAModel
import com.cytavel.map.sctx.overlay.HLRoutePoint

/**
 * 乘客sctx信息回调
 */
interface HLSCTXPaxCallback {

    /**
     * The manager passes this callback to both the dispatcher and the processor.
     */
    fun onStatusChanged(status: Int)

    fun onEtaChanged(eta: HLSCTXETAModel)

    /** Whether the page showing the map is in front; true by default. */
    fun isActive(): Boolean = true

    /** The driver's whole route, each time it is drawn anew; nothing by default. */
    fun notifyFullRoutePoints(routeId: String, points: List<HLRoutePoint>) {}
}
