/*
 * One route point: its coordinates plus a status that the overlay uses as a texture index.
 */
package com.cytavel.map.sctx.overlay

class HLRoutePoint(
        var latitude: Double = 0.0,
        var longitude: Double = 0.0,
        var status: Int = 0
)
