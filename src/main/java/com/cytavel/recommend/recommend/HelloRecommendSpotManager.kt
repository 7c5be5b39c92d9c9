/*
 * Connects a map screen to the recommendation spot component. It lazily builds an
 * HLRecommendSpotManager, registers attach, request and area callbacks on it, and turns their
 * results into status and point LiveData for the lifecycle owner. onMapTargetChanged, which
 * onPoiSelected also calls, arms a forced auto-attach and asks for a new spot. A successful attach
 * builds a point from the spot, while an attach failure or a request error falls back to reverse
 * geocoding in a lifecycle coroutine. Each new geocode coroutine cancels and joins the one held in
 * lastGeoJob, so only the latest point is published. Shared flags such as forceAutoAttach,
 * selectPoi, statusLocked and nextAttachFiltered decide which branch each callback takes, and
 * resetRecommendState clears them after a result.
 */
package com.cytavel.recommend.recommend

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.blankj.utilcode.util.ActivityUtils
import com.cytavel.map.manager.HLMapLbsManager
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.poi.HLPoiItem
import com.cytavel.map.model.recommend.PoiInfo
import com.cytavel.map.model.regeo.HLReGeoAddress
import com.cytavel.map.model.regeo.HLReGeoCodeQuery
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapbundle.LocationManagerUtil
import com.cytavel.recommend.component.HLRecommendSpotInfo
import com.cytavel.recommend.component.HLRecommendSpotManager
import com.cytavel.recommend.component.HLRecommendSpotOptions
import com.cytavel.recommend.config.RecommendAvailable
import com.cytavel.recommend.inter.AttachRecommendSpotCallback
import com.cytavel.recommend.inter.OnAreaChangedListener
import com.cytavel.recommend.inter.RequestRecommendSpotListener
import com.cytavel.recommend.model.AreaInfo
import com.cytavel.recommend.model.IRecommendLatLng
import com.cytavel.recommend.model.IRecommendPoi
import com.cytavel.recommend.model.RecommendLatLng
import com.cytavel.recommend.model.RecommendPoi
import com.cytavel.recommend.model.RecommendUserActionType
import com.cytavel.recommend.model.StickSource
import com.cytavel.recommend.utils.CheckLocationAndPermissionUtils
import com.cytavel.recommend.utils.HLRecommendUserActionUtil
import com.cytavel.recommend.utils.HLRecommendUtil
import com.cytavel.recommend.utils.MapABUtil
import com.cytavel.recommend.utils.RecommendSPHelper
import com.cytavel.recommend.utils.RecommendUbt
import com.cytavel.recommend.utils.getApp
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * mapBusinessType is handed to the component and to RecommendSPHelper when the component is built;
 * bizType is only returned through getBizType and getRecommendBizType.
 */
