/*
 * Every timer tick, this class records location fixes, route and navigation points for in-journey
 * records and writes them to storage. onTimerTrigger picks the journeys that are due and moves
 * their next collection time forward. It then saves one location row per due journey, notifies
 * listeners, records tracking events, and finally calls saveNaviPointAndRoute. That method reads
 * the current navigation message, builds route and navi-point entities, drops duplicates through
 * two HashCache instances, and saves whatever is left. The dependencies are looked up in the
 * module context on each access, and the two listener lists are shared across dispatchers.
 */
package com.cytavel.hlph.trajectoryreport.collector

import android.content.Context
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.hlph.map.service.HLPHMapServices
import com.cytavel.hlph.trajectoryreport.PHTrajectoryReportModuleContext
import com.cytavel.hlph.trajectoryreport.PHTrajectoryReportModuleService
import com.cytavel.hlph.trajectoryreport.ab.TrajectoryReportABConfigHolder
import com.cytavel.hlph.trajectoryreport.ab.TrajectoryReportABConfigRepo
import com.cytavel.hlph.trajectoryreport.config.ConfigRepo
import com.cytavel.hlph.trajectoryreport.config.ConfigRepoImpl
import com.cytavel.hlph.trajectoryreport.lifecycle.LoginManager
import com.cytavel.hlph.trajectoryreport.lifecycle.LoginManagerImpl
import com.cytavel.hlph.trajectoryreport.location.TrajectoryLocationManager
import com.cytavel.hlph.trajectoryreport.location.TrajectoryLocationManagerImpl
import com.cytavel.hlph.trajectoryreport.model.LocationStorageEntity
import com.cytavel.hlph.trajectoryreport.model.NaviPointStorageEntity
import com.cytavel.hlph.trajectoryreport.model.NaviRouteStorageEntity
import com.cytavel.hlph.trajectoryreport.model.RouteCoordinate
import com.cytavel.hlph.trajectoryreport.model.RouteLink
import com.cytavel.hlph.trajectoryreport.model.RouteSegment
import com.cytavel.hlph.trajectoryreport.scene.InJourneyRecord
import com.cytavel.hlph.trajectoryreport.scene.SceneManager
import com.cytavel.hlph.trajectoryreport.scene.SceneManagerImpl
import com.cytavel.hlph.trajectoryreport.storage.LocationStorage
import com.cytavel.hlph.trajectoryreport.storage.LocationStorageImpl
import com.cytavel.hlph.trajectoryreport.storage.NaviPointStorage
import com.cytavel.hlph.trajectoryreport.storage.NaviPointStorageImpl
import com.cytavel.hlph.trajectoryreport.storage.NaviRouteStorage
import com.cytavel.hlph.trajectoryreport.storage.NaviRouteStorageImpl
import com.cytavel.hlph.trajectoryreport.timer.LocationTimer
import com.cytavel.hlph.trajectoryreport.timer.LocationTimerImpl
import com.cytavel.hlph.trajectoryreport.timer.TimerTriggerItem
import com.cytavel.hlph.trajectoryreport.ubt.TrajectoryTracker
import com.cytavel.hlph.trajectoryreport.ubt.TrajectoryTrackerImpl
import com.cytavel.hlph.trajectoryreport.util.launch
import com.cytavel.hlph.trajectoryreport.util.toJson
import com.cytavel.map.location.HLLocation
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Because this is a TimerTriggerItem, onTimerTrigger is its entry point. The two caches and two
 * listener lists are the only state it keeps across ticks.
 */
