/*
 * Builds the site manager for a passenger or driver map, wrapping each raw point in the site type
 * that matches its role. The passenger builder wraps its single route in a one-element list and
 * passes no head image. The driver builder forwards its list of paths and headUri as given.
 */
package com.cytavel.mapcommon.ui.site

import com.cytavel.vehiclemap.base.IVehicleMapDelegate
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.site.ISiteManager
import com.cytavel.vehiclemap.component.site.ISiteManagerFactory

object SiteManagerFactory : ISiteManagerFactory {

	override fun buildPassengerSiteManager(
		mapDelegate: IVehicleMapDelegate,
		routePath: List<VehicleLatLng>,
		location: VehiclePoi,
		on: VehiclePoi,
		off: VehiclePoi,
		end: VehiclePoi
	): ISiteManager {
		return PassengerSiteManager(
			mapDelegate,
			listOf(routePath),
			PassengerStarVehicleSite(location, mapDelegate),
			PassengerOnVehicleSite(on, mapDelegate),
			PassengerOffVehicleSite(off, mapDelegate),
			PassengerEndVehicleSite(end, mapDelegate)
		)
	}

	override fun buildDriverSiteManager(
		mapDelegate: IVehicleMapDelegate,
		routePath: List<List<VehicleLatLng>>,
		location: VehiclePoi,
		on: VehiclePoi,
		off: VehiclePoi,
		end: VehiclePoi,
		headUri: String?
	): ISiteManager {
		// DriverSiteManager draws its extra lines only when this list holds exactly three paths.
		return DriverSiteManager(
			mapDelegate,
			routePath,
			DriverStarVehicleSite(location, mapDelegate),
			DriverOnVehicleSite(on, mapDelegate),
			DriverOffVehicleSite(off, mapDelegate),
			DriverEndVehicleSite(end, mapDelegate),
			headUri
		)
	}
}
