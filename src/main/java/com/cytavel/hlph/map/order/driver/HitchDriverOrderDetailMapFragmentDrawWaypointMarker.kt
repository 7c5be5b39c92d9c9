/*
 * Draws one passenger marker on the fragment's map and records it in paxMarkers. Type 0 uses the
 * "on" marker styles, type 1 uses the "off" styles and also records the POI in paxWaypoints, and
 * any other type draws nothing.
 */
package com.cytavel.hlph.map.order.driver

import com.cytavel.vehiclemap.component.marker.model.MarkerConfig
import com.cytavel.vehiclemap.component.poi.VehiclePoi

internal suspend fun HitchDriverOrderDetailMapFragment.drawWaypointMarker(
    type: Int,
    poi: VehiclePoi,
    markerOnList: List<Int>,
    index: Int,
    markerOffList: List<Int>
) {
    when (type) {
        0 -> {
            val marker = mapDelegate.getMarkerFactory()
                .createMarker(MarkerConfig().apply {
                    // The index wraps around the style list. For example, index 5 with 3 styles
                    // picks style 2. An empty list throws ArithmeticException.
                    markerType = markerOnList[index % markerOnList.size]
                })
                .setPosition(poi.vehicleLatLng)
            paxMarkers.add(marker)
        }
        1 -> {
            val marker = mapDelegate.getMarkerFactory()
                .createMarker(MarkerConfig().apply {
                    markerType = markerOffList[index % markerOffList.size]
                })
                .apply {
                    // 按途经点序号错开层级
                    getOption()?.let { it.setZIndex(it.getZIndex() + (countPoisAtLocation(poi) * 0.2f)) }
                }
                .setPosition(poi.vehicleLatLng)
            paxMarkers.add(marker)
            // Only type 1 markers register their POI as a waypoint.
            paxWaypoints.add(poi)
        }
    }
}
