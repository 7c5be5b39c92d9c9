/*
 * A base Fragment that implements IVehicleNaviMap without a map. getAMap returns null, and the
 * navigation, route, marker, padding and callback members do nothing, so subclasses can override
 * them. The companion object holds constants shared with other classes; iconTypeWaypoint is read
 * by VehicleNaviCustomView when it picks the turn icon. The marker getters and createEmptyBitmap
 * return real bitmaps.
 */
package com.cytavel.vehiclemap.component.navi

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Rect

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.amap.api.maps.AMap
import com.amap.api.maps.AMapException
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.navi.AMapNavi
import com.cytavel.hellobikeatlas.R
import com.cytavel.vehiclemap.component.navi.mode.NaviMapOption

open class VehicleNaviFragment : Fragment(), IVehicleNaviMap {

  /**
   * The mode groups reuse values: modeCross and modeWalk are both 1, and modeBus and modeBike are
   * both 2. A number on its own therefore does not say which group it came from.
   */
  companion object {
    const val naviMapRequestKey = "KEY_NAVI_MAP_REQUEST"

    const val modeDrive = 0
    const val modeCross = 1
    const val modeBus = 2
    const val modeWalk = 1
    const val modeBike = 2

    const val iconTypeWaypoint = 10
  }

  /**
   * Created lazily and scoped to this fragment. The first access must happen while the fragment is
   * attached, because ViewModelProviders.of rejects a detached fragment.
   */
  val mVehicleNaviViewMode: VehicleNaviViewMode by lazy {
    ViewModelProviders.of(this).get(VehicleNaviViewMode::class.java)
  }

  /**
   * An AMapException is printed and swallowed, so callers must handle a null return instead of an
   * exception.
   */
  fun createAMapNavi(application: Application): AMapNavi? {
    var aMapNavi: AMapNavi? = null
    try {
      aMapNavi = AMapNavi.getInstance(application)
    } catch (e: AMapException) {
      e.printStackTrace()
    }
    return aMapNavi
  }

  override fun getAMap(): AMap? {
    return null
  }

  override fun onNaviStart() {

  }

  open fun onMapReady() {
  }

  override fun onNaviStop() {

  }

  override fun setMapPadding(rect: Rect) {

  }

  override fun setMapOption(naviOption: NaviMapOption) {

  }

  override fun showRoute(
      to: MutableList<VehicleNaviLatLng>,
      wayPoints: MutableList<VehicleNaviLatLng>,
      routeType: Int
  ) {
  }

  override fun clearRoute() {
  }

  override fun clearMarkers() {
  }


  override fun setNaviMode(naviMode: Int) {

  }

  override fun setRouteType(routeType: Int) {

  }

  override fun onRouteCleared() {
  }

  override fun setOnMapReadyCallback(callback: () -> Unit) {
  }

  override fun setOnNaviStartCallback(callback: () -> Unit) {
  }

  override fun setOnRouteReadyCallback(callback: () -> Unit) {
  }

  /**
   * Returns a new 1×1 ARGB_8888 bitmap on each call.
   */
  override fun createEmptyBitmap(): Bitmap {
    return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
  }

  /**
   * Each call decodes the drawable again through BitmapDescriptorFactory. The end-marker and
   * current-position getters below work the same way.
   */
  override fun getStartMarkerBitmap(): Bitmap {
    return BitmapDescriptorFactory
        .fromResource(R.drawable.ecodriver_icon_route_start).bitmap
  }

  override fun getEndMarkerBitmap(): Bitmap {
    return BitmapDescriptorFactory
        .fromResource(R.drawable.ecodriver_icon_route_end).bitmap
  }

  override fun getCurrentPositionBitmap(): Bitmap {
    return BitmapDescriptorFactory
        .fromResource(R.drawable.ecodriver_cur_position).bitmap
  }
}
