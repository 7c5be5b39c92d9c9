/*
 * Drives the recommended pickup spots shown on an IHLPHPOIMap through its recommend manager: it
 * sets the spot style and business type, queries spots from a given or current location, and
 * writes status values into the manager's status LiveData. The manager's poiLiveData feeds two
 * paths. One records the selected POI as a start point when a start-point source exists. The other
 * attaches departure info, generated off the main thread, before emitting the POI again. Status
 * observers can also be re-notified after a zoom, which is detected as a camera flag whose map
 * center has not moved. DepartureInfoUtil instances are cached per business scene and accessed
 * only on the main thread.
 */
package com.cytavel.hlph.map.poi.poibase.recommend

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.model.LatLng
import com.cytavel.hellobikeatlas.R
import com.cytavel.hlph.map.HLPHMapBusinessLine
import com.cytavel.hlph.map.poi.poibase.poibase.IHLPHPOIMap
import com.cytavel.hlph.map.poi.startpoint.HomeStartPointStore
import com.cytavel.hlph.map.usergrowth.recommend.type.HLPHRecommendManagerStatus
import com.cytavel.hlph.map.usergrowth.recommend.type.HLPHRecommendUserActionType
import com.cytavel.hlph.map.util.departureInfoUtilFor
import com.cytavel.hlph.map.util.isSameLatLng
import com.cytavel.map.maps.model.BitmapDescriptorFactory
import com.cytavel.recommend.model.DepartureInfo
import com.cytavel.recommend.model.IRecommendPoi
import com.cytavel.recommend.model.RecommendLatLng
import com.cytavel.recommend.recommend.HLRecommendSpotManagerGD
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.util.DepartureInfoUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class RecommendSpotComponent(private val mapAbility: IHLPHPOIMap) {

    /**
     * Holds one util per scene, reused across calls; read and written only inside
     * withContext(Dispatchers.Main), so concurrent IO generation jobs do not touch the map at the
     * same time.
     */
    private val departureInfoUtils = mutableMapOf<DepartureInfoUtil.BusinessScene, DepartureInfoUtil>()

    private var startPoint: HomeStartPointStore.Source? = null

    /**
     * Lazy, so every registration reuses the same Observer instance; null POIs are ignored, and
     * nothing is recorded while getStartPointSource returns null.
     */
    val obForRecordStartPoint: Observer<IRecommendPoi?> by lazy {
        Observer<IRecommendPoi?> { poi ->
            poi ?: return@Observer
            getStartPointSource()?.let { type -> HomeStartPointStore.recordStartPoint(poi, type) }
        }
    }

    fun getCurrentPoi(): IRecommendPoi? = mapAbility.recommend.poiLiveData.value

    fun getMapAbility(): IHLPHPOIMap = mapAbility

    /**
     * With fixZoomed false, the manager's LiveData is returned as is. Otherwise the mediator
     * forwards each status and, on every detected zoom, sets its current value again so observers
     * receive the same status a second time.
     */
    open fun getRecommendStatusLD(fixZoomed: Boolean = true): LiveData<HLPHRecommendManagerStatus> {
        if (!fixZoomed) {
            return mapAbility.recommend.statusLiveData
        }
        val mediatorLD = MediatorLiveData<HLPHRecommendManagerStatus>()

        val statusAsLD = mapAbility.recommend.statusLiveData
        mediatorLD.addSource(statusAsLD) { mediatorLD.value = it }

        val zoomedFlow = zoomedFlow()
        // With a 1000 ms timeout, collection of the zoom flow stops one second after the last
        // observer leaves.
        val zoomedAsLD = zoomedFlow.asLiveData(mapAbility.lifecycleScope.coroutineContext, 1000L)
        // 缩放后重新分发当前状态
        mediatorLD.addSource(zoomedAsLD) { mediatorLD.value = mediatorLD.value }

        return mediatorLD
    }

    open fun getPoiLiveData(): MutableLiveData<IRecommendPoi?> = mapAbility.recommend.poiLiveData

    /**
     * Each call creates a new LiveData and adds another observer once the lifecycle reaches at
     * least CREATED. A new POI cancels any pending job, so a stale generation is dropped at its
     * next suspension point.
     */
    open fun getSelectPoiWithDepartureInfoLD(): LiveData<IRecommendPoi?> {
        val ld = MutableLiveData<IRecommendPoi?>()
        var job: Job? = null
        mapAbility.lifecycleScope.launchWhenCreated {
            getPoiLiveData().observe(getMapAbility()) {
                job?.cancel()
                if (it == null) {
                    ld.postValue(null)
                } else if (it.getDepartureInfo() != null) {
                    // 已有始发点，直接下发
                    ld.postValue(it)
                } else {
                    // 先生成始发点再下发
                    job = getMapAbility().lifecycleScope.launch(Dispatchers.IO) {
                        // Stores the result on the POI itself, so a later emission of the same
                        // object takes the direct branch if the result was non-null.
                        it.setDepartureInfo(generateDepartureInfo(it))
                        withContext(Dispatchers.Main) { ld.postValue(it) }
                    }
                }
            }
        }
        return ld
    }

    /**
     * Open so subclasses can supply a source; setupRecommendStyle starts observing only when this
     * is non-null.
     */
    open fun getStartPointSource(): HomeStartPointStore.Source? = startPoint

    suspend fun initRecommendSpotManager(latLng: VehicleLatLng?, withLoadingState: Boolean) {
        if (withLoadingState) {
            // Sets loading before the suspending query so observers can show it first; a null
            // latLng falls back to the vehicle map's location.
            mapAbility.recommend.statusLiveData.value = HLPHRecommendManagerStatus.STATUS_LOCATION_LOADING
        }
        if (latLng != null) {
            mapAbility.recommend.queryRecommend(latLng)
        } else {
            mapAbility.recommend.queryRecommend(VehicleLatLng.fromLocation(mapAbility.vehicleMap.getLocation()))
        }
    }

    fun onRecommendPoiSelected(poi: IRecommendPoi) {
        getPoiLiveData().value = poi
        postStatus(HLPHRecommendManagerStatus.STATUS_RECOMMEND_LOAD_SUCCESS)
    }

    fun onMapMovePoi() {
        postStatus(HLPHRecommendManagerStatus.STATUS_MAP_MOVE_POI)
    }

    open fun switchBusinessLine(
        @HLPHMapBusinessLine newLine: String
    ) {
        mapAbility.recommend.setBizType(HLPHMapBusinessLine.getBizLineIntType(newLine))
        // The biz type is set before the refresh so the refresh uses the new line.
        updateRecommendSpot()
    }

    fun setupRecommendStyle() {
        mapAbility.recommend.setBizType(HLPHMapBusinessLine.getBizLineIntType(mapAbility.getBusinessLine2()))
        mapAbility.recommend.getSpotOptions().apply {
            // The literal is a Long (4278232995); toInt wraps it to -16735325, the same ARGB bits.
            withStrokeColor(0xFF00A3A3.toInt())
            BitmapDescriptorFactory.fromResource(R.drawable.hlphmap_recommend_dot)?.let { withIcon(it) }
            // A negative z-index places the spots beneath map items with a higher z-index.
            setZIndex(-11f)
        }
        if (getStartPointSource() != null) {
            observeRecommendPoi()
        }
    }

    fun onMapRelocate() = postStatus(HLPHRecommendManagerStatus.STATUS_MAP_RELOCATE)

    fun postStatus(status: HLPHRecommendManagerStatus) {
        mapAbility.recommend.statusLiveData.value = status
    }

    open fun observeRecommendPoi() {
        getPoiLiveData().observe(mapAbility, obForRecordStartPoint)
    }

    /**
     * The target is the device location when useCurLocation is set and a location exists,
     * otherwise currentLatLng; a null target is passed through unchanged.
     */
    fun updateRecommendSpot(useCurLocation: Boolean = false) {
        mapAbility.lifecycleScope.launch {
            val latLng = if (useCurLocation) {
                mapAbility.vehicleMap.getLocation()?.let {
                    LatLng(it.latitude, it.longitude)
                } ?: mapAbility.currentLatLng?.toALatLng()
            } else {
                mapAbility.currentLatLng?.toALatLng()
            }
            (mapAbility.recommend as? HLRecommendSpotManagerGD)?.setTarget(latLng?.let { RecommendLatLng(it.latitude, it.longitude) })
            mapAbility.recommend.updateCurrentPosition(latLng)
        }
    }

    fun onUserAction(actionType: HLPHRecommendUserActionType) {
        mapAbility.recommend.onUserAction(actionType)
    }

    /**
     * lastCenter is captured per call, so each returned flow keeps its own baseline. Only true
     * flags are checked. For centers A then A, true is emitted; for A then B, nothing is emitted.
     * The first flag only sets the baseline.
     */
    fun zoomedFlow(): Flow<Boolean> {
        var lastCenter: VehicleLatLng? = null
        return mapAbility.flagLiveData.asFlow()
            .filter { it }
            .transform {
                val center = mapAbility.vehicleMap.getCenterLatLng()
                val last = lastCenter
                // 中心点未变化视为缩放
                if (center != null && last != null && center.isSameLatLng(last)) {
                    emit(true)
                }
                lastCenter = center
            }
    }

    // 生成始发点数据结构
    @Suppress("PA_PARAM_SYMBOL")
    open suspend fun generateDepartureInfo(poi: IRecommendPoi): DepartureInfo? {
        // "TAXI" maps to ECO; every other value maps to HITCH.
        val scene = when (getMapAbility().getBusinessLine2()) {
            "TAXI" -> {
                DepartureInfoUtil.BusinessScene.ECO
            }
            else -> {
                DepartureInfoUtil.BusinessScene.HITCH
            }
        }
        // Only the lookup and creation run on Main; generation runs in the caller's context, which
        // is IO on the departure-info path.
        val departureInfoUtil = withContext(Dispatchers.Main) {
            departureInfoUtils.getOrPut(scene) { mapAbility.departureInfoUtilFor(scene) }
        }
        return departureInfoUtil.generateDepartureInfo(poi)
    }

    companion object
}
