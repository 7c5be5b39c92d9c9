/*
 * Adds one waypoint marker to the map view. The type picks the marker list, the index cycles
 * through that list, and the added marker is kept in waypointMarkers. Any type other than 0 or 1
 * draws nothing.
 */
package com.cytavel.hlphrn.ui.driverjourney

import com.cytavel.vehiclemap.component.marker.model.MarkerConfig
import com.cytavel.vehiclemap.component.poi.VehiclePoi

/**
 * 绘制途经点标记
 * @param type 标记类型，0 使用 markerOnList，1 使用 markerOffList 并调整层级
 * @param poi 途经点POI
 */
private suspend fun DriverJourneyMapView.drawWaypointMarker(
    type: Int,
    poi: VehiclePoi,
    markerOnList: List<Int>,
    index: Int,
    markerOffList: List<Int>
) {
    when (type) {
        0 -> {
            val marker = mapDelegate.markerFactory
                .createMarker(MarkerConfig().apply {
                    // The modulo wraps the index, so index 5 with 3 marker types picks
                    // markerOnList[2]; the list must not be empty, because a size of 0 makes the
                    // modulo throw.
                    markerType = markerOnList[index % markerOnList.size]
                })
            waypointMarkers.add(marker.addTo(poi.vehicleLatLng))
        }

        1 -> {
            val marker = mapDelegate.markerFactory
                .createMarker(MarkerConfig().apply {
                    markerType = markerOffList[index % markerOffList.size]
                })
            // Raises the draw order by the POI's scale, so a scale of 5 adds 1.0 to zIndex; this
            // step is skipped when the marker has no option.
            marker.option?.let { it.zIndex = it.zIndex + getPoiScale(poi) * 0.2f }
            waypointMarkers.add(marker.addTo(poi.vehicleLatLng))
            // Only type 1 records the POI in waypointPois, so that list holds only the POIs drawn
            // with off-style markers.
            waypointPois.add(poi)
        }

        else -> {}
    }
}
