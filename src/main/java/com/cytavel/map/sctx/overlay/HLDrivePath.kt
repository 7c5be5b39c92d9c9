/*
 * Holds one drive route: its distance, duration and ordered points.
 */
package com.cytavel.map.sctx.overlay

class HLDrivePath {
    var distance: Float = 0F
    var duration = 0L
    var points: List<HLRoutePoint> = mutableListOf()
}