open class HelloRecommendSpotManager(
    private val lifecycleOwner: LifecycleOwner,
    private val mapBusinessType: Int = -1,
    private val bizType: Int? = null
) : HLIVehicleGeocode, IRecommendProvider.RecommendSpotActionFeatureCallback {
    companion object

    val logTag = "HLRecommendSpotManager"

    /**
     * markDestroyed sets this before it touches hlRecommendSpotManager, so if that is the first
     * access, createSpotManager already sees true.
     */
    var destroyed = false
        private set

    /**
     * Starts disabled and is passed to the component constructor through getOptions, which
     * subclasses may override.
     */
    private var options: HLRecommendSpotOptions = HLRecommendSpotOptions().apply { setEnable(false) }

    /**
     * The first access from any method runs createSpotManager, including the userActionType setter
     * and markDestroyed.
     */
    val hlRecommendSpotManager: HLRecommendSpotManager by lazy { createSpotManager() }
    /**
     * Written only by setStatus, always with postValue, so it can be fed from any thread.
     */
    private val mutableLiveData = MutableLiveData<HLIVehicleGeocode.RecommendSpotStatus>()
    /**
     * Fed both with setValue through setPoiLiveData and with postValue inside the geocode
     * coroutines.
     */
    private val mutablePoiLiveData = MutableLiveData<IRecommendPoi>()
    /**
     * These three area holders are filled only by the OnAreaChangedListener registered in
     * initRecommendSpot.
     */
    private val mHasAreaLiveData = MutableLiveData<Boolean>()
    private val mAreaListLiveData = MutableLiveData<List<AreaInfo>>()
    private val mSelectedAreaLiveData = MutableLiveData<AreaInfo>()
    /**
     * Holds the last non-null spot from a successful attach and is set back to null when a failed
     * attach is handled.
     */
    private var spotInfo: HLRecommendSpotInfo? = null
    /**
     * Holds the address from the last handled failed attach and is cleared on every successful
     * attach.
     */
    private var reGeoAddress: HLReGeoAddress? = null

    //在initRecommendSpot中才会被赋值，init时重置
    private var recommendAttached: Boolean = false
    /**
     * The most recent point built by any callback path; it is what gets published, and it may be
     * null when geocoding found nothing.
     */
    var lastPoi: RecommendPoi? = null
    /**
     * Set by onMapTargetChanged and cleared only inside resetRecommendState; while it is true and
     * selectPoi is set, the failure paths publish the selected POI instead of geocoding.
     */
    var forceAutoAttach: Boolean = false

    //poi选择的点位
    var selectPoi: RecommendPoi? = null
        private set
    /**
     * Holds the newest geocode coroutine; each callback captures it before replacing it, so the
     * new coroutine can cancelAndJoin the old one.
     */
    var lastGeoJob: Job? = null
    /**
     * Set when the target changes while auto attach is off, so that resetRecommendState switches
     * auto attach back off after the forced attach.
     */
    var pendingGeoReset: Boolean = false
    /**
     * True while onPoiSelected has disabled sticking; resetRecommendState turns sticking back on
     * and clears it.
     */
    private var poiSelected: Boolean = false
    /**
     * Passed as the first setCheckBounds argument whenever a new target or the first wiring needs
     * wider bounds.
     */
    var mapZoom = 150
        private set
    val initialAutoAttach: Boolean = true
    /**
     * Counts accepted attaches; from the first one on, bounds fall back to setCheckBounds(5, 1)
     * after a forced attach.
     */
    var attachCount: Int = 0
    var mapCameraMove = false
    var attachedPoi: RecommendPoi? = null
    val mainHandler = Handler(Looper.getMainLooper())
    var cameraPosition: CameraPosition? = null
    var cameraMoved = false
    /**
     * Stored by setUserDrag and read by isUserDrag and the attach coroutine.
     */
    private var userDrag = false
    /**
     * Updated synchronously by setStatus, so code right after a setStatus call reads the new value
     * before observers receive the posted one.
     */
    var currentStatus = HLIVehicleGeocode.RecommendSpotStatus.STATUS_IDLE
        private set

    //是否锁定了状态 不可以更新状态LiveData
    var statusLocked = false
    /**
     * Mirrors the last value this class passed to setAutoAttach; onMapTargetChanged reads it to
     * decide on pendingGeoReset.
     */
    var autoAttachEnabled = false
    var recommendMoveReady = true
    var lastAttachValid = false
    var spotAttached = false
    private var lastLatLng: LatLng? = null
    /**
     * Applies the same bounds as resetRecommendState once at least one attach has happened;
     * onMapTargetChanged removes it from mainHandler.
     */
    val zoomResetTask = Runnable {
        if (attachCount >= 1) {
            hlRecommendSpotManager.setCheckBounds(5, 1)
        }
    }
    /**
     * These two timestamps are compared by cameraIdleTask; onError stamps requestFinishTime.
     */
    var mapMoveStartTime = 0L
    var requestFinishTime = 0L
    var pendingCameraPosition: CameraPosition? = null

    // 地图停止移动后仍未收到推荐请求结果时上报
    val cameraIdleTask = Runnable {
        val startTime = mapMoveStartTime
        // A report is sent only when a move start is recorded and no request finished after it;
        // for example, a start at 1000 with a finish at 900 reports, and a finish at 1200 does
        // not.
        if (startTime != 0L && requestFinishTime < startTime) {
            pendingCameraPosition?.let {
                RecommendUbt.reportRequestError(null, 1, HLLatLonPoint(it.target.latitude, it.target.longitude))
            }
        }
    }
    /**
     * The successful attach path removes this from mainHandler, because it has already set
     * GET_SUCCESS itself.
     */
    val loadSuccessTask = Runnable {
        setStatus(HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_GET_SUCCESS)
        recommendMoveReady = true
    }
    /**
     * init sets this when the location permission check fails; every attach and request callback
     * then publishes a null point and ends on the no-permission status.
     */
    var nextAttachFiltered: Boolean = false
    private var timeoutMillis = 5000L
    private val loadTimeoutTask = Runnable {
        // The status at run time picks the outcome: a map still moving counts as a timeout, and
        // any other status counts as a failed load.
        val preStatus = currentStatus
        StringBuilder().append("preStatus = ").append(preStatus)
        if (currentStatus == HLIVehicleGeocode.RecommendSpotStatus.STATUS_MAP_MOVING) {
            setStatus(HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_TIMEOUT)
        } else {
            setStatus(HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL)
        }
        recommendMoveReady = true
    }
    var attachInterrupted: Boolean = false

    /**
     * Each action type maps to one stick source on the component; LOCATION and DEFAULT share the
     * LOCATION source.
     */
    var userActionType = RecommendUserActionType.DEFAULT
        set(value) {
            field = value
            val manager = hlRecommendSpotManager
            manager.setStickSource(
                when (value) {
                    RecommendUserActionType.SELECT_POI -> StickSource.SELECT_POI
                    RecommendUserActionType.USER_DRAG -> StickSource.USER_DRAG
                    RecommendUserActionType.LOCATION, RecommendUserActionType.DEFAULT -> StickSource.LOCATION
                    RecommendUserActionType.CITY_CHANGE -> StickSource.CITY_CHANGE
                }
            )
        }

    init {
        init()
        mutablePoiLiveData.observe(lifecycleOwner) { }
    }

    /**
     * Uses setValue, so callers must be on the main thread; the callbacks and the lifecycleScope
     * coroutines that call it are expected to run there.
     */
    fun setPoiLiveData(poi: IRecommendPoi?) {
        mutablePoiLiveData.value = poi
    }

    /**
     * A locked status drops the update silently. Because postValue is used, two calls in a row
     * made off the main thread may reach observers only as the second value.
     */
    fun setStatus(newStatus: HLIVehicleGeocode.RecommendSpotStatus) {
        if (statusLocked) {
            return
        }
        currentStatus = newStatus
        mutableLiveData.postValue(newStatus)
    }

    /**
     * Acts only after a forced attach armed by onMapTargetChanged, and undoes the bounds, stick,
     * selection and auto-attach changes made for it.
     */
    fun resetRecommendState() {
        if (forceAutoAttach) {
            // Before the first attach, the mapZoom bounds set by onMapTargetChanged stay in place.
            if (1 <= attachCount) {
                hlRecommendSpotManager.setCheckBounds(5, 1)
            }
            if (poiSelected) {
                poiSelected = false
                hlRecommendSpotManager.setStickEnabled(true)
            }
            forceAutoAttach = false
            selectPoi = null
            // Auto attach was off before the forced move, so it is switched off again here,
            // together with its mirror flag.
            if (pendingGeoReset) {
                hlRecommendSpotManager.setAutoAttach(false)
                autoAttachEnabled = false
            }
            pendingGeoReset = false
        }
    }

    /**
     * Also turns auto attach off on the component and in autoAttachEnabled.
     */
    open fun markDestroyed() {
        destroyed = true
        hlRecommendSpotManager.setAutoAttach(false)
        autoAttachEnabled = false
    }

    /**
     * Builds and configures the component in order: business type and its preferences, requests
     * on, auto attach and bounds, message type, then a provider that receives this class as its
     * callback.
     */
    open fun createSpotManager(): HLRecommendSpotManager {
        val manager = HLRecommendSpotManager(getApp(), null, getOptions(), this)
        manager.setMapBusiness(mapBusinessType)
        RecommendSPHelper.initBusiness(getApp(), mapBusinessType)
        manager.setRequestEnabled(true)
        manager.setAutoAttach(initialAutoAttach)
        autoAttachEnabled = initialAutoAttach
        manager.setCheckBounds(mapZoom, 1)
        manager.setMessageType(3)
        val application = getApp()
        val mapBusiness = manager.getMapBusiness()
        manager.setRecommendProvider(
            VehicleRecommendSelfProvider(
                application,
                callback = this,
                mapBusiness = mapBusiness
            )
        )
        // The component gets setAutoAttach(true) whether or not the manager is destroyed;
        // destroyed only leaves autoAttachEnabled false, which makes the next onMapTargetChanged
        // set pendingGeoReset.
        if (destroyed) {
            manager.setAutoAttach(true)
            autoAttachEnabled = false
        } else {
            manager.setAutoAttach(true)
            autoAttachEnabled = true
        }
        if (!destroyed) {
            manager.setAutoAttach(true)
            autoAttachEnabled = true
        }
        return manager
    }

    /**
     * Arms a forced attach for the point, stops any pending zoom reset, widens the bounds to
     * mapZoom and enables auto attach and requests.
     */
    open fun onMapTargetChanged(pointLat: Double, pointLng: Double) {
        forceAutoAttach = true
        if (attachCount >= 1) {
            mainHandler.removeCallbacks(zoomResetTask)
        }
        if (!autoAttachEnabled) {
            pendingGeoReset = true
        }
        hlRecommendSpotManager.setCheckBounds(mapZoom, 1)
        hlRecommendSpotManager.setAutoAttach(true)
        hlRecommendSpotManager.setRequestEnabled(true)
        // AMap returns the distance in meters, so a new request is sent only when the target lies
        // at least 5 m from lastLatLng; at 3 m, auto attach stays armed but nothing is requested.
        val distanceResult = AMapUtils.calculateLineDistance(LatLng(pointLat, pointLng), lastLatLng)
        if (distanceResult >= 5.0f) {
            hlRecommendSpotManager.requestRecommendSpot()
        }
    }

    /**
     * Both the map and the real coordinates take the query point, the short and long address both
     * take formatAddress, and cityName falls back to the district when it is empty.
     */
    open fun buildPoiFromAddress(
        recommendLatLng: IRecommendLatLng,
        result: HLReGeoAddress
    ): IRecommendPoi {
        val recommendPoi = RecommendPoi()
        recommendPoi.mapLat = recommendLatLng.lat
        recommendPoi.mapLon = recommendLatLng.lng
        recommendPoi.lat = recommendLatLng.lat
        recommendPoi.lon = recommendLatLng.lng
        recommendPoi.longAddr = result.formatAddress
        recommendPoi.shortAddr = result.formatAddress
        recommendPoi.adCode = result.adCode
        recommendPoi.adName = result.district
        recommendPoi.cityCode = result.cityCode
        recommendPoi.cityName = result.cityName.ifEmpty {
            result.district
        }
        recommendPoi.originalShortAddr = result.formatAddress
        recommendPoi.isRecommend = false
        recommendPoi.resultType = 4
        return recommendPoi
    }

    /**
     * An empty long or short address falls back to the spot title; the point is marked as a
     * recommendation and keeps the spot's tag, id and result type.
     */
    open suspend fun buildRecommendPoi(
        loc: IRecommendLatLng,
        spotInfo: HLRecommendSpotInfo
    ): RecommendPoi {
        val recommendPoi = RecommendPoi()
        recommendPoi.mapLat = loc.lat
        recommendPoi.mapLon = loc.lng
        recommendPoi.lat = loc.lat
        recommendPoi.lon = loc.lng
        recommendPoi.longAddr = spotInfo.longAddr.ifEmpty { spotInfo.title }
        recommendPoi.shortAddr = spotInfo.shortAddr.ifEmpty { spotInfo.title }
        recommendPoi.originalShortAddr = spotInfo.shortAddr.ifEmpty { spotInfo.title }
        recommendPoi.adCode = spotInfo.countyCode
        recommendPoi.adName = spotInfo.countyName
        recommendPoi.cityCode = spotInfo.cityCode
        recommendPoi.cityName = spotInfo.cityName.ifEmpty { spotInfo.countyName }
        recommendPoi.isRecommend = true
        recommendPoi.tag = spotInfo.tag
        recommendPoi.pickupPointId = spotInfo.id
        recommendPoi.resultType = spotInfo.resultType
        return recommendPoi
    }

    open fun getBizType(): Int? {
        return bizType
    }

    /**
     * Derived from userActionType each time it is called, so it follows the latest setter call.
     */
    override fun getUserActionCode(): Int = HLRecommendUserActionUtil.getActionCode(this.userActionType)

    override fun getRecommendPoiLiveData(): MutableLiveData<IRecommendPoi> {
        return mutablePoiLiveData
    }

    // 逆地理请求并组装为点位，总耗时不足100ms时补足延时
    @Synchronized
    suspend fun getGeoCoderInfoInner(latLng: IRecommendLatLng, businessIdentify: String): IRecommendPoi? {
        // The query asks for results within radius 100 around latLng, tagged with the caller's
        // businessIdentify and the top activity's class name, or an empty name when there is no
        // activity.
        StringBuilder().append("getGeoCoderInfoInner:").append(businessIdentify).append("----->调用了逆地理")
        val geoStart = System.currentTimeMillis()
        val context = getApp()
        val hlReGeoCodeQuery = HLReGeoCodeQuery().also {
            it.setAppKey("YOUR_APP_KEY")
            it.setSecretKey("YOUR_SECRET_KEY")
            it.setReGeoQueryType("regeo_query_type_gd")
            it.setPoint(HLLatLonPoint(latLng.lat, latLng.lng))
            it.setRadius(100f)
            it.setLayLonType("autonavi")
            it.setBusinessIdentify(businessIdentify)
            it.setPageId(ActivityUtils.getTopActivity()?.localClassName ?: "")
        }
        val poiRec = HLMapLbsManager.reGeocode(context, hlReGeoCodeQuery)
        // Sorted by ascending area, so firstOrNull gives the smallest AOI, whose name becomes
        // originalShortAddr; without AOIs it is an empty string.
        val aoiItems = poiRec.aoiItems?.sortedBy { it.aoiArea }
        val address = poiRec.reGeoAddress
        var poi: RecommendPoi? = if (address != null) {
            RecommendPoi().apply {
                mapLat = latLng.lat
                mapLon = latLng.lng
                lat = latLng.lat
                lon = latLng.lng
                longAddr = address.formatAddress
                shortAddr = address.formatAddress
                adCode = address.adCode
                adName = address.district
                cityCode = address.cityCode
                cityName = address.cityName.ifEmpty { address.district }
                isRecommend = false
                originalShortAddr = aoiItems?.firstOrNull()?.aoiName ?: ""
                resultType = 4
                // The nearest POI's name replaces the formatted address as the short address, and
                // its type is kept.
                onPoiNearest(address.pois)?.let {
                    shortAddr = it.name
                    poiType = it.type
                }
            }
        } else {
            null
        }
        // A point with an empty short address is dropped; for example, an address with no POIs and
        // an empty formatAddress yields null.
        if (poi != null && poi.shortAddr.isEmpty()) {
            poi = null
        }
        // The pair gives an on switch and a distance limit. With a limit of 50, a first crossroad
        // 30 away renames the point "first/second（路口）", while one 80 away leaves it unchanged; a
        // missing distance counts as 0.
        val pair = MapABUtil.getCrossRoadConfig(getApp())
        if (pair.first && poiRec.reGeoAddress?.corssRoad?.isNotEmpty() == true) {
            poiRec.reGeoAddress?.corssRoad?.firstOrNull()?.let {
                val distance = it.distance ?: 0f
                if (distance <= pair.second && poi != null) {
                    poi.shortAddr = "${it.firstRoadName}/${it.secondRoadName}（路口）"
                }
            }
        }
        // Pads the call to at least 100 ms; a 40 ms geocode waits another 60 ms, and a 150 ms one
        // returns at once.
        if (System.currentTimeMillis() - geoStart < 100L) {
            delay(100L - (System.currentTimeMillis() - geoStart))
        }
        return poi
    }

    override fun getUserActionTypeStr(): String {
        return HLRecommendUserActionUtil.getActionName(this.userActionType)
    }

    /**
     * Built from the position last stored by updateCurrentPosition; the callbacks use it when no
     * spot location is given.
     */
    open fun getCurrentLatLng(): RecommendLatLng? {
        return RecommendLatLng.from(lastLatLng)
    }

    //地图拖拽移动
    override fun setUserDrag(isUserDrag: Boolean) {
        userDrag = isUserDrag
    }

    /**
     * Converts the POI last stored by onPoiSelected, which may be null.
     */
    override fun getSelectedPoi(): PoiInfo {
        return HLRecommendUserActionUtil.toPoiInfo(selectPoi)
    }

    override suspend fun moveToRecommendSpot(useAnim: Boolean) {
    }

    override fun getRecommendBizType(): Int? {
        return getBizType()
    }

    /**
     * Picks the non-null item with the smallest distance, keeping the first on ties; for [120,
     * null, 40, 40] it returns the first 40. An empty list gives null, and when no item qualifies
     * it falls back to the first element, which may itself be null.
     */
    open fun onPoiNearest(
        hlPois: List<HLPoiItem?>
    ): HLPoiItem? {
        val poiItem =
            if (hlPois.isEmpty()) null
            else {
                var nearestPoi: HLPoiItem? = null
                var distance = Int.MAX_VALUE
                for (poi in hlPois) {
                    if (poi != null && poi.distance < distance) {
                        distance = poi.distance
                        nearestPoi = poi
                    }
                }
                nearestPoi ?: hlPois.firstOrNull()
            }
        return poiItem
    }

    override fun onDestroy() {
        // The callbacks are detached before destroy() is called on the component.
        hlRecommendSpotManager.setAttachRecommendSpotCallback(null)
        hlRecommendSpotManager.setRequestRecommendSpotListener(null)
        hlRecommendSpotManager.destroy()
    }

    /**
     * Wires the callbacks only once until init resets recommendAttached; later calls return the
     * same two LiveData objects unchanged.
     */
    open fun initRecommendSpot(
        latLng: IRecommendLatLng?
    ): Pair<MutableLiveData<HLIVehicleGeocode.RecommendSpotStatus>, MutableLiveData<IRecommendPoi>> {
        if (recommendAttached) {
            return Pair(mutableLiveData, mutablePoiLiveData)
        }
        recommendAttached = true
        hlRecommendSpotManager.setAttachMessageType(3)
        hlRecommendSpotManager.setCheckBounds(mapZoom, 1)
        // These callbacks close over the manager's shared flags, so their behaviour depends on the
        // order in which onMapTargetChanged, onPoiSelected and results arrive.
        hlRecommendSpotManager.setAttachRecommendSpotCallback(object : AttachRecommendSpotCallback {
            // Throttle stamp for the failure handler; it is written only when that handler skips
            // its geocode branch.
            var lastFailedTime = 0L

            override fun attachedRecommendSpot(spotInfo: HLRecommendSpotInfo?) {
                // Validity is read once here for the early exit; the coroutine reads it again
                // later for its log line only.
                val attachValid = hlRecommendSpotManager.isLastAttachValid()
                recommendMoveReady = true
                lastAttachValid = attachValid
                spotAttached = true
                // Without location permission, the attached spot is ignored and observers get a
                // null point and the no-permission status.
                if (nextAttachFiltered) {
                    val isNextAttachFiltered = nextAttachFiltered
                    StringBuilder().append("isNextAttachFiltered = ").append(isNextAttachFiltered)
                    setPoiLiveData(null)
                    setStatus(HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL)
                    setStatus(HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL_NO_PERMISSION)
                    return
                }
                // The attach is counted before resetRecommendState, so the first forced attach
                // already restores the (5, 1) bounds.
                attachCount = attachCount + 1
                resetRecommendState()
                // A successful attach releases the status lock and re-enables requests.
                if (statusLocked) {
                    val disableGeocodeNextMove = statusLocked
                    StringBuilder().append("disableGeocodeNextMove = ").append(disableGeocodeNextMove)
                    hlRecommendSpotManager.setRequestEnabled(true)
                    statusLocked = false
                }
                reGeoAddress = null
                if (spotInfo != null) {
                    this@HelloRecommendSpotManager.spotInfo = spotInfo
                }
                // The spot location is preferred, then the current position; with neither, nothing
                // is built.
                val recLatLng = spotInfo?.location ?: getCurrentLatLng() ?: return
                // The previous geocode is cancelled even when this attach is invalid, so a stale
                // result cannot be published afterwards.
                lastGeoJob?.cancel()
                if (!attachValid) {
                    return
                }
                val geoJob = lastGeoJob
                // launchWhenResumed suspends the body while the owner is not resumed, so points
                // are built only in the resumed state.
                lastGeoJob = lifecycleOwner.lifecycleScope.launchWhenResumed {
                    val isAttachFiltered = attachInterrupted
                    val isDragging = userDrag
                    val isAttachValid = hlRecommendSpotManager.isLastAttachValid()
                    StringBuilder().append("attachedRecommendSpot: 吸附被打断，不进行逆地理请求").append(isAttachFiltered)
                        .append("--").append(isDragging).append("-->").append(isAttachValid)
                    setStatus(HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOADING)
                    geoJob?.cancelAndJoin()
                    // With spot data, the point is built directly and no geocode runs.
                    if (spotInfo != null) {
                        lastPoi = buildRecommendPoi(recLatLng, spotInfo)
                        val isMapCameraMove = mapCameraMove
                        StringBuilder().append("isMapCameraMove = ").append(isMapCameraMove)
                        setPoiLiveData(lastPoi)
                        attachedPoi = lastPoi
                        setStatus(HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_SUCCESS)
                        setStatus(HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_GET_SUCCESS)
                        mainHandler.removeCallbacks(loadSuccessTask)
                        return@launchWhenResumed
                    }
                    // Without spot data the current location is reverse geocoded; a null result is
                    // posted as a null point, yet the status still reports success.
                    lastPoi = getGeoCoderInfoInner(recLatLng, "SelfRecommendAttachedNull") as? RecommendPoi
                    mutablePoiLiveData.postValue(lastPoi)
                    attachedPoi = lastPoi
                    setStatus(HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_SUCCESS)
                    setStatus(HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_GET_SUCCESS)
                }
            }

            // Handles a failed attach: a permission filter, then a selected-POI shortcut, then a
            // throttled geocode fallback.
            override fun attachedRecommendSpotFailed(address: HLReGeoAddress?, recommendAvailable: RecommendAvailable) {
                recommendMoveReady = true
                if (nextAttachFiltered) {
                    val isNextAttachFiltered = nextAttachFiltered
                    StringBuilder().append("isNextAttachFiltered = ").append(isNextAttachFiltered)
                    setPoiLiveData(null)
                    setStatus(HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL)
                    setStatus(HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL_NO_PERMISSION)
                    return
                }
                setStatus(HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOADING)
                // After a POI selection, the failed attach publishes that POI itself, reports
                // LOAD_FAIL followed by GET_SUCCESS, and clears the forced state.
                if (forceAutoAttach && selectPoi != null) {
                    val forceAutoAttachNextMove = forceAutoAttach
                    StringBuilder().append("mForceAutoAttachNextMove = ").append(forceAutoAttachNextMove)
                    val selectShortAddr = selectPoi?.shortAddr
                    StringBuilder().append("mSelectPoi = ").append(selectShortAddr)
                    setPoiLiveData(selectPoi)
                    setStatus(HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL)
                    setStatus(HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_GET_SUCCESS)
                    resetRecommendState()
                    return
                }
                resetRecommendState()
                val formatAddress = address?.formatAddress
                StringBuilder().append("attachedRecommendSpotFailed:HLReGeoAddress  ").append(formatAddress)
                // The time is stamped only when this branch is skipped: a skip at t=1000 blocks
                // further failures until t=1500, and each further skip moves that limit again.
                if (!statusLocked && System.currentTimeMillis() - lastFailedTime >= 500L) {
                    spotInfo = null
                    reGeoAddress = address
                    // The nearest non-null POI from the failed attach's address.
                    val hlPoiItem = address?.pois?.filterNotNull()?.minByOrNull { it.distance }
                    // Coordinates come from the current position, else from the nearest POI; with
                    // neither, the failure is not handled.
                    val recLatLng = getCurrentLatLng()
                        ?: hlPoiItem?.let { RecommendLatLng.from(LatLonPoint(it.latitude, it.longitude)) }
                        ?: return
                    StringBuilder().append("attachedRecommendSpotFailed: ").append(recLatLng)
                    val geoJob = lastGeoJob
                    lastGeoJob?.cancel()
                    lastGeoJob = lifecycleOwner.lifecycleScope.launchWhenResumed {
                        setStatus(HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOADING)
                        geoJob?.cancelAndJoin()
                        // A POI can exist here only when address was non-null, which the two
                        // non-null assertions rely on.
                        if (hlPoiItem != null) {
                            val pair = MapABUtil.getCrossRoadConfig(getApp())
                            // The crossroad rule renames the POI item itself, which then becomes
                            // the short address.
                            if (pair.first && address!!.corssRoad.isNotEmpty()) {
                                address.corssRoad.firstOrNull()?.let {
                                    val distance = it.distance ?: 0f
                                    if (distance <= pair.second) {
                                        hlPoiItem.name = "${it.firstRoadName}/${it.secondRoadName}（路口）"
                                    }
                                }
                            }
                            val result = address!!
                            lastPoi = RecommendPoi().apply {
                                mapLat = recLatLng.lat
                                mapLon = recLatLng.lng
                                lat = recLatLng.lat
                                lon = recLatLng.lng
                                longAddr = result.formatAddress
                                shortAddr = result.formatAddress
                                adCode = result.adCode
                                adName = result.district
                                cityCode = result.cityCode
                                cityName = if (TextUtils.isEmpty(result.cityName)) result.district else result.cityName
                                isRecommend = false
                                // Overrides the formatted address set a few lines earlier with the
                                // POI name.
                                shortAddr = hlPoiItem.name
                                poiType = hlPoiItem.type
                                resultType = 4
                            }
                            // A short address that is the country name, or a POI typed as a river
                            // whose name ends in 河, is tagged 车辆不便通行. Otherwise, availability type
                            // 2 with code 2 tags an empty tag as AOI不可达.
                            lastPoi?.shortAddr?.let { shortAddr ->
                                if (shortAddr == "中华人民共和国" ||
                                    (shortAddr.endsWith("河") && lastPoi?.poiType.equals("地名地址信息;自然地名;河流"))
                                ) {
                                    lastPoi?.tag = "车辆不便通行"
                                }
                                if (recommendAvailable.type == 2 && recommendAvailable.code == 2 &&
                                    lastPoi?.tag?.isEmpty() == true
                                ) {
                                    lastPoi?.tag = "AOI不可达"
                                }
                            }
                            setPoiLiveData(lastPoi)
                            setStatus(HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL)
                            return@launchWhenResumed
                        }
                        // Without a POI, the point is built from the address when one was given,
                        // else by a fresh reverse geocode.
                        lastPoi = if (address != null) {
                            buildPoiFromAddress(recLatLng, address) as? RecommendPoi
                        } else {
                            getGeoCoderInfoInner(recLatLng, "SelfRecommendAttachedFailNull") as? RecommendPoi
                        }
                        lastPoi?.shortAddr?.let { shortAddr ->
                            if (shortAddr == "中华人民共和国" ||
                                (shortAddr.endsWith("河") && lastPoi?.poiType.equals("地名地址信息;自然地名;河流"))
                            ) {
                                lastPoi?.tag = "车辆不便通行"
                            }
                            if (recommendAvailable.type == 2 && recommendAvailable.code == 2 &&
                                lastPoi?.tag?.isEmpty() == true
                            ) {
                                lastPoi?.tag = "AOI不可达"
                            }
                        }
                        val failedPoi = lastPoi
                        StringBuilder().append("attachedRecommendSpotFailed:").append(failedPoi).append(" ")
                        setPoiLiveData(lastPoi)
                        setStatus(HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL)
                    }
                    return
                }
                // The skipped path stamps the time, re-enables requests and releases the status
                // lock.
                val disableGeocodeNextMove = statusLocked
                StringBuilder().append("disableGeocodeNextMove = ").append(disableGeocodeNextMove)
                lastFailedTime = System.currentTimeMillis()
                hlRecommendSpotManager.setRequestEnabled(true)
                statusLocked = false
            }
        })
        hlRecommendSpotManager.setRequestRecommendSpotListener(object : RequestRecommendSpotListener {
            // Every request result stamps requestFinishTime, which cameraIdleTask compares with
            // the move start; code 10000 is reported as a request success.
            override fun onError(code: Int, msg: String?) {
                requestFinishTime = System.currentTimeMillis()
                StringBuilder().append("code = ").append(code)
                if (10000 == code) {
                    setStatus(HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_REQUEST_SUCCESS)
                } else {
                    setStatus(HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_REQUEST_FAIL)
                }
                if (nextAttachFiltered) {
                    val isNextAttachFiltered = nextAttachFiltered
                    StringBuilder().append("isNextAttachFiltered = ").append(isNextAttachFiltered)
                    setPoiLiveData(null)
                    setStatus(HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL)
                    setStatus(HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL_NO_PERMISSION)
                    return
                }
                val geoJob = lastGeoJob
                // Uses launch rather than launchWhenResumed, so this fallback also runs while the
                // owner is not resumed.
                lastGeoJob = lifecycleOwner.lifecycleScope.launch {
                    //10000 不再请求逆地理
                    if (10000 == code) {
                        return@launch
                    }
                    // The error is reported with the camera target only when a camera position is
                    // known.
                    cameraPosition?.let {
                        RecommendUbt.reportRequestError(code, 2, HLLatLonPoint(it.target.latitude, it.target.longitude))
                    }
                    val forceAutoAttachNextMove = forceAutoAttach
                    val selectedRecommendPoi = selectPoi
                    val longAddr = lastPoi?.longAddr
                    StringBuilder().append("10000 != code mForceAutoAttachNextMove ").append(forceAutoAttachNextMove)
                        .append(" ").append(selectedRecommendPoi).append("  ").append(longAddr)
                    setStatus(HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOADING)
                    geoJob?.cancelAndJoin()
                    // The current position is reverse geocoded; with no position, the result stays
                    // null.
                    val location = getCurrentLatLng()?.let {
                        getGeoCoderInfoInner(it, "SelfRecommendRequestFail")
                    }
                    val geoCoderInfo = location as? RecommendPoi
                    // A forced attach with a selected POI publishes that POI instead of the
                    // geocode result.
                    lastPoi = if (forceAutoAttach && selectPoi != null) {
                        selectPoi
                    } else {
                        geoCoderInfo
                    }
                    mutablePoiLiveData.postValue(lastPoi)
                    setStatus(HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_GET_FAIL)
                    resetRecommendState()
                }
            }
        })
        hlRecommendSpotManager.setOnAreaChangedListener(object : OnAreaChangedListener {
            override fun onAreaListChanged(areaInfo: List<AreaInfo>?) {
                // A null or empty list posts false and a null list; an empty selection is ignored.
                if (!areaInfo.isNullOrEmpty()) {
                    mHasAreaLiveData.postValue(true)
                    mAreaListLiveData.postValue(areaInfo)
                } else {
                    mHasAreaLiveData.postValue(false)
                    mAreaListLiveData.postValue(null)
                }
            }

            override fun onAreaSelected(areaInfo: AreaInfo?) {
                if (areaInfo != null) {
                    mSelectedAreaLiveData.postValue(areaInfo)
                }
            }
        })
        // The no-permission status is set only when there is no usable point (null or exactly 0,0)
        // and the permission is missing.
        if ((latLng == null || (latLng.lat == 0.0 && latLng.lng == 0.0))
            && !LocationManagerUtil.hasLocationPermission(getApp())
        ) {
            setStatus(HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL_NO_PERMISSION)
        }
        return Pair(mutableLiveData, mutablePoiLiveData)
    }

    open fun getOptions(): HLRecommendSpotOptions {
        return options
    }

    /**
     * A POI that is not a RecommendPoi clears selectPoi but still moves the target; a real one
     * disables sticking until resetRecommendState runs.
     */
    override fun onPoiSelected(recommendPoi: IRecommendPoi?) {
        val value = recommendPoi as? RecommendPoi
        this.selectPoi = value
        if (value != null) {
            userActionType = RecommendUserActionType.SELECT_POI
            poiSelected = true
            hlRecommendSpotManager.setStickEnabled(false)
        }
        if (recommendPoi != null) {
            onMapTargetChanged(recommendPoi.lat, recommendPoi.lon)
        }
    }

    open fun isUserDrag(): Boolean {
        return userDrag
    }

    /**
     * A null or exactly 0,0 position falls back to the location service's current point, which is
     * then sent to the component as both current position and map center.
     */
    open fun updateCurrentPosition(currentPosition: LatLng?) {
        lastLatLng = if (currentPosition != null &&
            (currentPosition.latitude != 0.0 || currentPosition.longitude != 0.0)
        ) {
            currentPosition
        } else {
            LocationManager.getInstance().getCurLatLng()
        }
        val mapLatLng = lastLatLng?.let {
            com.cytavel.map.maps.model.LatLng(it.latitude, it.longitude)
        }
        hlRecommendSpotManager.setCurrentLatLng(mapLatLng)
        hlRecommendSpotManager.setMapCenter(mapLatLng)
    }

    /**
     * Resets recommendAttached so that initRecommendSpot wires the callbacks again, and records
     * the permission result that sets nextAttachFiltered.
     */
    fun init() {
        recommendAttached = false
        if (!CheckLocationAndPermissionUtils.checkLocationPermission()) {
            nextAttachFiltered = true
            HLRecommendUtil.setLocationPermission(false)
        } else {
            HLRecommendUtil.setLocationPermission(true)
        }
        // Every published point, including null, is reported together with the business type.
        mutablePoiLiveData.observe(lifecycleOwner) { poi ->
            RecommendUbt.reportRecommendPoi(poi, mapBusinessType)
        }
        lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // Pending runnables such as the zoom, idle and load tasks are removed before
                    // the component is destroyed.
                    mainHandler.removeCallbacksAndMessages(null)
                    onDestroy()
                }
            }
        })
    }
}
