/*
 * Adapts the AMap car-navigation SDK to the app's ICarNaviManager interface. Commands such as
 * route calculation, start, stop and recalculation go to the AMapNavi instance, while the SDK's
 * listener callbacks are turned into HL model objects and passed on to the registered
 * HLNaviListener and HLParallelRoadListener lists. prepare has to run before any callback can
 * arrive, because it is what registers this object with the SDK; the add and remove methods only
 * change the local lists. The latest location callback is kept in currentCarLocation, and
 * getNaviLocations combines it with the SDK's current path to list the points still ahead.
 */
package com.cytavel.map.navigator.drive

import android.content.Context

import com.amap.api.maps.model.LatLng
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.ParallelRoadListener
import com.amap.api.navi.enums.AMapNaviOnlineCarHailingType
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapCarInfo
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapModelCross
import com.amap.api.navi.model.AMapNaviCameraInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviRouteNotifyData
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo
import com.amap.api.navi.model.AMapServiceAreaInfo
import com.amap.api.navi.model.AimLessModeCongestionInfo
import com.amap.api.navi.model.AimLessModeStat
import com.amap.api.navi.model.NaviInfo
import com.amap.api.navi.model.NaviLatLng
import com.amap.api.navi.model.NaviPoi
import com.cytavel.map.navigator.callback.HLNaviListener
import com.cytavel.map.navigator.callback.HLParallelRoadListener
import com.cytavel.map.navigator.interf.ICarNaviManager
import com.cytavel.map.navigator.model.HLCalculateRouteResult
import com.cytavel.map.navigator.model.HLCarInfo
import com.cytavel.map.navigator.model.HLLaneInfo
import com.cytavel.map.navigator.model.HLModeCross
import com.cytavel.map.navigator.model.HLNaviCameraInfo
import com.cytavel.map.navigator.model.HLNaviCarLocation
import com.cytavel.map.navigator.model.HLNaviCross
import com.cytavel.map.navigator.model.HLNaviInfo
import com.cytavel.map.navigator.model.HLNaviLocation
import com.cytavel.map.navigator.model.HLNaviParallelRoadStatus
import com.cytavel.map.navigator.model.HLNaviPath
import com.cytavel.map.navigator.model.HLNaviPoi
import com.cytavel.map.navigator.model.HLNaviToViaInfo
import com.cytavel.map.navigator.model.HLTrafficStatus
import com.cytavel.map.navigator.model.HelloNaviOption
import com.cytavel.map.navigator.model.LaneInfo

/**
 * The class implements both SDK listener interfaces itself, so the object that sends commands to
 * AMapNavi is also the one that receives and translates its callbacks.
 */
