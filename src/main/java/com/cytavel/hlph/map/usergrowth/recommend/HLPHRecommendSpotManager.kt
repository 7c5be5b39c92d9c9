package com.cytavel.hlph.map.usergrowth.recommend

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.cytavel.hlph.map.usergrowth.recommend.lbs.model.HLPHPoiInfo
import com.cytavel.hlph.map.usergrowth.recommend.model.HLPHAreaInfo
import com.cytavel.hlph.map.usergrowth.recommend.model.HLPHRecommendSpotInfo
import com.cytavel.hlph.map.usergrowth.recommend.type.HLPHRecommendManagerStatus
import com.cytavel.hlph.map.usergrowth.recommend.type.HLPHRecommendUserActionType
import com.cytavel.hlph.map.usergrowth.recommend.utils.HLPHRecommendUbt
import com.cytavel.map.manager.HLMapLbsManager
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.regeo.HLReGeoCodeQuery
import com.cytavel.mapbundle.LocationManager
import com.cytavel.recommend.model.IRecommendLatLng
import com.cytavel.recommend.model.IRecommendPoi
import com.cytavel.recommend.model.RecommendPoi
import com.cytavel.recommend.utils.CheckLocationAndPermissionUtils
import com.cytavel.recommend.utils.HLRecommendUserActionUtil
import com.cytavel.recommend.utils.getApp
import kotlinx.coroutines.launch

/**
 * The recommend layer of an HLPH map: keeps the gesture and camera state its map listeners report,
 * the status and the POI under the map center, and drives the spot core that loads, shows and
 * attaches recommended spots. A subclass binds it to a map and creates the core.
 */
