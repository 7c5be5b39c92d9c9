/*
 * Manages the location, on, off and end site markers, an optional via site and extra overlays on
 * the map taken from the delegate. drawSiteRoute toggles marker visibility. zoomToStart and
 * zoomToEnd frame the first or second pair of a lazily built coordinate list. clear tears down
 * each site and overlay, and camera calls do nothing when the delegate has no map.
 */
package com.cytavel.vehiclemap.component.site

import android.text.TextUtils
import com.cytavel.vehiclemap.base.IVehicleMapDelegate
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.route.IVehicleOverlay

open class BaseSiteManager(
    val mapDelegate: IVehicleMapDelegate,
    val routePathList: List<List<VehicleLatLng>>,
    val location: VehicleSite,
    val on: VehicleSite,
    val off: VehicleSite,
    val end: VehicleSite,
    val headUri: String? = null
) : ISiteManager {

    val listVehicleOverlay: MutableList<IVehicleOverlay> by lazy {
        mutableListOf<IVehicleOverlay>()
    }

    var viaSite: VehicleSite? = null

    /**
     * The index order is fixed at 0 location, 1 on, 2 off, 3 end, and the zoom methods rely on it.
     * The list is built on first access, and !! throws if a POI cannot be converted.
     */
    private val mSiteLatLngList: MutableList<VehicleLatLng> by lazy {
        arrayListOf(
            VehicleLatLng.fromVehiclePoi(location.poi)!!,
            VehicleLatLng.fromVehiclePoi(on.poi)!!,
            VehicleLatLng.fromVehiclePoi(off.poi)!!,
            VehicleLatLng.fromVehiclePoi(end.poi)!!
        )
    }

    override suspend fun drawSiteRoute() {
        // Sites are shown only when the location and off cities differ, so a trip within one city
        // hides all four. TextUtils.equals also treats two null names as equal.
        val isSameCityCode = TextUtils.equals(location.poi.cityName, off.poi.cityName)
        end.setVisible(!isSameCityCode)
        off.setVisible(!isSameCityCode)
        location.setVisible(!isSameCityCode)
        on.setVisible(!isSameCityCode)
    }

    /**
     * 显示到起点，不在这里绘制总览.
     */
    override fun zoomToStart(padding: IVehicleMap.Padding) {

        // 某个点坐标缺失时只移动到另一个点
        if (mSiteLatLngList[0].lat == 0.0 || mSiteLatLngList[0].lng == 0.0) {
            // A point counts as missing if either coordinate is exactly 0.0. If both points are
            // missing, this still moves to on.
            mapDelegate.getVehicleMap()?.moveTo(mSiteLatLngList[1], true)
            return
        }
        if (mSiteLatLngList[1].lat == 0.0 || mSiteLatLngList[1].lng == 0.0) {
            mapDelegate.getVehicleMap()?.moveTo(mSiteLatLngList[0], true)
            return
        }
        mapDelegate.getVehicleMap()?.zoomIntoArea(padding, mSiteLatLngList[0], mSiteLatLngList[1])
    }


    override fun zoomToEnd(padding: IVehicleMap.Padding) {
        // 某个点坐标缺失时只移动到另一个点
        if (mSiteLatLngList[3].lat == 0.0 || mSiteLatLngList[3].lng == 0.0) {
            // This checks end before off, the reverse of zoomToStart, so with both points missing
            // the camera moves to off.
            mapDelegate.getVehicleMap()?.moveTo(mSiteLatLngList[2], true)
            return
        }
        if (mSiteLatLngList[2].lat == 0.0 || mSiteLatLngList[2].lng == 0.0) {
            mapDelegate.getVehicleMap()?.moveTo(mSiteLatLngList[3], true)
            return
        }
        mapDelegate.getVehicleMap()?.zoomIntoArea(padding, mSiteLatLngList[2], mSiteLatLngList[3])
    }

    /**
     * viaSite is cleared only when it has been set; overlays are cleared but stay in
     * listVehicleOverlay.
     */
    override fun clear() {
        location.clear()
        on.clear()
        off.clear()
        end.clear()
        viaSite?.clear()
        listVehicleOverlay.forEach { it.clear() }
    }

}
