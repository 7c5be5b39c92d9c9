/*
 * Connects an AMap map to a pickup-spot recommendation manager and publishes two streams: a
 * RecommendSpotStatus state machine and the resulting VehiclePoi, both as LiveData. Camera
 * listeners classify each gesture as a move or a zoom, post statuses, and schedule a delayed
 * fallback reverse-geocode. The manager's attach callbacks cancel that fallback and publish either
 * the attached spot or an address built from its reverse-geocode result. Main-thread handler
 * runnables add status timeouts, distance shrinking and analytics on top of shared flags such as
 * currentStatus, currentPoi, pendingPoi and hasRecommendPoi. The first access to spotManager
 * registers the map listeners, and initRecommendSpot must run before any attach result is handled.
 */
package com.cytavel.vehiclemap.component.poi

import android.content.Context
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.RegeocodeAddress
import com.amap.pickupspot.AreaInfo
import com.amap.pickupspot.AreaStyle
import com.amap.pickupspot.RecommendSpotInfo
import com.amap.pickupspot.RecommendSpotManager
import com.amap.pickupspot.RecommendSpotOptions
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.hellobikeatlas.R
import com.cytavel.map.manager.HLMapLbsManager
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.poi.HLPoiItem
import com.cytavel.map.model.regeo.HLReGeoCodeQuery
import com.cytavel.mapbundle.base.MapFactory
import com.cytavel.mapbundle.recommend.RecommendSpotHelper
import com.cytavel.recommend.model.IRecommendLatLng
import com.cytavel.recommend.model.IRecommendPoi
import com.cytavel.recommend.recommend.VehicleRecommendSpotProvider
import com.cytavel.recommend.utils.HLRecommendUserActionUtil
import com.cytavel.recommend.utils.RecommendUbt
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.VehicleMapGD
import com.cytavel.vehiclemap.component.ubt.MapUbt
import com.cytavel.vehiclemap.util.getApp
import com.yanzhenjie.permission.AndPermission
import com.cytavel.vehiclemap.component.poi.IVehicleGeocode.RecommendSpotStatus
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 *  高德地图 Poi 地图反解析 实现
 */