abstract class HLPHRecommendSpotManager(
    val lifecycleOwner: LifecycleOwner,
    private val mapBusiness: Int = -1,
    bizType: Int? = null
) : IHLPHRecommend, IHLPHRecommendProvider.RecommendSpotActionFeatureCallback {

    override val statusLiveData = MutableLiveData<HLPHRecommendManagerStatus>()
    override val areaListLiveData = MutableLiveData<List<HLPHAreaInfo>>()
    override val areaInfoLiveData = MutableLiveData<HLPHAreaInfo>()
    override val enabledLiveData = MutableLiveData<Boolean>()
    override val poiLiveData = MutableLiveData<IRecommendPoi?>()

    private lateinit var spotManagerCore: HLPHRecommendSpotManagerCore
    private val mainHandler = Handler(Looper.getMainLooper())
    private var status = HLPHRecommendManagerStatus.STATUS_IDLE
    private var userActionType = HLPHRecommendUserActionType.LOCATION
    private var recommendPoi: IRecommendPoi? = null
    private var currentPosition: LatLng? = null
    private var currentCameraPosition: CameraPosition? = null
    private var preCameraPosition: CameraPosition? = null
    private var userZooming = false
    private var userDragging = false
    private var mapTouched = false
    private var cameraMoving = false
    private var firstChangeCam = true
    private var mapSliding = false
    private var movePending = false
    private var autoAttachEnabled = true
    private var forceAutoAttachNextMove = false
    private var nextAttachFiltered = false
    private var located = false
    private var locationPicked = false
    private var locateCount = 0
    private var firstAuto = false
    private var lastDragTime = 0L
    private var manualMoving = false

    /**
     * Hands the manager's auto-attach setting to the core and ends a forced attach.
     */
    private val autoAttachRunnable = Runnable {
        forceAutoAttachNextMove = false
        spotManagerCore.setAutoAttachEnabled(autoAttachEnabled)
    }

    /**
     * Ends the pause after a drag: the map attaches to the nearest spot once the user stops dragging.
     */
    private val dragResetRunnable = Runnable {
        lastDragTime = 0L
        if (autoAttachEnabled) {
            spotManagerCore.attachNearest()
        }
    }

    abstract fun createSpotManagerCore(): HLPHRecommendSpotManagerCore

    abstract fun onLocationPicked(pointLat: Double, pointLng: Double)

    open fun setBizType2(bizType: Int?) {}

    override fun getBizType(): Int? = null

    /**
     * Creates the core; a subclass calls it once its own fields are set. Without location permission
     * the next attach only reports that.
     */
    protected fun setup() {
        nextAttachFiltered = !CheckLocationAndPermissionUtils.hasLocationAndPermission()
        spotManagerCore = createSpotManagerCore()
        lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    onDestroy()
                }
            }
        })
    }

    fun getSpotManagerCore(): HLPHRecommendSpotManagerCore = spotManagerCore

    fun getMainHandler(): Handler = mainHandler

    fun getAutoAttachRunnable(): Runnable = autoAttachRunnable

    fun getDragResetRunnable(): Runnable = dragResetRunnable

    fun getRecommendScene(): String = HLPHRecommendUbt.getBusinessIdentify(mapBusiness)

    fun updateStatus(newStatus: HLPHRecommendManagerStatus) {
        status = newStatus
        if (Looper.myLooper() == Looper.getMainLooper()) {
            statusLiveData.value = newStatus
        } else {
            statusLiveData.postValue(newStatus)
        }
    }

    fun getStatus(): HLPHRecommendManagerStatus = status

    override fun setUserActionType(type: HLPHRecommendUserActionType) {
        userActionType = type
    }

    override fun getUserActionType(): HLPHRecommendUserActionType = userActionType

    fun isUseDrag(): Boolean = userDragging

    fun isAttaching(): Boolean = spotManagerCore.isMapSliding()

    fun isAttachable(): Boolean = autoAttachEnabled || forceAutoAttachNextMove

    fun isUserZooming(): Boolean = userZooming

    fun setUserZooming(zooming: Boolean) {
        userZooming = zooming
    }

    fun isUserDragging(): Boolean = userDragging

    override fun setUserDragging(isUserDrag: Boolean) {
        userDragging = isUserDrag
    }

    fun setMapTouched(touched: Boolean) {
        mapTouched = touched
    }

    fun setCameraMoving(moving: Boolean) {
        cameraMoving = moving
    }

    fun isFirstChangeCam(): Boolean = firstChangeCam

    fun setFirstChangeCam(first: Boolean) {
        firstChangeCam = first
    }

    fun setMapSliding(sliding: Boolean) {
        mapSliding = sliding
    }

    fun setMovePending(pending: Boolean) {
        movePending = pending
    }

    fun getCurrentCameraPosition(): CameraPosition? = currentCameraPosition

    fun setCurrentCameraPosition(position: CameraPosition?) {
        currentCameraPosition = position
    }

    fun setPreCameraPosition(position: CameraPosition?) {
        preCameraPosition = position
    }

    fun isForceAutoAttachNextMove(): Boolean = forceAutoAttachNextMove

    fun isNextAttachFiltered(): Boolean = nextAttachFiltered

    fun setNextAttachFiltered(filtered: Boolean) {
        nextAttachFiltered = filtered
    }

    fun isAutoAttachEnabled(): Boolean = autoAttachEnabled

    fun setAutoAttachEnabled(enabled: Boolean) {
        autoAttachEnabled = enabled
    }

    fun isLocated(): Boolean = located

    fun setLocationPicked(picked: Boolean) {
        locationPicked = picked
    }

    fun getLocateCount(): Int = locateCount

    fun isFirstAuto(): Boolean = firstAuto

    fun setFirstAuto(first: Boolean) {
        firstAuto = first
    }

    fun getLastDragTime(): Long = lastDragTime

    fun setLastDragTime(time: Long) {
        lastDragTime = time
    }

    /**
     * The core attached to a spot: it becomes the POI under the map center. Without location
     * permission the attach only reports that.
     */
    fun onSpotAttached(spot: HLPHRecommendSpotInfo) {
        if (nextAttachFiltered) {
            poiLiveData.value = null
            updateStatus(HLPHRecommendManagerStatus.STATUS_RECOMMEND_LOAD_FAIL_NO_PERMISSION)
            return
        }
        poiLiveData.value = RecommendPoi(
            mapLat = spot.center.lat, mapLon = spot.center.lng, lat = spot.center.lat, lon = spot.center.lng,
            longAddr = spot.label.ifEmpty { spot.name }, shortAddr = spot.name, cityCode = spot.cityCode,
            cityName = spot.cityName, adCode = spot.adCode, poiId = spot.id, recommend = true,
            originalShortAddr = spot.name
        )
        updateStatus(HLPHRecommendManagerStatus.STATUS_RECOMMEND_LOAD_SUCCESS)
        updateStatus(HLPHRecommendManagerStatus.STATUS_RECOMMEND_GET_SUCCESS)
    }

    /**
     * No spot to attach: the POI is the reverse-geocoded address of the center.
     */
    fun onAttachFailed(center: com.cytavel.map.maps.model.LatLng) {
        if (nextAttachFiltered) {
            poiLiveData.value = null
            updateStatus(HLPHRecommendManagerStatus.STATUS_RECOMMEND_LOAD_FAIL_NO_PERMISSION)
            return
        }
        lifecycleOwner.lifecycleScope.launch {
            val address = HLMapLbsManager.getReGeoAddress(getApp(), HLReGeoCodeQuery().apply {
                appKey = "YOUR_APP_KEY"
                secretKey = "YOUR_SECRET_KEY"
                point = HLLatLonPoint(center.latitude, center.longitude)
                radius = 100f
                businessIdentify = getRecommendScene()
            })?.reGeoAddress
            if (address == null) {
                updateStatus(HLPHRecommendManagerStatus.STATUS_RECOMMEND_GET_FAIL)
                return@launch
            }
            poiLiveData.value = RecommendPoi(
                mapLat = center.latitude, mapLon = center.longitude, lat = center.latitude, lon = center.longitude,
                longAddr = address.formatAddress, shortAddr = address.pois.firstOrNull()?.name ?: address.formatAddress,
                cityCode = address.cityCode, cityName = address.cityName.ifEmpty { address.district },
                adCode = address.adCode, adName = address.district, originalShortAddr = address.formatAddress
            )
            updateStatus(HLPHRecommendManagerStatus.STATUS_RECOMMEND_GET_SUCCESS)
        }
    }

    override fun start() {
        enabledLiveData.value = true
        spotManagerCore.setShowEnabled(true)
    }

    override fun stop() {
        enabledLiveData.value = false
        spotManagerCore.setShowEnabled(false)
    }

    override fun clear() {
        spotManagerCore.clear()
        poiLiveData.value = null
    }

    override fun onDestroy() {
        mainHandler.removeCallbacksAndMessages(null)
        spotManagerCore.destroy()
    }

    override fun onUserAction(userActionType: HLPHRecommendUserActionType) {
        setUserActionType(userActionType)
    }

    override fun setPosition(recommendLatLng: IRecommendLatLng?) {
        setTarget(recommendLatLng)
    }

    override fun selectArea(areaId: String?) {
        areaListLiveData.value?.firstOrNull { it.areaId == areaId }?.let { areaInfoLiveData.value = it }
    }

    override fun setBizType(bizType: Int?) {
        setBizType2(bizType)
    }

    override fun refreshSpots() {
        spotManagerCore.requestRecommend()
    }

    /**
     * Loads the spots at latLng; without a point and without location permission the status says so.
     */
    override fun queryRecommend(latLng: IRecommendLatLng?): Pair<MutableLiveData<HLPHRecommendManagerStatus>, MutableLiveData<IRecommendPoi?>> {
        if (latLng == null || (latLng.lat == 0.0 && latLng.lng == 0.0)) {
            if (!CheckLocationAndPermissionUtils.hasLocationAndPermission()) {
                updateStatus(HLPHRecommendManagerStatus.STATUS_RECOMMEND_LOAD_FAIL_NO_PERMISSION)
            }
        } else {
            updateStatus(HLPHRecommendManagerStatus.STATUS_RECOMMEND_LOADING)
            spotManagerCore.requestRecommend(com.cytavel.map.maps.model.LatLng(latLng.lat, latLng.lng))
        }
        return Pair(statusLiveData, poiLiveData)
    }

    /**
     * A device location arrived: (0,0) counts as none. The first one allows an automatic attach.
     */
    override fun updateCurrentPosition(currentPosition: LatLng?) {
        if (currentPosition == null || (currentPosition.latitude == 0.0 && currentPosition.longitude == 0.0)) {
            return
        }
        this.currentPosition = currentPosition
        located = true
        locateCount++
        if (locateCount == 1 && !firstAuto) {
            setForceAuto(true)
            mainHandler.postDelayed(autoAttachRunnable, AUTO_ATTACH_WINDOW)
        }
    }

    /**
     * The chosen POI becomes the POI under the center; the camera move to it loads the spots around it.
     */
    override fun attachPoi(poi: IRecommendPoi) {
        setRecommendPoi(poi)
        poiLiveData.value = poi
    }

    override fun recommendAt(latLng: LatLng) {
        spotManagerCore.requestRecommend(com.cytavel.map.maps.model.LatLng(latLng.latitude, latLng.longitude))
    }

    override fun recommendAtLocation(latLng: IRecommendLatLng) {
        onLocationPicked(latLng.lat, latLng.lng)
    }

    /**
     * A move the caller requests the spots for itself: its camera change loads none.
     */
    override fun beginManualMove() {
        manualMoving = true
    }

    override fun endManualMove() {
        manualMoving = false
    }

    fun isManualMoving(): Boolean = manualMoving

    override fun setRecommendPoi(recommendPoi: IRecommendPoi?) {
        this.recommendPoi = recommendPoi
    }

    override fun setTarget(target: IRecommendLatLng?) {
        target ?: return
        onLocationPicked(target.lat, target.lng)
    }

    override fun setForceAuto(forceAuto: Boolean) {
        forceAutoAttachNextMove = forceAuto
        if (forceAuto) {
            spotManagerCore.setAutoAttachEnabled(true)
        }
    }

    override fun forceAutoAndMove(useAnim: Boolean) {
        setForceAuto(true)
        lifecycleOwner.lifecycleScope.launch { moveToHere(useAnim) }
    }

    override fun getFromType(): Int =
        if (userActionType == HLPHRecommendUserActionType.SELECT_POI && recommendPoi != null) 2 else 1

    override fun getPoiInfo(): HLPHPoiInfo {
        val poi = recommendPoi
        val parent = (poi as? RecommendPoi)?.parPOI
        return HLPHPoiInfo(poi?.lat, poi?.lon, poi?.shortAddr, parent?.let { HLPHPoiInfo(it.lat, it.lon, it.shortAddr) })
    }

    override fun getUserActionFeature(): String =
        HLRecommendUserActionUtil.buildUserActionJson(recommendPoi as? RecommendPoi, LocationManager.getInstance().curLocation, true)

    companion object {
        private const val AUTO_ATTACH_WINDOW = 3000L
    }
}
