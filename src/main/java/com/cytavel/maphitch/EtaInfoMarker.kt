/*
 * Builds a bubble showing the drive path's distance and duration, places it on the map at the
 * passenger's start point, and then refits the camera. The passenger-bubble list keeps the marker.
 */
package com.cytavel.maphitch

import android.view.LayoutInflater
import android.widget.TextView
import com.amap.api.services.route.DrivePath
import com.cytavel.hellobikeatlas.R
import com.cytavel.mapcommon.util.formatDistance
import com.cytavel.mapcommon.util.formatMinutes
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.util.dpToPx

internal fun addEtaInfoMarker(
    fragment: HitchDriverOrderDetailMapFragment, drivePath: DrivePath,
    driverStartLatLng: VehicleLatLng, cUserStartLatLng: VehicleLatLng
) {

    val etaView = LayoutInflater.from(fragment.context!!)
        .inflate(R.layout.hl_vehicle_hitch_eta_layout, null)
    (etaView.findViewById(R.id.textDistance) as TextView).text =
        drivePath.distance.formatDistance()
    (etaView.findViewById(R.id.textTime) as TextView).text =
        drivePath.duration.formatMinutes()


    // The marker is created at the driver's start point and then moved by setPosition, so it ends
    // up at the passenger's start point.
    val marker =
        fragment.mapDelegate.getMarkerFactory()
            .createMarker(etaView, driverStartLatLng, 0.5f, 1.75f, 7f)
            .setPosition(cUserStartLatLng)

    fragment.paxBubbleMarkers.add(marker)
    // topOffset must be set before zoomToRoutePoints runs. It adds the bubble's measured height to
    // the passenger marker's height, or to 35 dp when there is no passenger marker.
    fragment.topOffset = etaView.measuredHeight + (fragment.cUserMarker?.getHeight() ?: 35.dpToPx())
    fragment.zoomToRoutePoints()
}
