/*
 * Places two markers at the poi's location for type 0 or 1 on the DriverJourneyMapView. Each
 * marker goes into the shared markers list and the point goes into latLngs. markerHeight and
 * paddingBottom only ever grow through max, so larger values from earlier calls are kept. Once
 * drawing is done, any order detail that is set is shown again.
 */
package com.cytavel.hlphrn.ui.driverjourney

import android.os.Bundle
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.util.dpToPx
import kotlin.math.max

fun DriverJourneyMapView.drawNewCommonStartAndEndMarker(
    type: Int,
    poi: VehiclePoi,
    showCity: Boolean,
    anchorUValue: Float
) {
    // Any type other than 0 or 1 draws nothing, but the order detail is still shown below.
    when (type) {
        0 -> {
            val pairMarker = mapDelegate.createMarkerFactory()
                .createMarker(36, poi, showCity, Bundle().apply {
                    putFloat("anchorUValue", anchorUValue)
                })
            markers.add(pairMarker.addTo(poi.vehicleLatLng))
            val anchorMarker = mapDelegate.createMarkerFactory()
                .createMarker(71).addTo(poi.vehicleLatLng)
            markers.add(anchorMarker)
            // Only the type 0 anchor becomes lastMarker; type 1 leaves it unchanged.
            lastMarker = anchorMarker
            markerHeight = max(markerHeight, anchorMarker.height)
            paddingBottom = max(paddingBottom, 40.dpToPx())
            latLngs.add(poi.vehicleLatLng)
        }
        1 -> {
            val pairMarker = mapDelegate.createMarkerFactory()
                .createMarker(37, poi, showCity, Bundle().apply {
                    putFloat("anchorUValue", anchorUValue)
                })
            markers.add(pairMarker.addTo(poi.vehicleLatLng))
            val anchorMarker = mapDelegate.createMarkerFactory()
                .createMarker(72)
                .addTo(poi.vehicleLatLng)
            markers.add(anchorMarker)
            markerHeight = max(markerHeight, anchorMarker.height)
            paddingBottom = max(paddingBottom, 40.dpToPx())
            latLngs.add(poi.vehicleLatLng)
        }
    }
    orderDetail?.let { showOrderDetail(it) }
}
