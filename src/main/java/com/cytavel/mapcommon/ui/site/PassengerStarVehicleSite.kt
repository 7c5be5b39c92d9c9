/*
 * Marks the passenger's current location with two markers from the delegate's marker factory, both
 * at the site's coordinates. PassengerEndVehicleSite reuses this.
 */
package com.cytavel.mapcommon.ui.site

import com.cytavel.vehiclemap.base.IVehicleMapDelegate
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.site.VehicleSite

open class PassengerStarVehicleSite(
	vehiclePoi: VehiclePoi,
	mapDelegate: IVehicleMapDelegate,
) : VehicleSite(vehiclePoi, mapDelegate) {
	override suspend fun setVisible(isVisible: Boolean) {
		// A zero longitude adds nothing. Each other call appends both markers again.
		if (poi.lon != 0.0) {
			markers.add(
				mapDelegate.getMarkerFactory().createMarker(
					10, poi, isVisible
				)
					.setPosition(VehicleLatLng.fromVehiclePoi(poi)!!)
			)
			markers.add(
				mapDelegate.getMarkerFactory().createMarker(
					19, poi, isVisible
				).setPosition(VehicleLatLng.fromVehiclePoi(poi)!!)
			)
		}
	}
}
