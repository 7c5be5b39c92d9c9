/*
 * Runs the pending waypoint callbacks and then the pending ETA callbacks, but only once the
 * passenger route has been drawn. The lists are not cleared here.
 */
package com.cytavel.hlph.map.order.driver

internal class RefreshPendingCallbacks(
    private val this_: HitchDriverOrderDetailMapFragment
) : (() -> Unit) {
    override fun invoke() {
        if (this_.paxRouteDrawn) {
            this_.pendingOnWaypointChange.forEach { it.run() }
            this_.pendingOnEtaUpdate.forEach { it.run() }
        }
    }
}
