/*
 * Draws the passenger's trip as up to three lines on top of BaseSiteManager: current location to
 * pickup, the main route, and drop-off to destination. The two short links are straight two-point
 * lines, skipped when the current location or the destination has a zero coordinate. The zoom
 * methods pick side padding by comparing two sites' longitudes and pass it to the base class.
 */
package com.cytavel.mapcommon.ui.site

import com.cytavel.mapcommon.ui.route.RouteFactoryGD
import com.cytavel.vehiclemap.base.IVehicleMapDelegate
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.site.BaseSiteManager
import com.cytavel.vehiclemap.component.site.VehicleSite
import com.cytavel.vehiclemap.util.dpToPx

class PassengerSiteManager(
	mapDelegate: IVehicleMapDelegate,
	routePathList: List<List<VehicleLatLng>>,
	location: VehicleSite,
	on: VehicleSite,
	off: VehicleSite,
	end: VehicleSite
) : BaseSiteManager(
	mapDelegate,
	routePathList,
	location,
	on,
	off,
	end
) {

	override suspend fun drawSiteRoute() {
		super.drawSiteRoute()
		if (location.poi.lon != 0.0 && location.poi.lat != 0.0) {
			vehicleOverlays.add(mapDelegate.getVehicleRoute().drawRoutePoints(
				listOf(
					VehicleLatLng.fromVehiclePoi(location.poi)!!,
					VehicleLatLng.fromVehiclePoi(onSite.poi)!!
				), RouteFactoryGD.createRouteOptions(7)
			))
		}

		// routePathList must hold at least one path, and only index 0 is drawn.
		vehicleOverlays.add(mapDelegate.getVehicleRoute().drawRoutePoints(
			routePathList[0], RouteFactoryGD.createRouteOptions(8)
		))

		if (endSite.poi.lon != 0.0 && endSite.poi.lat != 0.0) {
			vehicleOverlays.add(mapDelegate.getVehicleRoute().drawRoutePoints(
				listOf(
					VehicleLatLng.fromVehiclePoi(offSite.poi)!!,
					VehicleLatLng.fromVehiclePoi(endSite.poi)!!
				), RouteFactoryGD.createRouteOptions(9)
			))
		}
	}

	override fun zoomToStart(padding: IVehicleMap.Padding?) {
		// Null padding means no zoom. For example, a location at lon 113.2 and a pickup at lon
		// 113.5 give 20dp and 100dp in the side slots; otherwise the slots are 120dp and 100dp.
		padding?.let {
			// 根据当前位置与上车点的经度先后选择边距
			super.zoomToStart(
				if (location.poi.lon < onSite.poi.lon) IVehicleMap.Padding(
					20.dpToPx(),
					padding.top,
					100.dpToPx(),
					padding.bottom
				)
				else IVehicleMap.Padding(
					120.dpToPx(),
					padding.top,
					100.dpToPx(),
					padding.bottom
				)
			)
		}
	}

	override fun zoomToEnd(padding: IVehicleMap.Padding?) {
		// This mirrors zoomToStart: a smaller drop-off longitude puts 120dp in the first slot.
		padding?.let {
			// 根据下车点与终点的经度先后选择边距
			super.zoomToEnd(
				if (offSite.poi.lon < endSite.poi.lon) IVehicleMap.Padding(
					120.dpToPx(),
					padding.top,
					100.dpToPx(),
					padding.bottom
				)
				else IVehicleMap.Padding(
					20.dpToPx(),
					padding.top,
					100.dpToPx(),
					padding.bottom
				)
			)
		}
	}
}