class GDCarNaviManager(context: Context) : AMapNaviListener, ParallelRoadListener,
    ICarNaviManager {

    /**
     * Used only to look up the AMapNavi instance in the navi getter.
     */
    private val appContext: Context = context
    /**
     * Written only by onLocationChange. It stays null until the first location callback, and until
     * then getNaviLocations returns an empty list.
     */
    private var currentCarLocation: HLNaviCarLocation? = null
    /**
     * Holds the strategy from the latest calculateDriveRoute or calculateRouteByLocations call,
     * and resumeNavi2 reuses it. It starts at 10, which is the same fallback getCalculateStrategy
     * returns for a null option.
     */
    private var strategy: Int = 10

    /**
     * Callbacks reach listeners in the order they were added. The add methods reject duplicates,
     * so each listener is notified once per callback.
     */
    private val naviListeners = mutableListOf<HLNaviListener>()
    private val parallelRoadListeners = mutableListOf<HLParallelRoadListener>()

    /**
     * A null poi gives null. Otherwise the name, the lat/lon pair and the id are copied into a
     * NaviPoi, with lat passed first to LatLng.
     */
    private fun toNaviPoi(poi: HLNaviPoi?): NaviPoi? {
        return poi?.run { NaviPoi(poiName, LatLng(lat, lon), poiId) }
    }

    /**
     * Looked up through AMapNavi.getInstance on every access instead of being stored, so each call
     * works with whatever instance getInstance returns at that moment.
     */
    private val navi: AMapNavi
        get() = AMapNavi.getInstance(appContext)

    /**
     * Returns this object typed as the SDK listener, so registration and removal pass the same
     * reference.
     */
    private val amapNaviListener: AMapNaviListener
        get() = this

    private val parallelListener: ParallelRoadListener
        get() = this

    private fun registerParallelRoadListener() {
        navi.addParallelRoadListener(parallelListener)
    }

    private fun registerNaviListener() {
        navi.addAMapNaviListener(amapNaviListener)
    }

    /**
     * The option's four avoid/prioritise flags go to strategyConvert together with a fixed true as
     * the fifth argument. A null option skips the conversion and yields 10.
     */
    override fun getCalculateStrategy(naviOption: HelloNaviOption?): Int {
        // 将导航选项转换为算路策略
        return naviOption?.run { navi.strategyConvert(avoidCongestion, avoidHighway, avoidCost, prioritiseHighway, true) } ?: 10
    }

    override fun startNavi(naviType: Int) {
        navi.startNavi(naviType)
    }

    override fun stopNavi() {
        navi.stopNavi()
    }

    /**
     * Recalculates with the strategy stored by the last calculation call, or with 10 if no
     * calculation has run yet.
     */
    override fun resumeNavi2() {
        navi.reCalculateRoute(strategy)
    }

    /**
     * Removing the registration before adding it again means a second call to prepare does not
     * register this object with the SDK twice.
     */
    override fun prepare() {
        navi.removeAMapNaviListener(amapNaviListener)
        navi.removeParallelRoadListener(parallelListener)

        registerNaviListener()
        registerParallelRoadListener()
    }

    override fun prepareIndependentNavi() {
        prepare()
    }

    /**
     * The strategy is stored even when endPoi is null, but in that case no route request is sent.
     * A null wayPois list reaches the SDK as null, and each non-null HLNaviPoi maps to a non-null
     * NaviPoi.
     */
    override fun calculateDriveRoute(startPoi: HLNaviPoi?, endPoi: HLNaviPoi?, wayPois: List<HLNaviPoi>?, naviOption: HelloNaviOption?) {
        strategy = getCalculateStrategy(naviOption)
        endPoi?.run {
            navi.calculateDriveRoute(
                toNaviPoi(startPoi),
                toNaviPoi(endPoi),
                wayPois?.run { map { toNaviPoi(it) } },
                strategy
            )
        }
    }

    /**
     * Nothing is requested unless startLocations is non-null. Null end or way lists are passed on
     * as null, and each HLNaviLocation becomes a NaviLatLng built from lat and lng.
     */
    override fun calculateRouteByLocations(wayLocations: List<HLNaviLocation>?, startLocations: List<HLNaviLocation>?, endLocations: List<HLNaviLocation>?, naviOption: HelloNaviOption?) {
        strategy = getCalculateStrategy(naviOption)
        startLocations?.run {
            navi.calculateDriveRoute(
                map { NaviLatLng(it.lat, it.lng) },
                endLocations?.map { NaviLatLng(it.lat, it.lng) },
                wayLocations?.map { NaviLatLng(it.lat, it.lng) },
                strategy
            )
        }
    }

    /**
     * When the SDK has no current path, the HLNaviPath comes back with only the fields its
     * constructor sets. Traffic statuses and coordinates are copied into new HL objects.
     */
    override fun getNaviPath(): HLNaviPath {
        val hlNaviPath = HLNaviPath()
        navi.naviPath?.run {
            hlNaviPath.allLength = allLength
            hlNaviPath.allTime = allTime
            hlNaviPath.trafficStatuses = trafficStatuses.map {
                HLTrafficStatus().apply {
                    linkIndex = it.linkIndex
                    status = it.status
                    length = it.length
                }
            }
            hlNaviPath.pointList = coordList.map {
                HLNaviLocation().apply {
                    lat = it.latitude
                    lng = it.longitude
                }
            }
        }
        return hlNaviPath
    }

    /**
     * Collects the remaining route from the cached car position. Steps before curStepIndex are
     * skipped and every later step adds all of its link coordinates. In the current step, links
     * after curLinkIndex are added whole and the current link adds points from curPointIndex on.
     * Example: with step 1, link 2 and point 3, step 0 is skipped, links 0 and 1 of step 1 are
     * skipped, link 2 contributes points 3 onward, and links 3 and up plus all of step 2 onward
     * follow in path order.
     */
    override fun getNaviLocations(): MutableList<HLNaviLocation> {
        val locations = mutableListOf<HLNaviLocation>()
        val carLocation = currentCarLocation
        carLocation?.run {
            navi.naviPath?.run {
                // A path without steps returns the still-empty list at once.
                steps ?: return locations
                steps.forEachIndexed { stepIndex, step ->
                    if (stepIndex > curStepIndex) {
                        // 之后的路段
                        step.links.forEach { link ->
                            link.coords.run { forEach { locations.add(HLNaviLocation().apply { lat = it.latitude; lng = it.longitude }) } }
                        }
                    } else if (stepIndex == curStepIndex) {
                        // 当前路段
                        step.links.forEachIndexed { linkIndex, link ->
                            if (linkIndex > curLinkIndex) {
                                // 之后的link
                                link.coords.run { forEach { locations.add(HLNaviLocation().apply { lat = it.latitude; lng = it.longitude }) } }
                            }
                            // This is a separate if rather than else-if, but the two index
                            // conditions exclude each other, so each link is handled at most once.
                            if (linkIndex == curLinkIndex) {
                                // 当前link
                                link.coords.run { forEachIndexed { index, latLng -> if (index >= curPointIndex) locations.add(HLNaviLocation().apply { lat = latLng.latitude; lng = latLng.longitude }) } }
                            }
                        }
                    }
                }
            }
        }
        return locations
    }

    /**
     * Removing a listener that was never added leaves the list unchanged.
     */
    override fun removeNaviListener(naviListener: HLNaviListener) {
        naviListeners.remove(naviListener)
    }

    override fun removeParallelRoadListener(parallelRoadListener: HLParallelRoadListener) {
        parallelRoadListeners.remove(parallelRoadListener)
    }

    override fun addNaviListener(naviListener: HLNaviListener) {
        if (naviListeners.contains(naviListener)) return
        naviListeners.add(naviListener)
    }

    /**
     * Despite the set name, this adds to a list, so several parallel-road listeners can be
     * registered at once.
     */
    override fun setParallelRoadListener(parallelRoadListener: HLParallelRoadListener) {
        if (parallelRoadListeners.contains(parallelRoadListener)) return
        parallelRoadListeners.add(parallelRoadListener)
    }

    override fun switchParallelRoad(type: Int) {
        navi.switchParallelRoad(type)
    }

    override fun setBroadcastMode(broadcastMode: Int) {
        // 设置播报模式
        navi.setBroadcastMode(broadcastMode)
    }

    /**
     * The value is passed to the SDK as the emulator navigation speed.
     */
    override fun setLabelMode(labelMode: Int) {
        // 模拟导航速度
        navi.setEmulatorNaviSpeed(labelMode)
    }

    override fun setUseInnerVoice(autoPlay: Boolean, autoChangeRule: Boolean) {
        // 设置是否使用内置语音播报
        navi.setUseInnerVoice(autoPlay, autoChangeRule)
    }

    override fun setEnabled(enabled: Boolean) {
        // 设置多路线导航模式
        navi.setMultipleRouteNaviMode(enabled)
    }

    /**
     * true maps to the PICKUP hailing type and false to NONE.
     */
    override fun setOnlineCarMode(onlineCarMode: Boolean) {
        navi.setAMapNaviOnlineCarHailingType(
            if (onlineCarMode) AMapNaviOnlineCarHailingType.PICKUP else AMapNaviOnlineCarHailingType.NONE
        )
    }

    override fun naviState(): Int = navi.naviType

    override fun getAMapNavi(): AMapNavi? = navi

    /**
     * Only carNumber is copied into the AMapCarInfo that goes to the SDK.
     */
    override fun setCarInfo(carInfo: HLCarInfo) {
        // 设置车辆信息
        navi.setCarInfo(AMapCarInfo().apply { carNumber = carInfo.carNumber })
    }

    /**
     * Both local lists are emptied before the SDK singleton is destroyed. After this, callbacks
     * reach no listener until listeners are added again, and the SDK needs prepare again to
     * register this object.
     */
    override fun destroy() {
        naviListeners.clear()
        parallelRoadListeners.clear()
        AMapNavi.destroy()
    }

    // 高德实现接口

    override fun hideCross() {
        // The three hide callbacks have no payload and are passed straight to every listener.
        naviListeners.forEach { it.hideCross() }
    }

    override fun hideLaneInfo() {
        naviListeners.forEach { it.hideLaneInfo() }
    }

    override fun hideModeCross() {
        naviListeners.forEach { it.hideModeCross() }
    }

    /**
     * Listeners are not notified here; they learn of the start through onStartNavi.
     */
    override fun onNaviStarted() {
        navi.readNaviInfo()
    }

    /**
     * The int overload is ignored, and only the object overload below reaches the parallel-road
     * listeners.
     */
    override fun notifyParallelRoad(parallelRoadStatus: Int) {
    }

    /**
     * A null status is dropped. Each listener gets its own new HLNaviParallelRoadStatus holding
     * the two flags.
     */
    override fun notifyParallelRoad(aMapNaviParallelRoadStatus: AMapNaviParallelRoadStatus?) {
        aMapNaviParallelRoadStatus?.run {
            parallelRoadListeners.forEach {
                HLNaviParallelRoadStatus().apply {
                    parallelRoadStatusFlag = this@run.getmParallelRoadStatusFlag()
                    elevatedRoadStatusFlag = this@run.getmElevatedRoadStatusFlag()
                }.also { it1 -> it.onParallelRoadStatusUpdate(it1) }
            }
        }
    }

    /**
     * Not part of ICarNaviManager, so it can only be called through a reference typed as
     * GDCarNaviManager. The same is true of resumeNavi3.
     */
    fun pauseNavi3() {
        navi.pauseNavi()
    }

    fun resumeNavi3() {
        navi.resumeNavi()
    }

    override fun onArriveDestination() {
        // 到达目的地后回调函数
        naviListeners.forEach { it.onArriveDestination() }
    }

    override fun onArrivedWayPoint(wayID: Int) {
        // 到达某个途经点后回调函数。
        naviListeners.forEach { it.onArrivedWayPoint(wayID) }
    }

    override fun onCalculateRouteFailure(errorCode: Int) {
        // 计算路径失败回调，返回错误码
        naviListeners.forEach { it.onCalculateRouteFailure(errorCode) }
    }

    /**
     * A null result is dropped. Listeners receive the failure through onRouteCalculated, each with
     * its own HLCalculateRouteResult copy of the five fields.
     */
    override fun onCalculateRouteFailure(routeResult: AMapCalcRouteResult?) {
        // 计算路径失败回调，返回信息参考AMapCalcRouteResult
        routeResult?.run {
            naviListeners.forEach {
                HLCalculateRouteResult().apply {
                    errorCode = this@run.errorCode
                    routeid = this@run.routeid
                    calcRouteType = this@run.calcRouteType
                    errorDetail = this@run.errorDetail
                    errorDescription = this@run.errorDescription
                }.also { result -> it.onRouteCalculated(result) }
            }
        }

    }

    /**
     * Builds the same five-field copy as the failure path and delivers it through
     * onCalculateRouteSuccess. A null result notifies nobody.
     */
    override fun onCalculateRouteSuccess(routeResult: AMapCalcRouteResult?) {
        // 路径计算成功回调，返回信息参考AMapCalcRouteResult
        routeResult?.run {
            naviListeners.forEach {
                HLCalculateRouteResult().apply {
                    errorCode = this@run.errorCode
                    routeid = this@run.routeid
                    calcRouteType = this@run.calcRouteType
                    errorDetail = this@run.errorDetail
                    errorDescription = this@run.errorDescription
                }.also { result -> it.onCalculateRouteSuccess(result) }
            }
        }
    }

    override fun onCalculateRouteSuccess(ids: IntArray?) {
        // 路径计算成功回调，返回路径ID
        naviListeners.forEach { it.onCalculateRouteSuccess(ids) }
    }

    override fun onEndEmulatorNavi() {
        // 模拟导航停止后回调函数
    }

    override fun onGetNavigationText(soundID: Int, text: String?) {
        // 导航播报信息回调 播报类型和播报文字
        naviListeners.forEach { it.onGetNavigationText(soundID, text) }
    }

    /**
     * Only the overload that carries a soundID passes text on to listeners; this one notifies none
     * of them.
     */
    override fun onGetNavigationText(text: String?) {
        // 导航播报信息回调
    }

    override fun onGpsOpenStatus(enabled: Boolean) {
        // GPS开关状态回调 参数：enabled true:GPS开启 false:GPS关闭
    }

    override fun onGpsSignalWeak(isWeak: Boolean) {
        // GPS信号强弱变化回调
        naviListeners.forEach { it.onGpsSignalWeak(isWeak) }
    }

    override fun onInitNaviFailure() {
        // 导航创建失败回调函数。
        naviListeners.forEach { it.onInitNaviFailure() }
    }

    override fun onInitNaviSuccess() {
        // 导航创建成功回调函数。
        naviListeners.forEach { it.onInitNaviSuccess() }
    }

    /**
     * The cache is updated before listeners are called, so a listener that calls getNaviLocations
     * from onCarLocationUpdate already sees the new indices. Each listener gets a separate
     * HLNaviCarLocation, so changing it does not affect the cached one.
     */
    override fun onLocationChange(location: AMapNaviLocation?) {
        // 定位结果回调
        location?.run {
            currentCarLocation = HLNaviCarLocation().apply {
                lat = coord.latitude
                lng = coord.longitude
                speed = this@run.speed
                time = this@run.time
                locationType = this@run.locationType
                curStepIndex = this@run.curStepIndex
                curLinkIndex = this@run.curLinkIndex
                curPointIndex = this@run.curPointIndex
            }
            naviListeners.forEach {
                HLNaviCarLocation().apply {
                    lat = coord.latitude
                    lng = coord.longitude
                    speed = this@run.speed
                    time = this@run.time
                    locationType = this@run.locationType
                    curStepIndex = this@run.curStepIndex
                    curLinkIndex = this@run.curLinkIndex
                    curPointIndex = this@run.curPointIndex
                }.also { result -> it.onCarLocationUpdate(result) }
            }
        }
    }

    /**
     * Unlike the other callbacks, a null naviInfo still notifies every listener, which then
     * receives an HLNaviInfo holding only its default values. A null toViaInfo stays null, while a
     * present one becomes an array of HLNaviToViaInfo in the same order.
     */
    override fun onNaviInfoUpdate(naviInfo: NaviInfo?) {
        // 导航信息更新回调  参数：naviInfo：实时的导航状态参数。
        naviListeners.forEach {
            HLNaviInfo().apply {
                naviInfo?.let { src ->
                    nextRoadName = src.nextRoadName
                    curStepRetainDistance = src.curStepRetainDistance
                    pathRetainDistance = src.pathRetainDistance
                    pathRetainTime = src.pathRetainTime
                    iconType = src.iconType
                    iconBitmap = src.iconBitmap
                    toViaInfo = src.toViaInfo?.map {
                        HLNaviToViaInfo().apply {
                            viaIndex = it.viaIndex
                            distance = it.distance
                            time = it.time
                        }
                    }?.toTypedArray()
                }
            }.also { info -> it.onNaviInfoUpdate(info) }
        }
    }

    override fun onNaviRouteNotify(notifyData: AMapNaviRouteNotifyData?) {
        // 路线信息通知  参数：notifyData 可查看路线的种类和名称
    }

    override fun onPlayRing(soundID: Int) {
        // 播放导航时的提示音
    }

    override fun onReCalculateRouteForTrafficJam() {
        // 因拥堵重新计算路线回调
    }

    override fun onReCalculateRouteForYaw() {
        // 偏航后重新规划路径开始回调函数
        naviListeners.forEach { it.onReCalculateRouteForYaw() }
    }

    override fun onServiceAreaUpdate(serviceAreaInfos: Array<out AMapServiceAreaInfo>?) {
        // 路径上服务区信息更新后回调函数
        naviListeners.forEach { }
    }

    override fun onStartNavi(style: Int) {
        // 驾车导航启动的回调
        naviListeners.forEach { it.onStartNavi(style) }
    }

    override fun onTrafficStatusUpdate() {
        // 路况信息更新时系统回调的函数。
    }

    /**
     * Each listener gets its own HLNaviCross, but they all share the same bitmap reference from
     * the SDK object.
     */
    override fun showCross(aMapNaviCross: AMapNaviCross?) {
        // 展示路口放大图
        aMapNaviCross?.run {
            naviListeners.forEach {
                HLNaviCross().apply {
                    height = this@run.height
                    width = this@run.width
                    picFormat = this@run.picFormat
                    bitmap = this@run.bitmap
                }.also { result -> it.showCross(result) }
            }
        }
    }

    /**
     * backgroundLane becomes backLane, and the LaneInfo is wrapped in an HLLaneInfo before
     * delivery.
     */
    override fun showLaneInfo(aMapLaneInfo: AMapLaneInfo?) {
        // 显示导航车道信息  参数：aMapLaneInfo：车道信息。
        aMapLaneInfo?.run {
            naviListeners.forEach {
                LaneInfo().apply {
                    backLane = this@run.backgroundLane
                    frontLane = this@run.frontLane
                    laneCount = this@run.laneCount
                }.also { info -> it.showLaneInfo(HLLaneInfo(info)) }
            }
        }
    }

    /**
     * The array-based lane overload is not forwarded to listeners.
     */
    override fun showLaneInfo(aMapLaneInfo: Array<out AMapLaneInfo>?, laneBackgroundInfo: ByteArray?, laneRecommendedInfo: ByteArray?) {
        // 显示导航车道信息  参数：aMapLaneInfo：车道信息。
    }

    override fun showModeCross(aMapModelCross: AMapModelCross?) {
        // 展示路口模型图
        aMapModelCross?.run {
            // Only picBuf1 from the model cross is passed on, wrapped in HLModeCross.
            naviListeners.forEach { it.showModeCross(HLModeCross(picBuf1)) }
        }
    }

    /**
     * The cruise-mode congestion and statistics callbacks are not forwarded to listeners.
     */
    override fun updateAimlessModeCongestionInfo(
        aimlessModeCongestionInfo: AimLessModeCongestionInfo?) {
        // 巡航模式计算后的路况信息
    }

    override fun updateAimlessModeStatistics(aimLessModeStat: AimLessModeStat?) {
        // 巡航模式统计信息
    }

    /**
     * For each listener, the whole camera array is mapped into a new HLNaviCameraInfo array.
     * Inside map, it refers to a camera; in also, it refers to the listener again.
     * reasonableSpeedInRemainDist is not copied here, while toCameraInfo copies it. A null array
     * notifies nobody.
     */
    override fun updateCameraInfo(cameraInfos: Array<out AMapNaviCameraInfo>?) {
        // 根据导航状态实时更新摄像头信息  AMapNaviCameraInfo
        cameraInfos?.run {
            naviListeners.forEach {
                map {
                    HLNaviCameraInfo().apply {
                        cameraType = it.cameraType
                        cameraDistance = it.cameraDistance
                        cameraSpeed = it.cameraSpeed
                    }
                }.toTypedArray().also { it1 -> it.onCameraInfosUpdate(it1) }
            }
        }
    }

    /**
     * The section's start and end cameras are forwarded with the section status.
     */
    override fun updateIntervalCameraInfo(cameraInfo1: AMapNaviCameraInfo?, cameraInfo2: AMapNaviCameraInfo?, progress: Int) {
        // 更新区间测速信息的回调。
        naviListeners.forEach { it.onCameraRangeUpdate(toCameraInfo(cameraInfo1), toCameraInfo(cameraInfo2), progress) }
    }

    /**
     * A null camera gives null. This converter copies reasonableSpeedInRemainDist in addition to
     * type, distance and speed.
     */
    private fun toCameraInfo(cameraInfo: AMapNaviCameraInfo?): HLNaviCameraInfo? {
        return cameraInfo?.let {
            HLNaviCameraInfo().apply {
                cameraType = it.cameraType
                cameraDistance = it.cameraDistance
                cameraSpeed = it.cameraSpeed
                reasonableSpeedInRemainDist = it.reasonableSpeedInRemainDist
            }
        }
    }

    /**
     * Traffic facility updates in both overloads are received but not forwarded.
     */
    override fun OnUpdateTrafficFacility(p0: AMapNaviTrafficFacilityInfo?) {
    }

    override fun OnUpdateTrafficFacility(p0: Array<out AMapNaviTrafficFacilityInfo>?) {
    }
}
