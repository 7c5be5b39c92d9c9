/*
 * Marks the passenger drop-off point with its own pair of marker types. The markers are created by
 * the delegate's marker factory and placed at the site's coordinates.
 */
package com.cytavel.mapcommon.ui.site

import com.cytavel.vehiclemap.base.IVehicleMapDelegate
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.site.VehicleSite

class PassengerOffVehicleSite(
	vehiclePoi: VehiclePoi,
	mapDelegate: IVehicleMapDelegate,
) : VehicleSite(vehiclePoi, mapDelegate) {

	override suspend fun setVisible(isVisible: Boolean) {
		// Nothing is added when the longitude is zero. Otherwise every call appends both markers
		// again.
		if (poi.lon != 0.0) {
			markers.add(
				mapDelegate.getMarkerFactory().createMarker(
					12, poi, isVisible
				)
					.setPosition(VehicleLatLng.fromVehiclePoi(poi)!!)
			)
			markers.add(
				mapDelegate.getMarkerFactory().createMarker(
					14, poi, isVisible
				)
					.setPosition(VehicleLatLng.fromVehiclePoi(poi)!!)
			)
		}
	}
}
