/*
 * Declares the map facade a hitch page uses: geocode access in a current and an older form, each
 * with its own recommended-spot status LiveData, plus camera moves, overlay clearing, marker count
 * and map visibility. Most getters return nullable values, so callers must handle a map whose
 * geocode, LiveData or map object is not there yet. isReady reports whether the map can be used.
 */
package com.cytavel.maphitch

import androidx.lifecycle.MutableLiveData
import com.cytavel.recommend.model.IRecommendPoi
import com.cytavel.recommend.recommend.HLIVehicleGeocode
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.VehicleMapGD
import com.cytavel.vehiclemap.component.poi.IVehicleGeocode
import com.cytavel.vehiclemap.component.poi.VehiclePoi

interface IHitchMap {

    /** 获取地图GeoCode，可以获取推荐上下车点信息 */
    fun getGeocode(): IVehicleGeocode?

    /** 获取老的地图GeoCode，可以获取推荐上下车点信息 */
    fun getHitchGeocode(): HLIVehicleGeocode?

    /** 隐藏拖拽liveData */
    fun hideCenterBubble()

    /** 地图获取推荐上下车点状态liveData */
    fun getRecommendSpotStatus(): MutableLiveData<IVehicleGeocode.RecommendSpotStatus>?

    /** 老 地图获取推荐上下车点状态liveData */
    fun getHitchRecommendSpotStatus(): MutableLiveData<HLIVehicleGeocode.RecommendSpotStatus>?

    /** 所有已添加marker */
    fun getMarkerCount(): Int?

    /** 地图可见状态 */
    suspend fun setMapVisibleSuspend(visible: Boolean)

    /** 设置拖拽liveData */
    fun getPoiLiveData(): MutableLiveData<VehiclePoi?>?

    fun getRecommendPoiLiveData(): MutableLiveData<IRecommendPoi>?

    /** 获取地图 */
    fun getVehicleMap(): VehicleMapGD?

    /** 刷新地图 */
    fun refreshMap()

    /** 地图是否已经准备好 */
    fun isReady(): Boolean

    @Deprecated("兼容老代码，新代码禁止使用，会在5.79.0删除")
    fun setLegacyMode(mode: Boolean)

    fun clearOverlays()

    fun showUserLocation()
    /** 移动到坐标点 */
    fun moveToLatLng(latLng: VehicleLatLng)

    fun moveToPoi(vehiclePoi: VehiclePoi)

    /**
     * Callers that omit animat pass false, and moveToOther has the same default.
     */
    fun moveTo(vehiclePoi: VehiclePoi, animat: Boolean = false)

    /**
     * The listener receives a nullable VehiclePoi, so it must handle null.
     */
    fun setPoiSelectedListener(listener: (VehiclePoi?) -> Unit)

    fun moveToOther(vehiclePoi: VehiclePoi, animat: Boolean = false)
}
