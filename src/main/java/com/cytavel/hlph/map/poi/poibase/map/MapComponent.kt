/*
 * Handles the map side of the POI map: it moves the camera to the current location or to a
 * recommended point, handles relocation, and caches a per-city eco-open flag. start() must be
 * called after construction. It runs the subclass's initViews, then registers observers on the
 * recommend component's POI LiveData and on the map's moving LiveData, both tied to the mapAbility
 * lifecycle owner. The POI observer feeds cityCode, whose setter clears the cached ecoCityOpen so
 * that the next getEcoCurrentCityOpen call queries the repo again.
 */
package com.cytavel.hlph.map.poi.poibase.map

import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.model.LatLng
import com.cytavel.hlph.map.poi.poibase.follow.FollowComponent
import com.cytavel.hlph.map.poi.poibase.poibase.IHLPHPOIMap
import com.cytavel.hlph.map.poi.poibase.recommend.RecommendSpotComponent
import com.cytavel.hlph.map.repo.HLPHMapRepo
import com.cytavel.hlph.map.usergrowth.recommend.type.HLPHRecommendUserActionType
import com.cytavel.hlph.map.util.currentCityCode
import com.cytavel.hlph.map.util.toRecommendPoi
import com.cytavel.recommend.model.IRecommendPoi
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.util.MapUtils
import kotlinx.coroutines.launch

/**
 * 地图能力组件
 * */
abstract class MapComponent(
    val mapAbility: IHLPHPOIMap,
    val recommendComponent: RecommendSpotComponent,
    val followComponent: FollowComponent
) {

    /**
     * The setter clears the cached eco flag on every assignment, even when the code has not
     * changed, so a new city never reuses the previous city's answer.
     */
    private var cityCode: String? = currentCityCode()
        set(value) {
            field = value
            this.ecoCityOpen = null
        }

    private val repo: HLPHMapRepo by lazy {
        HLPHMapRepo()
    }

    /**
     * Null means the value is not yet known for the current cityCode, and only
     * getEcoCurrentCityOpen fills it in.
     */
    private var ecoCityOpen: Boolean? = null

    suspend fun getEcoCurrentCityOpen(): Boolean {
        ecoCityOpen?.let {
            return it
        }
        val code = cityCode
        val open = repo.queryEcoCityOpen(code)
        // The code is captured before the suspend call. If cityCode changes while the query runs,
        // the result still goes back to this caller but is not cached, so it cannot be stored
        // against the new city.
        if (code == cityCode) ecoCityOpen = open
        return open
    }

    /**
     * Becomes true the first time the moving LiveData emits true, and observeMapState never sets
     * it back to false.
     */
    open var cameraReady = false

    /**
     * Set by selectRecommendPoiQuietly; this class never reads or clears it.
     */
    open var skipRecenter = false

    /**
     * 地图移动到当前位置
     * */
    open fun moveCamera2CurInternal() {
        // launchWhenResumed holds the move until the lifecycle owner is resumed. The dragging flag
        // is set before moveToHere runs.
        mapAbility.lifecycleScope.launchWhenResumed {
            mapAbility.vehicleMap.setUserDragging(true)
            mapAbility.vehicleMap.moveToHere(true)
        }
    }

    /**
     * 选择推荐地点
     * */
    open fun selectRecommendPoi(poi: IRecommendPoi, withAutoAttach: Boolean) {
        recommendComponent.onMapMovePoi()
        attachOrMoveToPoi(poi, withAutoAttach)
    }

    open fun selectRecommendPoiQuietly(poi: IRecommendPoi, withAutoAttach: Boolean) {
        // Sets skipRecenter first, then runs the same steps as selectRecommendPoi.
        skipRecenter = true
        recommendComponent.onMapMovePoi()
        attachOrMoveToPoi(poi, withAutoAttach)
    }

    private fun attachOrMoveToPoi(
        poi: IRecommendPoi,
        withAutoAttach: Boolean
    ) {
        if (withAutoAttach) {
            attachPoi(poi)
        } else {
            moveToPoi(poi)
        }
    }

    private fun observeCityCode() {
        recommendComponent.getPoiLiveData().observe(mapAbility) {
            // Null POIs and null city codes are ignored, so the last known city is kept.
            it?.cityCode?.let {
                this.cityCode = it
            }
        }
    }

    private fun observeMapState() {
        mapAbility.vehicleMap.getMovingLiveData().observe(mapAbility) {
            if (it) {
                cameraReady = true
            }
        }
    }

    abstract fun initViews()

    open fun start() {
        initViews()
        observeCityCode()
        observeMapState()
    }

    /**
     * 与当前位置距离不足 1 时直接选中该推荐点，否则地图移动到该点
     * */
    fun attachPoi(poi: IRecommendPoi) {
        followComponent.stopFollow()
        val recommendPoi = poi.toRecommendPoi()
        val currentLatLng = mapAbility.currentLatLng
        val distance = currentLatLng?.let {
            MapUtils.calculateDistance(it, VehicleLatLng(recommendPoi.lat, recommendPoi.lon))
        } ?: Float.MAX_VALUE
        // Example: if currentLatLng is null, distance is Float.MAX_VALUE and the map moves. A POI
        // 0.5 away in calculateDistance units is selected directly, with no camera move and no
        // attachPoi on the recommend ability.
        if (distance < 1) {
            recommendComponent.onRecommendPoiSelected(recommendPoi)
            return
        }
        mapAbility.recommend.setUserActionType(HLPHRecommendUserActionType.SELECT_POI)
        mapAbility.recommend.attachPoi(recommendPoi)
        mapAbility.vehicleMap.moveTo(
            VehicleLatLng(recommendPoi.lat, recommendPoi.lon), true
        )
    }

    fun reLocate() {
        recommendComponent.onMapRelocate()
        mapAbility.lifecycleScope.launch {
            // Without a location the coroutine returns before resuming follow or recommending, but
            // onMapRelocate has already run.
            val location = mapAbility.vehicleMap.getLocation() ?: return@launch
            followComponent.resumeFollow()
            recommendComponent.onUserAction(HLPHRecommendUserActionType.LOCATION)
            mapAbility.recommend.recommendAtLocation(
                VehicleLatLng(location.latitude, location.longitude)
            )
            moveCamera2CurInternal()
        }
    }

    /**
     * 地图移动到指定poi
     * */
    fun moveToPoi(poi: IRecommendPoi) {
        followComponent.stopFollow()
        // The non-animated moveTo is wrapped between beginManualMove and endManualMove.
        // Recommendations are then requested at the POI as a user drag.
        mapAbility.recommend.beginManualMove()
        mapAbility.vehicleMap.moveTo(
            VehicleLatLng(poi.lat, poi.lon),
            false
        )
        mapAbility.recommend.endManualMove()
        mapAbility.recommend.setUserActionType(
            HLPHRecommendUserActionType.USER_DRAG
        )
        mapAbility.recommend.recommendAt(LatLng(poi.lat, poi.lon))
    }
}
