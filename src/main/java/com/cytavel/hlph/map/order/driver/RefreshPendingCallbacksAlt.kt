/*
 * Runs the pending waypoint callbacks and then the pending ETA callbacks, but only after the
 * passenger route is drawn. The lists stay unchanged.
 */
package com.cytavel.hlph.map.order.driver

internal class RefreshPendingCallbacksAlt(
    private val this_: HitchDriverOrderDetailMapFragment
) : (() -> Unit) {
    override fun invoke() {
        if (this_.paxRouteDrawn) {
            this_.pendingOnWaypointChange.forEach { it.run() }
            this_.pendingOnEtaUpdate.forEach { it.run() }
        }
    }
}
