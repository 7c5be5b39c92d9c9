/*
 * Adds the driver's extra route lines and an optional head marker on top of BaseSiteManager, and
 * frames the camera on the pickup or drop-off leg. drawSiteRoute creates the hidden head marker
 * that the zoom methods later move, so it should run before them. Each zoom method picks side
 * padding by comparing two sites' longitudes, then calls the base class.
 */
package com.cytavel.mapcommon.ui.site

import com.cytavel.mapcommon.ui.route.RouteFactoryGD
import com.cytavel.vehiclemap.base.IVehicleMapDelegate
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.site.BaseSiteManager
import com.cytavel.vehiclemap.component.site.VehicleSite
import com.cytavel.vehiclemap.util.dpToPx

class DriverSiteManager(
	mapDelegate: IVehicleMapDelegate,
	routePathList: List<List<VehicleLatLng>>,
	location: VehicleSite,
	on: VehicleSite,
	off: VehicleSite,
	end: VehicleSite,
	headUri: String? = null
) : BaseSiteManager(
	mapDelegate,
	routePathList,
	location,
	on,
	off,
	end,
	headUri
) {
	override suspend fun drawSiteRoute() {
		super.drawSiteRoute()
		// The extra lines are drawn only when there are exactly three paths, with index 2 drawn
		// first and index 0 last; any other count adds nothing here.
		if (routePathList.size == 3) {
			vehicleOverlays.add(mapDelegate.getVehicleRoute().drawRoutePoints(
				routePathList[2], RouteFactoryGD.createRouteOptions(6)
			))
			vehicleOverlays.add(mapDelegate.getVehicleRoute().drawRoutePoints(
				routePathList[1], RouteFactoryGD.createRouteOptions(5)
			))
			vehicleOverlays.add(mapDelegate.getVehicleRoute().drawRoutePoints(
				routePathList[0], RouteFactoryGD.createRouteOptions(4)
			))
		}
		val uri = headUri
		if (!uri.isNullOrEmpty()) {
			viaSite = DriverHeadVehicleSite(onSite.poi, mapDelegate, uri).apply {
				setVisible(false)
			}
		}
	}

	override fun zoomToStart(padding: IVehicleMap.Padding?) {
		// Null padding skips the zoom, but the head marker is still moved. For example, a location
		// at lon 113.2 and a pickup at lon 113.5 put 20dp and 100dp in the two side slots; the
		// other case gives 60dp and 120dp.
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
					60.dpToPx(),
					padding.top,
					120.dpToPx(),
					padding.bottom
				)
			)
		}

		viaSite?.setLatLng(VehicleLatLng.fromVehiclePoi(onSite.poi))
	}

	override fun zoomToEnd(padding: IVehicleMap.Padding?) {
		// This is the reverse of zoomToStart: a smaller drop-off longitude gives 60dp and 120dp.
		padding?.let {
			// 根据下车点与终点的经度先后选择边距
			super.zoomToEnd(
				if (offSite.poi.lon < endSite.poi.lon) IVehicleMap.Padding(
					60.dpToPx(),
					padding.top,
					120.dpToPx(),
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

		viaSite?.setLatLng(VehicleLatLng.fromVehiclePoi(offSite.poi))
	}
}
