/*
 * Asks the delegate for one route from start to end with four more points, passed to
 * calculateRoute as start1, start2, end1, end2.
 */
package com.cytavel.hitch.business.base.view

import com.amap.api.maps.model.LatLng

class SixPointRouteCalculation2(private val delegate: HitchMapDrawDelegate, private val start: LatLng, private val end: LatLng, private val start1: LatLng, private val start2: LatLng, private val end1: LatLng, private val end2: LatLng) {
    suspend fun calculate() =
        delegate.calculateRoute(start, end, arrayOf(start1, start2, end1, end2))
}