internal class LocationCollector(val context: PHTrajectoryReportModuleContext) : TimerTriggerItem,
    PHTrajectoryReportModuleService {

    /**
     * In the code shown, this is only called with true, after a location has been saved, and it
     * runs on Dispatchers.Default.
     */
    interface CollectLocationListener {
        /**
         * 位置信息采集回调
         * @param hasLocation 采集到的位置是否为有效位置.  true-有效位置; false-无效位置
         */
        fun onCollectLocation(hasLocation: Boolean)
    }

    /**
     * saveNaviPointAndRoute calls this with a short reason whenever it stops early: no route, no
     * valid path, no eligible journeys, or no navi location.
     */
    interface NaviCollectListener {
        fun onFail(reason: String)
    }

    //缓存导航点
    private val naviPointCache: HashCache<NaviPointStorageEntity> by lazy {
        // Capacity is read from config only once, on first use, because of lazy. The key is
        // journey guid plus navTimeStamp in seconds, so the same journey's point within the same
        // second is stored once while the cache holds the key.
        HashCache<NaviPointStorageEntity>(
            configRepo.getConfig().navi_point_max_cache_count
        ) { "${it.paxJourneyGuid}_${it.navTimeStamp}" }
    }

    //缓存路线信息
    private val naviRouteCache: HashCache<NaviRouteStorageEntity> by lazy {
        // The key is journey guid plus routeId, so one route is saved per journey and path id
        // while the cache holds the key. Each new path id produces a new key.
        HashCache<NaviRouteStorageEntity>(
            configRepo.getConfig().route_max_cache_count
        ) { "${it.paxJourneyGuid}_${it.routeId}" }
    }

    /**
     * Copy-on-write lets listeners be added while another thread is iterating the list. add does
     * not deduplicate, so a listener registered twice is called twice.
     */
    private val collectListeners = CopyOnWriteArrayList<CollectLocationListener>()
    private val naviListeners = CopyOnWriteArrayList<NaviCollectListener>()

    // 各依赖服务从模块上下文中获取, 不存在时创建
    private val configRepo: ConfigRepo
        get() = context.getOrCreateService(ConfigRepo::class.java) { ConfigRepoImpl(context) }

    /**
     * Creating this repo requires a Context service registered in the module context. The !!
     * throws if it is absent.
     */
    private val abRepo: TrajectoryReportABConfigRepo
        get() = context.getOrCreateService(TrajectoryReportABConfigRepo::class.java) {
            TrajectoryReportABConfigHolder.getRepo(context.getService(Context::class.java)!!)
        }

    /**
     * These getters are re-run on every access, so each use goes through getOrCreateService rather
     * than a cached field.
     */
    private val locationManager: TrajectoryLocationManager
        get() = context.getOrCreateService(TrajectoryLocationManager::class.java) {
            TrajectoryLocationManagerImpl(context)
        }

    private val locationStorage: LocationStorage
        get() = context.getOrCreateService(LocationStorage::class.java) { LocationStorageImpl(context) }

    private val locationTimer: LocationTimer
        get() = context.getOrCreateService(LocationTimer::class.java) { LocationTimerImpl(context) }

    private val loginManager: LoginManager
        get() = context.getOrCreateService(LoginManager::class.java) { LoginManagerImpl(context) }

    private val naviPointStorage: NaviPointStorage
        get() = context.getOrCreateService(NaviPointStorage::class.java) { NaviPointStorageImpl(context) }

    private val naviRouteStorage: NaviRouteStorage
        get() = context.getOrCreateService(NaviRouteStorage::class.java) { NaviRouteStorageImpl(context) }

    private val sceneManager: SceneManager
        get() = context.getOrCreateService(SceneManager::class.java) { SceneManagerImpl(context) }

    private val tracker: TrajectoryTracker
        get() = context.getOrCreateService(TrajectoryTracker::class.java) { TrajectoryTrackerImpl(context) }

    /**
     * Type 1 depends on the travel AB flag, 2 is always allowed, 7 depends on the walk AB flag,
     * and any other value is rejected. Only navi collection applies this check; location saving
     * does not.
     */
    private fun isProductTypeEnabled(productType: Int) = when (productType) {
        1 -> abRepo.isTravelEnabled()
        2 -> true
        7 -> abRepo.isWalkEnabled()
        else -> false
    }

    /**
     * Builds one entity per due journey. All of them carry the same fix values and differ only in
     * journey guid, point type and product type, and they are saved in a single call on the IO
     * dispatcher.
     */
    private suspend fun saveLocation(location: HLLocation, collectJourneys: List<InJourneyRecord>) {
        withContext(Dispatchers.IO) {
            // This is read again here on IO, so gpsTimeStamp is the save time, not the fix time
            // and not the timer's currentTime.
            val currentTime = System.currentTimeMillis()
            HiLogger.c(TAG, "saveLocation() 存储${collectJourneys.size}条数据")
            locationStorage.save(
                collectJourneys.map {
                    LocationStorageEntity().apply {
                        lat = location.latitude.toString()
                        lon = location.longitude.toString()
                        setAltitude(location.getAltitude().toString())
                        cityCode = location.getCityCode()
                        gpsTimeStamp = currentTime.toString()
                        positionTimeStamp = location.getTime().toString()
                        speed = location.getSpeed().toString()
                        roadType = locationManager.getRoadType()
                        positionAccuracy = location.getAccuracy().toString()
                        paxJourneyGuid = it.paxJourneyGuid
                        pointType = it.pointType
                        productType = it.productType
                        // Integer division truncates the delay. For example, a fix taken 10,900 ms
                        // before the save gives "delay:10s".
                        msg = "delay:" + (currentTime - location.getTime()) / 1000 + "s"
                        direction = location.getBearing()
                        setConScenario(location.getConScenario())
                        trustedLevel = location.getTrustedLevel().ordinal
                        setErrorCode(location.getErrorCode())
                        // Zero is written on every new row, both here and in the route and point
                        // rows below.
                        uploadingStatus = 0
                        userGuid = loginManager.getUserGuid()
                    }
                }
            )
        }
    }

    /**
     * The steps run in order: validate the route and path, filter the journeys, save new routes,
     * validate the navi location, then save new points. An early exit after the route step leaves
     * the routes already saved.
     */
    private suspend fun saveNaviPointAndRoute(
        inJourneyRecords: List<InJourneyRecord>,
        currentTime: Long
    ) {
        withContext(Dispatchers.IO) {
            val naviMessage = HLPHMapServices.getNaviService().getNaviMessage()
            val naviRoute = naviMessage.naviRoute
            if (naviRoute == null) {
                naviListeners.forEach { it.onFail("Route is Null") }
                HiLogger.f(
                    TAG,
                    "saveNaviPointAndRoute() naviMessage.naviRoute为空"
                )
                return@withContext
            }

            val naviPath = naviRoute.naviPath
            // A path id of zero or less is treated the same as a missing path.
            if (naviPath == null || naviPath.pathId <= 0) {
                naviListeners.forEach { it?.onFail("RoutePath is Null") }
                HiLogger.f(
                    TAG,
                    "saveNaviPointAndRoute() naviMessage.naviRoute.naviPath.pathId <= 0"
                )
                return@withContext
            }

            // A journey qualifies only if its pointType is 2, its product type passes
            // isProductTypeEnabled, it has needCollectNavi set, and its guid appears in the
            // navigation message. If paxJourneyGuids is null, nothing qualifies.
            val collectJourneys = inJourneyRecords.filter {
                it.pointType == 2 && isProductTypeEnabled(it.productType) && it.needCollectNavi
            }.filter {
                naviMessage.paxJourneyGuids?.contains(it.paxJourneyGuid) == true
            }
            if (collectJourneys.isEmpty()) {
                naviListeners.forEach { it?.onFail("collectJourneys is Empty") }
                return@withContext
            }

            // The user guid is read once and shared by every route and point row written in this
            // call.
            val userGuid = loginManager.getUserGuid()

            //存储路线信息
            collectJourneys
                .map { journey ->
                    NaviRouteStorageEntity().apply {
                        paxJourneyGuid = journey.paxJourneyGuid
                        driJourneyGuid = journey.driJourneyGuid
                        routeId = naviPath.pathId.toString()
                        // Converts milliseconds to whole seconds. For example, 1,700,000,123,456
                        // becomes 1,700,000,123.
                        createTime = naviRoute.createTime / 1000
                        tollCost = naviPath.tollCost
                        length = naviPath.allLength
                        // Steps, then links, then coordinates are nested into one JSON string, so
                        // the whole route geometry is stored in a single field.
                        routeSegments = naviPath.steps.map { step ->
                            RouteSegment().apply {
                                cost = step.mTollCost
                                length = step.mLength
                                chargeLength = step.mChargeLength
                                links = step.links.map { link ->
                                    RouteLink().apply {
                                        coordinates = link.pointList.map {
                                            RouteCoordinate(it.lat, it.lng)
                                        }
                                        roadClass = link.mRoadClass
                                        type = link.mLinkType
                                        length = link.mLength
                                    }
                                }
                            }
                        }.toJson()
                        uploadingStatus = 0
                        this.userGuid = userGuid
                    }
                }
                .filter {
                    // A route is kept only when cache add returns true. Routes already in the
                    // cache are neither logged in the count nor saved.
                    naviRouteCache.add(it)
                }.let {
                    HiLogger.c(
                        TAG,
                        "saveNaviPointAndRoute() 存储${it.size}条路线数据"
                    )
                    // The save call is skipped when every route was a duplicate.
                    if (it.isNotEmpty()) {
                        naviRouteStorage.save(it)
                    }
                }

            //保存导航位置
            val naviLocation = naviMessage.naviLocation
            // This check comes after routes are stored, so a missing navi location still leaves
            // the route rows saved.
            if (naviLocation == null) {
                naviListeners.forEach { it?.onFail("NaviLocation is Null") }
                HiLogger.f(
                    TAG,
                    "saveNaviPointAndRoute() naviMessage.naviLocation为空"
                )
                return@withContext
            }

            val naviInfo = naviMessage.naviInfo
            // A missing naviInfo is only logged. The two remaining-distance fields fall back to 0
            // below.
            if (naviInfo == null) {
                HiLogger.p(
                    TAG,
                    "saveNaviPointAndRoute() naviMessage.naviInfo为空"
                )
            }
            // This is the timer's millisecond time, while navTimeStamp below is in seconds. The
            // two fields use different units.
            val gpsTimeStamp = currentTime

            collectJourneys.map {
                NaviPointStorageEntity().apply {
                    paxJourneyGuid = it.paxJourneyGuid
                    driJourneyGuid = it.driJourneyGuid
                    productType = it.productType

                    //基础的导航信息
                    navLat = naviLocation.lat
                    navLon = naviLocation.lng
                    navAccuracy = naviLocation.accuracy
                    // For example, a speed of 12.5 rounds to 13, and 12.4 rounds to 12.
                    navSpeed = naviLocation.speed.roundToInt()
                    overSpeed = naviLocation.isOverSpeed
                    navTimeStamp = naviLocation.time / 1000

                    this.gpsTimeStamp = gpsTimeStamp
                    match = naviLocation.isMatchPath
                    currentSegmentIndex = naviLocation.curStepIndex
                    currentLinkIndex = naviLocation.curLinkIndex
                    currentPointIndex = naviLocation.curPointIndex
                    routeId = naviPath.pathId.toString()
                    //更多的信息
                    totalDistanceLeft = naviInfo?.pathRetainDistance ?: 0
                    segmentRemainDistance = naviInfo?.curStepRetainDistance ?: 0

                    val endCameraInfo = naviMessage.serviceInfo
                    // Only the first service area with type 1 is copied. If there is none, the
                    // server fields keep their defaults.
                    if (endCameraInfo != null) {
                        endCameraInfo.serviceAreas
                            ?.firstOrNull { it.type == 1 }
                            ?.let { camera ->
                                serverName = camera.name
                                serverType = camera.type
                                serverLat = camera.coordinate.lat
                                serverLon = camera.coordinate.lng
                                serverRemainDistance = camera.remainDist
                            }
                    }

                    this.uploadingStatus = 0
                    this.userGuid = userGuid
                }
            }.filter {
                // Same dedup as routes: a point whose key is already cached is dropped, so
                // repeated ticks within one navTimeStamp second store it once.
                naviPointCache.add(it)
            }.let {
                HiLogger.c(TAG, "saveNaviPointAndRoute() 存储${it.size}条导航点数据")
                if (it.isNotEmpty()) {
                    naviPointStorage.save(it)
                }
            }
        }
    }

    // ---------------------------- 定时采集逻辑 ----------------------------

    override suspend fun onTimerTrigger() {
        // One timestamp drives the due check, the new schedule time and the navi point
        // gpsTimeStamp.
        val currentTime = System.currentTimeMillis()
        // A record is due when the elapsed time reaches its interval. For example, last 1,000,
        // interval 5,000 and now 6,000 gives 5,000 ≥ 5,000, so it is due.
        val messages = sceneManager.getInJourneyRecords().filter { record ->
            currentTime - record.lastLocationTime >= record.collectInterval
        }
        // When nothing is due, no location or navi collection happens on this tick.
        if (messages.isEmpty()) return

        //更新在途列表数据的定位时间戳
        messages.forEach { item ->
            item.lastLocationTime = locationTimer.calculateLocationTime(item.collectInterval, currentTime)
        }

        //采集位置信息
        val location = locationManager.getLocation()
        // lastLocationTime has already been advanced, so a failed fix still waits a full interval.
        // Navi collection below runs whether or not the fix succeeded.
        if (location == null) {
            HiLogger.c(TAG, "onTimerTrigger() 无位置信息")
            //埋点-采集位置信息失败
            tracker.trackCollectLocationFail(locationManager.getLocationStatus())
        } else {
            saveLocation(location, messages)
            //通知位置采集监听
            context.launch(Dispatchers.Default) {
                collectListeners.forEach { it.onCollectLocation(true) }
            }

            //埋点-采集位置信息成功
            tracker.trackCollectLocationSuccess( locationManager.getOriginLocation() ?: location, location, messages)

            // 埋点-基站和wifi数据
            tracker.trackBaseStationAndWifi()
        }
        //存储导航点和路线
        saveNaviPointAndRoute(messages, currentTime)
    }

    // ---------------------------- 定时采集逻辑 ----------------------------

    fun addCollectLocationListener(listener: CollectLocationListener) {
        collectListeners.add(listener)
    }

    fun addNaviCollectListener(listener: NaviCollectListener) {
        naviListeners.add(listener)
    }

    /**
     * Only delegates to the interface default; the collector needs no setup of its own.
     */
    override fun serviceInit() {
        super.serviceInit()
    }

    companion object {
        private const val TAG = "TRAJECTREP-COLLECTOR"
    }
}
