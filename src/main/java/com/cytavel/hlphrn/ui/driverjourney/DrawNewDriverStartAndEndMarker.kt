/*
 * Suspends while the marker factory builds a type 68 or 69 marker from a MarkerConfig. It then
 * places the marker at latLng, stores it in markers and records the point in latLngs; other type
 * values add nothing.
 */
package com.cytavel.hlphrn.ui.driverjourney

import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.marker.model.MarkerConfig

suspend fun DriverJourneyMapView.drawNewDriverStartAndEndMarker(
    type: Int,
    latLng: VehicleLatLng
) {
    when (type) {
        0 -> {
            val markerConfig = MarkerConfig().apply {
                markerType = 68
            }
            markers.add(mapDelegate.createMarkerFactory().awaitMarker(markerConfig).addTo(latLng))
            latLngs.add(latLng)
        }
        1 -> {
            val markerConfig = MarkerConfig().apply {
                markerType = 69
            }
            markers.add(mapDelegate.createMarkerFactory().awaitMarker(markerConfig).addTo(latLng))
            latLngs.add(latLng)
        }
    }
}
