package com.cytavel.vehiclemap.component.navi

import android.graphics.Bitmap
import android.graphics.Rect
import com.amap.api.maps.AMap
import com.cytavel.vehiclemap.component.navi.mode.NaviMapOption

/**
 * The map of a navigation screen: its padding and options, the route it shows, the navigation
 * start and stop, and the marker bitmaps it draws.
 */
interface IVehicleNaviMap {
  fun getAMap(): AMap?

  fun onNaviStart()

  fun onNaviStop()

  fun setMapPadding(rect: Rect)

  fun setMapOption(naviOption: NaviMapOption)

  fun showRoute(
      to: MutableList<VehicleNaviLatLng>,
      wayPoints: MutableList<VehicleNaviLatLng>,
      routeType: Int
  )

  fun clearRoute()

  fun clearMarkers()

  fun setNaviMode(naviMode: Int)

  fun setRouteType(routeType: Int)

  fun onRouteCleared()

  fun setOnMapReadyCallback(callback: () -> Unit)

  fun setOnNaviStartCallback(callback: () -> Unit)

  fun setOnRouteReadyCallback(callback: () -> Unit)

  fun createEmptyBitmap(): Bitmap

  fun getStartMarkerBitmap(): Bitmap

  fun getEndMarkerBitmap(): Bitmap

  fun getCurrentPositionBitmap(): Bitmap
}