class VehicleGeocodeGD(
    private val lifecycleOwner: LifecycleOwner,
    val vehicleMapGD: VehicleMapGD,
    private val mapBusiness: Int = -1
) : VehicleRecommendSpotProvider.RecommendSpotActionFeatureCallback, IVehicleGeocode {

    companion object {
        /**
         * 查询 POI 的最短间隔，防止时间过短请求过多
         */
        const val MIN_REQUEST_INTERVAL = 100L
        /**
         * Passed together to CytaVelAbTest when the manager is built; the result's "length"
         * argument becomes the attach distance.
         */
        const val AB_TEST_SPOT_ID = "202201251630330198"
        const val AB_TEST_LENGTH_ID = "202201251630331672"
        const val MODE_SINGLE = 1

        /**
         * 连续吸附次数达到 2 次后，开始吸附缩小
         */
        const val ATTACH_LEVEL_THRESHOLD = 2

    }

    private var mapReady = false

    /**
     * 是否已有推荐上车点
     */
    private var hasRecommendPoi: Boolean = false

    /**
     * Poi handed in through holdRecommendPoi; it is republished when a request or attach fails
     * while hasRecommendPoi is set, and resetRecommendState clears it.
     */
    private var recommendPoi: VehiclePoi? = null

    /**
     * Only one address lookup runs at a time: every launch cancels the previous job first, so a
     * slow, stale result cannot overwrite a newer one.
     */
    private var requestJob: Job? = null

    /**
     * 默认的吸附距离
     */
    private var attachDistance: Int = 100

    /**
     * 推荐上车点吸附搜索 是否开启商圈/大厦吸附
     */
    private val defaultBusinessAdsorb = true

    /**
     * 吸附到推荐上车点的次数
     */
    private var requestRetryCount = 0

    /**
     * True from the first onCameraChange until onCameraChangeFinish; while it is set, an attached
     * result is parked in pendingPoi instead of being published.
     */
    private var cameraChanging = false

    /**
     * Published at the next camera finish if it differs from the LiveData's current value, then
     * cleared in either case.
     */
    private var pendingPoi: VehiclePoi? = null

    /**
     * Runs every delayed runnable in this class on the main thread; the ON_DESTROY observer in
     * init removes everything still queued.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Delayed republish for a repeated attach of the same spot; each new one replaces and cancels
     * the last, so a burst of repeats posts only once.
     */
    private var pendingRunnable: Runnable? = null
    /**
     * 上一次的地图相机位置
     */
    private var lastCameraPosition: CameraPosition? = null

    /**
     * While set, a camera change counts as zooming rather than moving, and a finished zoom ends as
     * ZOOMED without starting a load.
     */
    private var twoFingerTouch = false

    /**
     * 当前推荐上车点吸附的状态
     */
    private var currentStatus: RecommendSpotStatus = RecommendSpotStatus.STATUS_IDLE

    /**
     * 推荐上车点吸附是停止状态
     */
    private var stopped = false

    /**
     * 最后一次地图移动结束的时间，用于埋点
     */
    private var lastFinishTime = 0L

    /**
     * 最后一次收到推荐点请求结果的时间
     */
    private var lastResponseTime = 0L

    /**
     * Camera position from before the latest settle, read by ubtRunnable for its report.
     */
    private var lastIdleCamera: CameraPosition? = null

    /** Set by the location follow: where forceAutoAndMove goes. */
    private var target: IRecommendLatLng? = null

    /** Attach results are taken even with auto attach off. */
    private var forceAuto = false

    /**
     * Posted 3 s after each settle; reports only if no recommend response arrived since that
     * settle, e.g. finish at t=1000 with last response at t=800 reports, while a response at
     * t=1200 does not.
     */
    private val ubtRunnable: Runnable = Runnable {
        if (lastFinishTime != 0L && lastResponseTime < lastFinishTime) {
            lastIdleCamera?.let {
                RecommendUbt.reportFeedbackExpose(
                    exception = 1,
                    currPos = HLLatLonPoint(it.target.latitude, it.target.longitude)
                )
            }
        }
    }

    /**
     * Set at construction when permission or location services are missing and cleared by the
     * first real map move; while set, attach callbacks publish null with the no-permission status
     * and loadPoiRunnable skips its lookup.
     */
    private var permissionMissing: Boolean = false

    /**
     * 推荐上车点吸附搜索 超时时间，默认5秒
     */
    private var recommendTimeout = 5 * 1000L

    /**
     * Posted by onStatusChanged for every non-idle, non-terminal status; if no success or fail
     * status arrives within recommendTimeout, it forces LOAD_FAIL.
     */
    private val timeoutRunnable = Runnable {
        updateStatus(RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL)
    }

    /**
     * 是否单指移动地图
     */
    private var singleTouch = false

    /**
     * 调整吸附距离
     */
    private val attachDistanceRunnable = Runnable {
        // Posted at a camera finish only while no recommend poi is held; from the second attach
        // onwards it shrinks the attach distance to 5.
        if (requestRetryCount >= ATTACH_LEVEL_THRESHOLD) {
            spotManager.setAttachDistance(5, MODE_SINGLE)
        }
    }

    /**
     * 商圈吸附是否开启
     */
    private var adsorbEnabled = false

    /**
     * Fallback lookup 2 s after a settle, for when no attach callback has answered. Status is
     * checked both before and after the suspending call because an attach result or a new move may
     * change it meanwhile; the address is published with LOAD_FAIL because it is not a recommended
     * spot.
     */
    private val loadPoiRunnable = Runnable {
        VehicleLatLng.fromALatLng(lastCameraPosition?.target)?.let {
            requestJob?.cancel()
            if (!permissionMissing) {
                requestJob = lifecycleOwner.lifecycleScope.launchWhenResumed {
                    if (currentStatus != RecommendSpotStatus.STATUS_RECOMMEND_LOADING) {
                        return@launchWhenResumed
                    }
                    val poi = requestPoiInfo(it, "VehicleRecommendTimeout")
                    if (currentStatus != RecommendSpotStatus.STATUS_RECOMMEND_LOADING) {
                        return@launchWhenResumed
                    }
                    // Status is set before the poi is posted, so observers of currentStatus
                    // already see the failure when the poi arrives.
                    updateStatus(RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL)
                    currentPoi = poi
                    poiLiveData.postValue(currentPoi)
                }
            }
        }
    }

    /**
     * 延迟请求POI
     */
    private fun scheduleLoadPoiDelayed() {
        // Removing first makes repeated calls restart the 2000 ms window instead of queueing
        // several lookups.
        handler.removeCallbacks(loadPoiRunnable)
        handler.postDelayed(loadPoiRunnable, 2000)
    }

    /**
     * Returns the non-null item with the smallest distance, keeping the first on ties; e.g.
     * distances [30, null, 12] give the 12 item. If no distance beats Int.MAX_VALUE, the first
     * element is returned, which may itself be null.
     */
    private fun pickNearestPoi(pois: List<HLPoiItem?>): HLPoiItem? {
        if (pois.isEmpty()) return null
        var result: HLPoiItem? = null
        var minDistance = Int.MAX_VALUE
        pois.forEach {
            it?.let {
                if (it.distance < minDistance) {
                    result = it
                    minDistance = it.distance
                }
            }
        }
        return result ?: pois.firstOrNull()
    }

    /**
     * Runs last when the manager is built, so its spot count and provider are the final settings;
     * the provider calls back into this class through RecommendSpotActionFeatureCallback.
     */
    private fun configureSpotManager(spotManager: RecommendSpotManager) {
        spotManager.apply {

            // 设置搜索推荐上车点的数量
            setSpotCount(3)

            // 设置自定义推荐点接口超时时间
            setRequestCustomRecommendSpotTimeout(1000)

            //设置地图推荐点展示模式
            setRecommendSpotDisplayMode(2)

            // 设置推荐提供者
            setRecommendSpotProvider(
                VehicleRecommendSpotProvider(
                    getApp(),
                    timeout = 1000,
                    callback = this@VehicleGeocodeGD
                )
            )
        }
    }

    private val tag = "VehicleGeocodeGD"

    /**
     * 地图中心位置移动距离阈值，小于该值认为是地图中心没有移动
     */
    private val moveThreshold = 0.2

    /**
     * Read only when spotManager is first created, so setRecommendSpotOptions takes effect only if
     * it is called before that.
     */
    private var options: RecommendSpotOptions = createDefaultOptions()

    private var enabled: Boolean = true

    /**
     * The first access builds the manager and also registers the camera and touch listeners; init
     * does not touch it.
     */
    val spotManager: RecommendSpotManager by lazy {
        createRecommendSpotManager()
    }

    /**
     * 上车点的地址状态
     */
    private var statusLiveData: MutableLiveData<RecommendSpotStatus> = MutableLiveData()

    /**
     * 推荐上车点
     */
    private var poiLiveData: MutableLiveData<VehiclePoi?> = MutableLiveData()

    /**
     * 地图推荐点相关的 Area Visible LiveData
     */
    private var areaVisibleLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Holds null when the manager reports no areas, alongside areaVisibleLiveData set to false.
     */
    private var areasLiveData: MutableLiveData<List<AreaInfo?>?> = MutableLiveData()

    private var selectedAreaLiveData: MutableLiveData<AreaInfo> = MutableLiveData()


    /**
     * 当前吸附的推荐上车点
     */
    private var recommendSpot: RecommendSpotInfo? = null

    /**
     * Reverse-geocode result from the last failed attach; an identical repeat republishes
     * currentPoi instead of building it again, and a successful attach clears it.
     */
    private var regeocodeAddress: RegeocodeAddress? = null

    /**
     * Makes initRecommendSpot install its callbacks and send its first request only once.
     */
    private var requested: Boolean = false

    /**
     * 当前的上车点
     */
    private var currentPoi: VehiclePoi? = null

    /**
     * 是否自动吸附
     */
    private var autoAttach = true

    /**
     * 商圈吸附是否已关闭
     */
    private var adsorbDisabled = false

    /**
     * 选中推荐点时临时开启了商圈吸附，重置时需关闭
     */
    private var pendingBusinessAdsorb: Boolean = false

    /**
     * Permission is checked once here; both observers are bound to lifecycleOwner, and ON_DESTROY
     * drops every pending handler runnable.
     */
    init {
        if (!canLocate()) {
            permissionMissing = true
        }
        statusLiveData.observe(lifecycleOwner, ::onStatusChanged)
        poiLiveData.observe(lifecycleOwner, ::onPoiChanged)
        lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_DESTROY -> handler.removeCallbacksAndMessages(null)
                else -> {
                }
            }
        })
    }

    private fun createDefaultOptions(): RecommendSpotOptions {
        return RecommendSpotOptions().apply {
            // 设置推荐文本颜色
            textColor(ContextCompat.getColor(getApp(), R.color.map_color_149f90))
            // 设置涟漪圈颜色
            breatheCircleColor(ContextCompat.getColor(getApp(), R.color.map_color_149f90))
            // 设置推荐点样式
            dotIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_recommend_point))
            areaVisible(true)
            areaStyle(AreaStyle().apply {
                fillColor = 0x4C53BDFF
                strokeColor = 0x991E9EFF.toInt()
                strokeWidth = 4
            })
        }
    }

    /**
     * 请求推荐上车点后回调
     */
    private fun onRequestRecommendSpot(rCode: Int, error: String?) {
        // Recorded first, even on the permission path, so ubtRunnable counts any response as an
        // answer.
        lastResponseTime = System.currentTimeMillis()
        updateStatus(
            if (10000 == rCode) {
                RecommendSpotStatus.STATUS_RECOMMEND_REQUEST_SUCCESS
            } else {
                RecommendSpotStatus.STATUS_RECOMMEND_REQUEST_FAIL
            }
        )
        // Overrides the success or fail status just posted. With postValue, observers may see only
        // the last value if the posts come before the main thread dispatches, but currentStatus is
        // updated synchronously each time.
        if (permissionMissing) {
            poiLiveData.value = null
            updateStatus(RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL)
            updateStatus(RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL_NO_PERMISSION)
            return
        }
        // Only failures are handled here; on success the attach callbacks publish the poi.
        lifecycleOwner.lifecycleScope.launch {
            if (10000 != rCode) {
                // 推荐点请求失败时的埋点
                lastCameraPosition?.let {
                    MapUbt.recommendCallback(
                        rCode,
                        exception = 2,
                        currPos = HLLatLonPoint(it.target.latitude, it.target.longitude)
                    )
                }
                // Falls back to the held recommend poi, or null if none is held.
                currentPoi = if (hasRecommendPoi) {
                    recommendPoi
                } else {
                    null
                }
                poiLiveData.postValue(currentPoi)
                updateStatus(RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL)
                // Reset after publishing, so the held poi is used for only one failure.
                resetRecommendState()
            }
        }
    }

    /**
     * 推荐上车点吸附服务的状态改变时候，做相应处理
     */
    private fun onStatusChanged(status: RecommendSpotStatus?) {
        // Receives statuses on the main thread. IDLE does nothing, the three terminal statuses
        // cancel the timeout, and all others restart it, e.g. MAP_MOVING at t=0 followed by
        // LOADING at t=800 times out at t=5800 unless a terminal status arrives.
        when (status) {
            RecommendSpotStatus.STATUS_IDLE -> return
            // Moving the map away from a recommended poi is reported as a click on that poi.
            RecommendSpotStatus.STATUS_MAP_MOVING -> {
                if (isRecommendEnabled()) {
                    currentPoi?.takeIf { it.recommend }?.let { poi ->
                        RecommendUbt.reportHitchPoiClick(with(PoiUtils) { poi.toRecommendPoi() }, mapBusiness)
                    }
                }
            }
            RecommendSpotStatus.STATUS_RECOMMEND_LOAD_SUCCESS,
            RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL,
            RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL_NO_PERMISSION -> {
                // 取消超时Runnable
                handler.removeCallbacks(timeoutRunnable)
                return
            }
            else -> {
            }
        }
        // 开启超时Runnable
        handler.removeCallbacks(timeoutRunnable)
        handler.postDelayed(timeoutRunnable, recommendTimeout)
    }

    /**
     * 上车点发生变化时上报埋点
     */
    private fun onPoiChanged(poi: VehiclePoi?) {
        // Every published poi, including null, is reported while recommendation is enabled.
        if (isRecommendEnabled()) {
            MapUbt.mapOperate(poi, mapBusiness)
        }
    }

    /**
     * Only ACTION_MOVE can set the flags; any other action, such as down or up, clears both.
     */
    private fun onMapTouch(event: MotionEvent) {
        val pointerCount = event.pointerCount
        twoFingerTouch = (event.action == MotionEvent.ACTION_MOVE) && pointerCount == 2
        singleTouch = (event.action == MotionEvent.ACTION_MOVE) && pointerCount == 1
    }

    /**
     * While stopped, statuses are dropped entirely, currentStatus included. currentStatus changes
     * immediately, while the LiveData value is posted later.
     */
    private fun updateStatus(status: RecommendSpotStatus) {
        if (stopped) return
        logDebug(tag, status.name)
        currentStatus = status
        statusLiveData.postValue(status)
    }

    private fun logDebug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    /**
     * adsorbDisabled stays set, so a manager built later does not count business adsorb as
     * enabled.
     */
    private fun disableBusinessAreaAdsorb() {
        adsorbDisabled = true
        spotManager.setBusinessAreaAdsorbEnable(false)
        adsorbEnabled = false
    }

    private fun createRecommendSpotManager(): RecommendSpotManager {
        val spotManager = MapFactory.createRecommendSpotManager(
            getApp(), vehicleMapGD.aMap, getRecommendSpotOptions()
        ).apply {
            setRecommendSpotSearchRadius(200)
            // 设置搜索推荐上车点的数量
            setSpotCount(3)
            // 开启自动吸附
            setAutoAttachEnable(true)
            // 设置商圈吸附是否开启 默认允许吸附
            setBusinessAreaAdsorbEnable(defaultBusinessAdsorb)
            adsorbEnabled = defaultBusinessAdsorb
            // 设置吸附距离
            CytaVelAbTest.getInstance()
                .getAbTestResult(AB_TEST_SPOT_ID, AB_TEST_LENGTH_ID, 400) {
                    // Missing or non-numeric "length" gives 100, and zero or negative gives 0,
                    // e.g. "150" gives 150 and "-5" gives 0; the field is stored so that later
                    // setAttachDistance calls reuse it.
                    val length = it.versionArgs?.get("length")?.toIntOrNull() ?: 100
                    attachDistance = if (length <= 0) 0 else length
                    setAttachDistance(attachDistance, MODE_SINGLE)
                }

            // 设置地图级别
            setZoomLevel(3)
        }
        vehicleMapGD.aMap.addOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            // Only the first change event of a gesture is classified; onCameraChangeFinish resets
            // this.
            private var moveInProgress = false
            override fun onCameraChange(
                newPosition: CameraPosition?
            ) {
                // Any camera change cancels the pending fallback lookup and distance shrink, so
                // they run only after the camera settles.
                handler.removeCallbacks(loadPoiRunnable)
                handler.removeCallbacks(attachDistanceRunnable)
                cameraChanging = true

                // cameraChanging is set before the stop check, so parking in pendingPoi works even
                // while stopped.
                if (stopped) return
                // 防重判断
                if (moveInProgress) {
                    return
                }
                // The very first event only records a position to measure later distances from.
                if (lastCameraPosition == null) {
                    lastCameraPosition = newPosition
                    return
                }
                moveInProgress = true
                val distance =
                    AMapUtils.calculateLineDistance(lastCameraPosition?.target, newPosition?.target)
                // 非双指且中心点移动超过阈值，视为地图移动
                if (!(twoFingerTouch ||
                        lastCameraPosition?.target != null && lastCameraPosition?.target!!.equals(newPosition?.target) ||
                        distance <= moveThreshold)
                ) {
                    // A real move clears permissionMissing, so attach results are handled again
                    // afterwards.
                    if (permissionMissing) {
                        permissionMissing = false
                    }
                    // The finish distance is measured from this first change position.
                    lastCameraPosition = newPosition
                    updateStatus(RecommendSpotStatus.STATUS_MAP_MOVING)
                    return
                }
                updateStatus(RecommendSpotStatus.STATUS_ZOOMING)
            }

            override fun onCameraChangeFinish(newPosition: CameraPosition?) {
                singleTouch = false
                cameraChanging = false
                if (stopped) return
                // holdRecommendPoi cancels this shrink once the threshold is reached.
                if (!hasRecommendPoi) {
                    handler.removeCallbacks(attachDistanceRunnable)
                    handler.postDelayed(attachDistanceRunnable, 50)
                }
                // 重置防重开关
                moveInProgress = false

                val distance =
                    AMapUtils.calculateLineDistance(lastCameraPosition?.target, newPosition?.target)
                //如果正处于地图双指放大缩小的切换状态
                if (currentStatus == RecommendSpotStatus.STATUS_ZOOMING) {
                    //如果正处于双指状态中，直接进入放大缩小状态中
                    if (twoFingerTouch) {
                        updateStatus(RecommendSpotStatus.STATUS_ZOOMED)
                        return
                    }
                    //非双指状态下判断是否距离前后两个点在同一个地方
                    if (lastCameraPosition?.target != null &&
                        lastCameraPosition?.target!!.equals(newPosition?.target) || distance <= moveThreshold
                    ) {
                        updateStatus(RecommendSpotStatus.STATUS_ZOOMED)
                        return
                    }
                }
                // Kept for ubtRunnable before lastCameraPosition moves on.
                lastIdleCamera = lastCameraPosition
                lastCameraPosition = newPosition
                if (vehicleMapGD.isMapLoaded()) {
                    lastFinishTime = System.currentTimeMillis()
                    //地图有移动时关闭上一个埋点Runnable
                    handler.removeCallbacks(ubtRunnable)
                    //开启一个延迟Runnable，如果地图中心点请求地址未返回则触发埋点
                    handler.postDelayed(ubtRunnable, 3000)
                }
                // Address-type reporting is skipped for IDLE and ZOOMING.
                if (vehicleMapGD.isMapLoaded() &&
                    currentStatus != RecommendSpotStatus.STATUS_IDLE &&
                    currentStatus != RecommendSpotStatus.STATUS_ZOOMING
                ) {
                    RecommendUbt.reportAddressType(
                        newPosition?.target?.latitude.toString(),
                        newPosition?.target?.longitude.toString()
                    )
                }
                updateStatus(RecommendSpotStatus.STATUS_MAP_MOVED)
                // LOADING is set only when the center moved, or when the position is null or
                // exactly 0,0; after a smaller adjustment the status stays MAP_MOVED and
                // loadPoiRunnable exits early.
                if (distance > moveThreshold || newPosition == null ||
                    (newPosition.target?.latitude == 0.0 && newPosition.target?.longitude == 0.0)
                ) {
                    updateStatus(RecommendSpotStatus.STATUS_RECOMMEND_LOADING)
                }
                handler.removeCallbacks(loadPoiRunnable)
                // A result parked during the gesture is published now unless the LiveData already
                // holds it; otherwise the fallback lookup is scheduled.
                val p = pendingPoi
                if (p != null && poiLiveData.value != p) {
                    poiLiveData.postValue(p)
                    updateStatus(RecommendSpotStatus.STATUS_RECOMMEND_LOAD_SUCCESS)
                } else {
                    scheduleLoadPoiDelayed()
                }
                pendingPoi = null
            }
        })
        /**
         * 地图手势监听
         */
        vehicleMapGD.aMap.addOnMapTouchListener { motionEvent ->
            onMapTouch(motionEvent)
        }
        spotManager.setBusinessAreaAdsorbEnable(true)
        adsorbEnabled = !adsorbDisabled
        if (!adsorbDisabled) {
            spotManager.setBusinessAreaAdsorbEnable(true)
            adsorbEnabled = true
        }
        // Runs last, so the values set here override the spot count set above.
        configureSpotManager(spotManager)
        return spotManager
    }

    /**
     * 是否有定位权限
     */
    private fun hasLocationPermission(): Boolean {
        return AndPermission.hasPermissions(
            getApp(),
            "android.permission.ACCESS_FINE_LOCATION"
        )
    }

    /**
     * 是否打开了定位开关
     */
    private fun isLocationEnabled(): Boolean {
        // True when either the GPS or the network provider is enabled.
        val locationManager = getApp().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val networkProvider =
            locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        return gpsProvider || networkProvider
    }

    /**
     * 是否可以定位
     */
    private fun canLocate(): Boolean {
        return hasLocationPermission() && isLocationEnabled()
    }

    /**
     * Does nothing unless a recommend poi is held. Otherwise it shrinks the distance from the
     * second attach on, drops the poi, and turns business adsorb back off only if holdRecommendPoi
     * had switched it on.
     */
    fun resetRecommendState() {
        if (hasRecommendPoi) {
            if (ATTACH_LEVEL_THRESHOLD <= requestRetryCount) {
                spotManager.setAttachDistance(5, MODE_SINGLE)
            }
            hasRecommendPoi = false
            recommendPoi = null
            if (pendingBusinessAdsorb) {
                spotManager.setBusinessAreaAdsorbEnable(false)
                adsorbEnabled = false
            }
            pendingBusinessAdsorb = false
        }
    }

    /**
     * 请求 Poi
     * [latLng] 请求的地址坐标
     */
    suspend fun requestPoiInfo(latLng: VehicleLatLng, from: String): VehiclePoi? {
        //防止逆地址接口高频请求导致的请求异常
        val startRequestTime = System.currentTimeMillis()
        // Query for a 100 m radius around the point; `from` is passed as businessIdentify so each
        // caller is tagged separately.
        val hlReGeoCodeQuery = HLReGeoCodeQuery()
        with(hlReGeoCodeQuery) {
            appKey = "YOUR_APP_KEY"
            secretKey = "YOUR_SECRET_KEY"
            reGeoQueryType = "regeo_query_type_gd"
            point = HLLatLonPoint(latLng.lat, latLng.lng)
            radius = 100.0f
            layLonType = "autonavi"
            businessIdentify = from
        }
        val result =
            HLMapLbsManager.getReGeoAddress(getApp(), hlReGeoCodeQuery)
        var poi: VehiclePoi? = null
        /**
         * 拿到最短描述
         */
        val sortedList = result?.aoiItems?.sortedBy { it.aoiName.length }
        // A missing result or address gives null. The short address starts as the formatted
        // address and is replaced by the nearest poi's name.
        result?.reGeoAddress?.let { reGeoAddress ->
            poi = VehiclePoi().apply {
                mapLat = latLng.lat
                mapLon = latLng.lng
                lat = latLng.lat
                lon = latLng.lng
                longAddr = reGeoAddress.formatAddress
                shortAddr = reGeoAddress.formatAddress
                adCode = reGeoAddress.adCode
                cityCode = reGeoAddress.cityCode
                cityName = if (TextUtils.isEmpty(reGeoAddress.cityName))
                    reGeoAddress.district else reGeoAddress.cityName
                recommend = false
                // Shortest AOI name, or "" when there are no AOIs.
                originalShortAddr = sortedList?.firstOrNull()?.aoiName ?: ""
            }
            pickNearestPoi(reGeoAddress.pois)?.let {
                poi?.run {
                    shortAddr = it.name
                    poiType = it.type
                }
            }
        }
        // An empty short address counts as no address found.
        poi?.takeIf { it.shortAddr.isNullOrEmpty() }?.let {
            poi = null
        }
        // Pads each call to at least MIN_REQUEST_INTERVAL, e.g. a 40 ms lookup waits another 60
        // ms.
        if ((System.currentTimeMillis() - startRequestTime) < MIN_REQUEST_INTERVAL) {
            delay(MIN_REQUEST_INTERVAL - (System.currentTimeMillis() - startRequestTime))
        }
        return poi
    }

    /**
     * 搜索位置详情
     */
    override suspend fun searchVehiclePoi(latLng: VehicleLatLng): VehiclePoi {
        // With no address found, the point alone is returned.
        return requestPoiInfo(latLng, "VehicleRecommendOutside") ?: VehiclePoi().apply {
            mapLat = latLng.lat
            mapLon = latLng.lng
            lat = latLng.lat
            lon = latLng.lng
        }
    }

    override suspend fun moveToHere(useAnim: Boolean) {
        vehicleMapGD.moveToHere(useAnim)
    }

    override fun setTarget(target: IRecommendLatLng?) {
        this.target = target
    }

    override fun setForceAuto(forceAuto: Boolean) {
        this.forceAuto = forceAuto
    }

    /** Attaches even with auto attach off, at the target or else at the user's location. */
    override fun forceAutoAndMove(useAnim: Boolean) {
        forceAuto = true
        // With no target, it moves to the user's location instead; forceAuto stays set either way,
        // so the next attach result is taken.
        val to = target ?: return run { lifecycleOwner.lifecycleScope.launch { moveToHere(useAnim) } }
        vehicleMapGD.moveTo(VehicleLatLng(to.lat, to.lng), useAnim)
    }

    /**
     * 开始推荐上车点吸附，各地图需要实现此方法，并且返回有效的 LiveData 数据
     *
     * @param here 推荐上车点初始地图中心点位置
     */
    @Synchronized
    override fun initRecommendSpot(here: VehicleLatLng?): Pair<MutableLiveData<RecommendSpotStatus>, MutableLiveData<VehiclePoi?>?> {
        // Synchronized; a second call returns the same LiveData pair without reinstalling
        // callbacks or sending another request.
        if (requested) {
            return statusLiveData to poiLiveData
        }
        requested = true
        // attachDistance may already hold the experiment's value by now.
        spotManager.setAttachDistance(attachDistance, MODE_SINGLE)
        spotManager.setAttachRecommendSpotCallback(object :
            RecommendSpotManager.AttachRecommendSpotCallback {
            // Written only in the failure debounce branch below.
            private var lastAttachTime = 0L

            override fun attachedRecommendSpot(recommendSpot: RecommendSpotInfo?) {
                logDebug(
                    tag,
                    "attachedRecommendSpot: ${recommendSpot?.title}, (${recommendSpot?.location?.latitude},${recommendSpot?.location?.longitude})"
                )
                if (permissionMissing) {
                    poiLiveData.value = null
                    updateStatus(RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL)
                    updateStatus(RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL_NO_PERMISSION)
                    return
                }
                // Incremented on every attach that passes the permission check; from 2 onwards,
                // the shrink runnable and resetRecommendState set the distance to 5.
                requestRetryCount++
                disableBusinessAreaAdsorb()
                resetRecommendState()
                // An attach callback revives a stopped manager.
                if (stopped) {
                    spotManager.setAutoAttachEnable(true)
                    stopped = false
                }
                // With auto attach off and not forced, the result is ignored and the status
                // returns to IDLE.
                if (!autoAttach && !forceAuto) {
                    updateStatus(RecommendSpotStatus.STATUS_IDLE)
                    return
                }
                regeocodeAddress = null
                val lastSpot = this@VehicleGeocodeGD.recommendSpot
                // A repeat of the same spot skips the lookup and republishes currentPoi after 500
                // ms.
                if (lastSpot != null && recommendSpot != null && recommendSpot == lastSpot) {
                    pendingRunnable?.let {
                        handler.removeCallbacks(it)
                    }
                    val r = Runnable {
                        poiLiveData.postValue(currentPoi)
                        updateStatus(RecommendSpotStatus.STATUS_RECOMMEND_LOAD_SUCCESS)
                    }
                    pendingRunnable = r
                    handler.postDelayed(r, 500)
                    return
                }
                // A null spot keeps the previously attached one for the next comparison.
                if (recommendSpot != null) {
                    this@VehicleGeocodeGD.recommendSpot = recommendSpot
                }
                // Uses the spot's location, else the map center; if neither exists, nothing is
                // published.
                val latLng =
                    VehicleLatLng.fromALatLng(recommendSpot?.location) ?: vehicleMapGD.getCenterLatLng() ?: return
                requestJob?.cancel()
                // launchWhenResumed suspends the block while the owner is not resumed.
                requestJob = lifecycleOwner.lifecycleScope.launchWhenResumed {
                    if (recommendSpot == null) {
                        currentPoi = requestPoiInfo(latLng, "VehicleRecommendAttachedNull")
                        poiLiveData.postValue(currentPoi)
                        updateStatus(RecommendSpotStatus.STATUS_RECOMMEND_LOAD_SUCCESS)
                    } else {
                        currentPoi = requestPoiInfo(latLng, "VehicleRecommendAttachedNotNull")
                        currentPoi?.apply {
                            recommend = true
                            shortAddr = recommendSpot.title
                        }
                        // Published at camera finish instead, so the poi does not change
                        // mid-gesture.
                        if (cameraChanging) {
                            pendingPoi = currentPoi
                        } else {
                            poiLiveData.postValue(currentPoi)
                            updateStatus(RecommendSpotStatus.STATUS_RECOMMEND_LOAD_SUCCESS)
                        }
                    }
                    if (isRecommendEnabled()) {
                        MapUbt.recommendExpose(RecommendSpotHelper.toUbtList(spotManager), mapBusiness)
                    }
                }
            }

            override fun attachedRecommendSpotFailed(regeo: RegeocodeAddress?) {
                if (permissionMissing) {
                    poiLiveData.value = null
                    updateStatus(RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL)
                    updateStatus(RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL_NO_PERMISSION)
                    return
                }
                // A held recommend poi is republished with a fail status and then dropped.
                if (hasRecommendPoi && recommendPoi != null) {
                    poiLiveData.postValue(recommendPoi)
                    updateStatus(RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL)
                    resetRecommendState()
                    return
                }
                resetRecommendState()

                logDebug(tag, "attachedRecommendSpotFailed: ${regeo?.formatAddress}")
                // While stopped, or within 500 ms of the last debounced failure, it only
                // re-enables auto attach. E.g. a stopped failure at t=10000 sets lastAttachTime,
                // so one at t=10300 returns too, while one at t=10600 proceeds.
                if (stopped || System.currentTimeMillis() - lastAttachTime < 500) {
                    lastAttachTime = System.currentTimeMillis()
                    spotManager.setAutoAttachEnable(true)
                    stopped = false
                    return
                }
                if (!autoAttach && !forceAuto) {
                    updateStatus(RecommendSpotStatus.STATUS_IDLE)
                    return
                }
                recommendSpot = null
                // The same reverse-geocode result again republishes currentPoi with a fail status.
                if (regeo != null && regeo == regeocodeAddress) {
                    poiLiveData.postValue(currentPoi)
                    updateStatus(RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL)
                    return
                }
                regeocodeAddress = regeo
                if (regeo != null) {
                    // Sorts the manager's poi list in place by distance, so `first` below is the
                    // nearest poi.
                    regeo.pois?.takeIf { it.size > 1 }?.let { list ->
                        list.sortBy {
                            it.distance
                        }
                    }
                }
                val first: PoiItem? = regeo?.pois?.firstOrNull()
                // Prefers the map center and falls back to the nearest poi's position.
                val latLng = vehicleMapGD.getCenterLatLng() ?: first?.latLonPoint?.let {
                    VehicleLatLng(it.latitude, it.longitude)
                } ?: return
                logDebug(tag, "attachedRecommendSpotFailed: $latLng")
                requestJob?.cancel()
                requestJob = lifecycleOwner.lifecycleScope.launchWhenResumed {
                    if (first != null) {
                        // Built from the manager's result without a second lookup; shortAddr is
                        // finally the poi's title.
                        currentPoi = VehiclePoi().apply {
                            mapLat = latLng.lat
                            mapLon = latLng.lng
                            lat = latLng.lat
                            lon = latLng.lng
                            longAddr = regeo!!.formatAddress
                            shortAddr = regeo.formatAddress
                            adCode = regeo.adCode
                            cityCode = regeo.cityCode
                            cityName = if (TextUtils.isEmpty(regeo.city)) regeo.district else regeo.city
                            recommend = false
                            shortAddr = first.title
                            poiType = first.typeDes
                        }
                    } else {
                        // With no pois, it runs its own lookup, which may return null.
                        currentPoi = requestPoiInfo(latLng, "VehicleRecommendAttachedFailNull")
                    }

                    poiLiveData.postValue(currentPoi)
                    updateStatus(RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL)
                }
                // Reported immediately, before the coroutine finishes.
                if (isRecommendEnabled()) {
                    MapUbt.recommendExpose(RecommendSpotHelper.toUbtList(spotManager), mapBusiness)
                }
            }
        })
        // 请求推荐上车点回调
        spotManager.setRequestRecommendSpotListener { rCode, error ->
            onRequestRecommendSpot(rCode, error)
        }
        // 地图推荐区域变化的回调
        spotManager.setOnAreaChangedListener(object : RecommendSpotManager.OnAreaChangedListener {
            // A null or empty list hides the areas and clears the list.
            override fun onAreaChanged(areas: MutableList<AreaInfo>?) {
                if (!areas.isNullOrEmpty()) {
                    areaVisibleLiveData.postValue(true)
                    areasLiveData.postValue(areas)
                } else {
                    areaVisibleLiveData.postValue(false)
                    areasLiveData.postValue(null)
                }
            }

            override fun onSelectedArea(areaInfo: AreaInfo?) {
                if (areaInfo != null) {
                    selectedAreaLiveData.postValue(areaInfo)
                }
            }

        })

        // 开始请求推荐上车点
        if (here != null) {
            // The first request is sent only when a starting position is given.
            spotManager.requestRecommendSport(VehicleLatLng.toAMapLatLng(here))
        }
        return statusLiveData to poiLiveData
    }

    /**
     * 获取推荐上车点吸附选项参数
     */
    override fun getRecommendSpotOptions(): RecommendSpotOptions {
        return options
    }

    /**
     * 设置推荐上车点吸附选项参数
     */
    override fun setRecommendSpotOptions(options: RecommendSpotOptions) {
        this.options = options
    }

    /**
     * 选中指定的推荐区域
     */
    override fun setRecommendSource(source: String) {
        // Delegates to the manager, which matches the area by this source string.
        spotManager.selectArea(source)
    }

    override fun setRecommendConfig(recommendConfig: VehicleRecommendConfig) {
        // The manager flag controls attaching itself, while autoAttach decides whether this class
        // accepts results.
        spotManager.setAutoAttachEnable(recommendConfig.autoAttachEnable)
        autoAttach = recommendConfig.autoAttach
    }

    override fun setRecommendTimeout(recommendTimeout: Long) {
        this.recommendTimeout = recommendTimeout
    }

    override fun setRecommendPoi(poi: IRecommendPoi?) {
        // A poi that is not a VehiclePoi is held as null, but hasRecommendPoi is still set.
        holdRecommendPoi(poi as? VehiclePoi)
    }

    override fun selectRecommendPoi(poi: VehiclePoi) {
        holdRecommendPoi(poi)
    }

    /**
     * Marks a recommend poi as held, cancels a pending distance shrink once the threshold is
     * reached, and restores the configured distance. If business adsorb was off, it is switched on
     * and pendingBusinessAdsorb lets resetRecommendState turn it off again.
     */
    private fun holdRecommendPoi(poi: VehiclePoi?) {
        hasRecommendPoi = true
        recommendPoi = poi
        if (requestRetryCount >= ATTACH_LEVEL_THRESHOLD) {
            handler.removeCallbacks(attachDistanceRunnable)
        }
        if (!adsorbEnabled) {
            pendingBusinessAdsorb = true
        }
        spotManager.setAttachDistance(attachDistance, MODE_SINGLE)
        spotManager.setBusinessAreaAdsorbEnable(true)
        spotManager.setAutoAttachEnable(true)
    }

    override fun setUserDragging(isUserDrag: Boolean) {
        // Marks a drag for isRecommendRunning until the next camera finish clears it.
        singleTouch = isUserDrag
        vehicleMapGD.setUserDragging(isUserDrag)
    }

    /**
     * 设置推荐上车点吸附是否可以执行
     */
    override fun setRecommendEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /**
     * 推荐上车点吸附是否可以执行
     */
    override fun isRecommendEnabled(): Boolean {
        return this.enabled
    }

    /**
     * 获取推荐上车点的吸附状态LiveData，地图移动时状态发生改变
     *
     * @return RecommendSpotStatus
     */
    override fun getRecommendSpotStatus(): MutableLiveData<RecommendSpotStatus> {
        return statusLiveData
    }

    /**
     * 获取最新的推荐上车点的LiveData，当地图位置改变时，数据发生改变
     *
     * @return RecommendPoi
     */
    override fun getRecommendPoi(): MutableLiveData<VehiclePoi?> {
        return poiLiveData
    }

    /**
     * 停止推荐上车点吸附服务
     */
    override fun clearRecommend() {
        // Stops status updates and auto attach; the next attach callback revives both.
        stopped = true
        spotManager.setAutoAttachEnable(false)
    }

    /**
     * Returns the area visibility stream, which is true when the manager reports areas.
     */
    override fun getLoadingState(): MutableLiveData<Boolean> {
        return areaVisibleLiveData
    }

    override fun getAreaInfoList(): MutableLiveData<List<AreaInfo?>?> {
        return areasLiveData
    }

    override fun getSelectedAreaInfo(): MutableLiveData<AreaInfo> {
        return selectedAreaLiveData
    }

    override fun startRecommend() {
    }

    override fun stopRecommend() {
    }

    /**
     * Detaches both callbacks and destroys the manager; the lazy property keeps the destroyed
     * instance, so later calls reach it.
     */
    override fun pauseRecommend() {
        spotManager.setAttachRecommendSpotCallback(null)
        spotManager.setRequestRecommendSpotListener(null)
        spotManager.destroy()
    }

    override fun isRecommendRunning(): Boolean {
        // Set by single-finger moves and setUserDragging, cleared when the camera settles.
        return singleTouch
    }

    /**
     * Builds JSON from the held recommend poi, the last known location and the current drag flag.
     */
    override fun getUserActionParams(): String {
        return HLRecommendUserActionUtil.buildUserActionJson(
            recommendPoi?.let { with(PoiUtils) { it.toRecommendPoi() } },
            com.cytavel.mapbundle.LocationManager.getInstance().getLastLocation(),
            singleTouch
        )
    }
}
