/*
 * Declares what a POI map screen offers callers: moving to a coordinate or POI, showing a POI,
 * registering a POI-selection callback that may receive null and a map-ready callback that may
 * receive a null map or factory, clearing the map, hiding the panel, refreshing recommendations,
 * and handing out the geocode, polygon factory, vehicle map and recommendation LiveData, each of
 * which is nullable.
 */
package com.cytavel.map_business_poi.main

import androidx.lifecycle.MutableLiveData
import com.cytavel.recommend.model.IRecommendPoi
import com.cytavel.recommend.recommend.HLIVehicleGeocode
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.polygon.IPolygonFactory

interface IPOIMainMap {
    fun getGeocode(): HLIVehicleGeocode?
    suspend fun syncState(isExchange: Boolean)
    fun moveToLatLng(latLng: VehicleLatLng)
    fun showPoi(poi: VehiclePoi)
    fun moveTo(poi: VehiclePoi, isAnim: Boolean = false)
    fun setPoiSelectListener(callback: (VehiclePoi?) -> Unit)
    fun setMapReadyListener(callback: (IVehicleMap?, IPolygonFactory?) -> Unit)
    fun clearMap()
    fun hidePanel()
    fun getRecommendSpotStatus(): MutableLiveData<HLIVehicleGeocode.RecommendSpotStatus>?
    /**
     * Null until the map fragment is attached.
     */
    fun getRecommendPoi(): MutableLiveData<IRecommendPoi>?
    fun refreshRecommend()
    fun getPolygonFactory(): IPolygonFactory?
    fun getVehicleMap(): IVehicleMap?
}
