/*
 * Asks the delegate for one route from start to end with four more points, passed to
 * calculateRoute as start2, end2, start1, end1.
 */
package com.cytavel.hitch.business.base.view

import com.amap.api.maps.model.LatLng

class SixPointRouteCalculation4(private val delegate: HitchMapDrawDelegate, private val start: LatLng, private val end: LatLng, private val start2: LatLng, private val end2: LatLng, private val start1: LatLng, private val end1: LatLng) {
    suspend fun calculate() =
        delegate.calculateRoute(start, end, arrayOf(start2, end2, start1, end1))
}
