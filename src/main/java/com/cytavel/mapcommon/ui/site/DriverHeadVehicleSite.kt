/*
 * Draws one type-20 marker at the POI, showing the head image loaded from the headUri passed to
 * VehicleSite.
 */
package com.cytavel.mapcommon.ui.site

import com.cytavel.vehiclemap.base.IVehicleMapDelegate
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.site.VehicleSite

class DriverHeadVehicleSite(vehiclePoi: VehiclePoi, mapDelegate: IVehicleMapDelegate, headUri: String? = null) :
    VehicleSite(vehiclePoi, mapDelegate, headUri) {


    override suspend fun drawSiteMarker(visible: Boolean) {
        // No marker is drawn when the longitude is exactly 0.0.
        if (0.0 == poi.lon || 0.0 == poi.lon) return
        // Runs before createMarker, which is passed headBitmap; the visible flag is not used here.
        loadHeadBitmap()
        markers.add(mapDelegate.getMarkerFactory()
            .createMarker(
                20,
                poi,
                headBitmap = headBitmap)
            .setPosition(VehicleLatLng.fromVehiclePoi(poi)!!)
        )
    }
}
