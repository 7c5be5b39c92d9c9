/*
 * Draws two markers, types 16 and 18, at the same POI position, both with the given visibility.
 * Both are added to markers.
 */
package com.cytavel.mapcommon.ui.site

import com.cytavel.vehiclemap.base.IVehicleMapDelegate
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.site.VehicleSite

class DriverOnVehicleSite(vehiclePoi: VehiclePoi, mapDelegate: IVehicleMapDelegate) :
    VehicleSite(vehiclePoi, mapDelegate) {


    override suspend fun drawSiteMarker(visible: Boolean) {
        // No marker is drawn when the longitude is exactly 0.0.
        if (0.0 == poi.lon || 0.0 == poi.lon) return
        markers.add(mapDelegate.getMarkerFactory()
            .createMarker(
                16,
                poi,
                visible
            )
            .setPosition(VehicleLatLng.fromVehiclePoi(poi)!!)
        )
        // The second marker is placed at the same point as the first; the !! throws if
        // fromVehiclePoi returns null.
        markers.add(mapDelegate.getMarkerFactory()
            .createMarker(
                18,
                poi,
                visible
            )
            .setPosition(VehicleLatLng.fromVehiclePoi(poi)!!)
        )
    }

}
