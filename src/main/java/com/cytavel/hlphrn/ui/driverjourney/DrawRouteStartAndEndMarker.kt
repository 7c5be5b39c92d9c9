/*
 * Suspends to build a type 70 marker and places it at latLng only when type is 0. Unlike the
 * driver variant, the point is not added to latLngs.
 */
package com.cytavel.hlphrn.ui.driverjourney

import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.marker.model.MarkerConfig

suspend fun DriverJourneyMapView.drawRouteStartAndEndMarker(
    type: Int,
    latLng: VehicleLatLng
) {
    if (type == 0) {
        val markerConfig1 = MarkerConfig().apply {
            markerType = 70
        }
        markers.add(mapDelegate.createMarkerFactory().awaitMarker(markerConfig1).addTo(latLng))
    }
}
