package com.cytavel.poi.map

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import com.cytavel.hlph.map.poi.poibase.map.MapComponent
import com.cytavel.hlph.map.poi.poibase.poibase.HLPHPOIMapFragment
import com.cytavel.hlph.map.poi.poibase.station.AoiComponent
import com.cytavel.hlph.map.usergrowth.recommend.model.HLPHAreaInfo
import com.cytavel.hlph.map.usergrowth.recommend.type.HLPHRecommendManagerStatus
import com.cytavel.hlph.map.usergrowth.recommend.type.HLPHRecommendUserActionType
import com.cytavel.mapservice.model.POIEntity
import com.cytavel.recommend.model.IRecommendPoi
import com.cytavel.recommend.model.RecommendPoi
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap

/**
 * 地图选点页的地图: the POI map with its recommend spots, pick-up areas and the centre bubble.
 * Calls that need the components wait until the map view is created.
 */
class MapSelectMapFragment : HLPHPOIMapFragment() {

    private var mapReady = false

    private val mapReadyActions = mutableListOf<() -> Unit>()

    override fun createAoiComponent(): AoiComponent =
        object : AoiComponent(this, mapComponent, positionCacheComponent) {}

    override fun createMapComponent(): MapComponent =
        object : MapComponent(this, recommendComponent, followComponent) {
            override fun initViews() {
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mapReady = true
        mapReadyActions.forEach { it() }
        mapReadyActions.clear()
    }

    /**
     * Runs [action] once the map and its components are set up; at once if they already are.
     */
    fun doOnMapReady(action: () -> Unit) {
        if (mapReady) action() else mapReadyActions.add(action)
    }

    @JvmName("mapSelectVehicleMap")
    fun getVehicleMap(): IVehicleMap = vehicleMap

    fun setMapHeight(height: Float) {
        val mapView = view ?: return
        mapView.layoutParams?.let {
            it.height = height.toInt()
            mapView.layoutParams = it
        }
    }

    fun getAoiListLiveData(): LiveData<List<HLPHAreaInfo>> = recommend.areaListLiveData

    fun getSelectedAoiLiveData(): LiveData<HLPHAreaInfo> = recommend.areaInfoLiveData

    fun getRecommendStatusLiveData(): LiveData<HLPHRecommendManagerStatus> = recommendComponent.getRecommendStatusLD()

    fun getRecommendPoiLiveData(): LiveData<IRecommendPoi?> = recommendComponent.getPoiLiveData()

    fun getMovingState(): IVehicleMap.MapCameraData? = vehicleMap.getCameraData().value

    fun isDraggedByUser(): Boolean = recommend.getUserActionType() == HLPHRecommendUserActionType.USER_DRAG

    /**
     * Starts the recommend spots at [location], or at the device location when it is null.
     */
    fun initLocation(location: POIEntity?, needHuaWeiMapTransformCoord: Boolean) {
        val latLng = location?.let { toLatLng(it, needHuaWeiMapTransformCoord) }
        lifecycleScope.launchWhenResumed {
            latLng?.let { vehicleMap.moveTo(it, false) }
            recommendComponent.initRecommendSpotManager(latLng, true)
        }
    }

    fun moveToLocation(needHuaWeiMapTransformCoord: Boolean, location: POIEntity) {
        val latLng = toLatLng(location, needHuaWeiMapTransformCoord)
        lifecycleScope.launchWhenResumed {
            mapComponent.moveToPoi(
                RecommendPoi(
                    mapLat = location.mapLat, mapLon = location.mapLon, lon = latLng.lng, lat = latLng.lat,
                    longAddr = location.longAddr, shortAddr = location.shortAddr, cityCode = location.cityCode,
                    cityName = location.cityName, adCode = location.adCode, adName = location.adName,
                    poiId = location.poiId, poiType = location.poiType, recommend = location.recommend
                )
            )
        }
    }

    /**
     * Centres the map on the user without a recommend query.
     */
    fun moveToMyLocation() {
        lifecycleScope.launchWhenResumed {
            mapComponent.moveCamera2CurInternal()
        }
    }

    fun updateBubbleInitText(text: String) {
        lifecycleScope.launchWhenResumed {
            anchorComponent.showBubble(text)
        }
    }

    fun setStationArea(stationArea: HLPHAreaInfo) {
        recommend.selectArea(stationArea.areaId)
    }

    /**
     * mapLat/mapLon hold the point already transformed for the map in use; lat/lon the plain one.
     */
    private fun toLatLng(location: POIEntity, needHuaWeiMapTransformCoord: Boolean): VehicleLatLng =
        if (needHuaWeiMapTransformCoord) {
            VehicleLatLng(location.mapLat, location.mapLon)
        } else {
            VehicleLatLng(location.lat, location.lon)
        }
}
