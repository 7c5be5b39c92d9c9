/*
 * Draws the current user's start or end markers at the poi's location and adds each one to the
 * shared markers list. markerHeight and the bottom, left and right paddings are raised with max,
 * so values from earlier calls are kept. Unlike the common variant, it neither adds the point to
 * latLngs nor shows the order detail.
 */
package com.cytavel.hlphrn.ui.driverjourney

import android.os.Bundle
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.util.dpToPx
import kotlin.math.max

fun DriverJourneyMapView.drawNewCurrentUserStartAndEndMarker(
    type: Int,
    poi: VehiclePoi,
    showCity: Boolean,
    anchorUValue: Float,
    distanceInfo: String,
    paxOrderStartTime: String
) {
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
            val infoMarker = mapDelegate.createMarkerFactory()
                .createMarker(66, poi, showCity, Bundle().apply {
                    putString("subTip", distanceInfo)
                    putString("title", paxOrderStartTime)
                    // The size is the character count of distanceInfo, with a floor of 13; a
                    // 5-character string gives 13, a 20-character one gives 20.
                    putInt("size", distanceInfo.toCharArray().size.coerceAtLeast(13))
                    putFloat("zIndex", 9f)
                }, false).addTo(poi.vehicleLatLng)
            markers.add(infoMarker)
            lastMarker = infoMarker
            // The anchor and info heights are summed, e.g. 30 and 50 give 80, kept only if larger
            // than the current value.
            markerHeight = max(markerHeight, anchorMarker.height + infoMarker.height)
            paddingBottom = max(paddingBottom, 20.dpToPx())
            // Half the info marker's width is reserved on each side, so a marker 200 wide asks for
            // 100 left and right.
            paddingLeft = max(paddingLeft, infoMarker.width / 2)
            paddingRight = max(paddingRight, infoMarker.width / 2)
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
            paddingBottom = max(paddingBottom, 20.dpToPx())
            paddingLeft = max(paddingLeft, anchorMarker.width / 2)
            paddingRight = max(paddingRight, anchorMarker.width / 2)
        }
    }
}
